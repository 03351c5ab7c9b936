package com.gv.card.service.tracker.api.state;

import com.gv.card.service.commons.message.RuntimeMessage;

/**
 * The parameters of one unit of work that were set or requested, under that unit's id.
 */
public class StateChangeEvent {

    /**
     * The unit's id, not a key name; RecordingClient gives each unit its key's name as id.
     */
    private final String id;
    private final RuntimeMessage state;

    public StateChangeEvent(String id, RuntimeMessage state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public RuntimeMessage getState() {
        return state;
    }
}
