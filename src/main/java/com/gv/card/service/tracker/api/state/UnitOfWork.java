package com.gv.card.service.tracker.api.state;

import java.util.List;

/**
 * A set of state keys that a client owns or watches together under one id.
 */
public class UnitOfWork {

    private final String id;
    private final List<String> keys;

    public UnitOfWork(String id, List<String> keys) {
        this.id = id;
        // Kept as given, not copied; the tracker reads it again at every push.
        this.keys = keys;
    }

    public String getId() {
        return id;
    }

    public List<String> getKeys() {
        return keys;
    }
}
