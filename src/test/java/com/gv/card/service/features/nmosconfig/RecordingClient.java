/*
 * A tracker client for tests that connects itself when built and watches each given key as a unit
 * of its own. Every pushed value is merged into a map, which get and has read. It never requests
 * ownership, so it only stores or forwards sets, as the tracker decides.
 */
package com.gv.card.service.features.nmosconfig;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.StateTracker;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A test's own tracker client: sets keys and keeps every value pushed for the keys it watches.
 */
class RecordingClient implements StateObserver {

    private final Map<String, Object> values = new HashMap<>();
    private final StateHandler handler;

    RecordingClient(StateTracker tracker, Key... watched) {
        handler = tracker.connect(this);
        for (Key key : watched) {
            // The unit id is the key name, and any value already stored is pushed during this
            // call.
            handler.addInterests(Collections.singleton(new UnitOfWork(key.name(), Collections.singletonList(key.name()))));
        }
    }

    void set(Key key, Object value) {
        RuntimeMessage message = new RuntimeMessage();
        message.addParameter(key.name(), value);
        // Before this returns, the tracker stores and pushes the value, or forwards it to the
        // key's owner.
        handler.set(message);
    }

    Object get(Key key) {
        // Null both for a key never pushed and for a null value; has() tells these apart.
        return values.get(key.name());
    }

    boolean has(Key key) {
        return values.containsKey(key.name());
    }

    @Override
    public void updated(StateChangeEvent event) {
        // A later push overwrites an earlier value of the same key.
        values.putAll(event.getState().getParameters());
    }

    /**
     * It owns no keys, so the tracker never sends it requests.
     */
    @Override
    public void requested(StateChangeEvent event) {
    }
}
