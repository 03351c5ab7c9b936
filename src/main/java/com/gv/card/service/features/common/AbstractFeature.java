package com.gv.card.service.features.common;

import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.function.Function;

/**
 * A card feature: a state tracker client that connects itself on construction.
 */
public abstract class AbstractFeature implements StateObserver {

    private final StateHandler stateHandler;

    /**
     * Connects this feature through the given function and keeps the handler it returns.
     */
    protected AbstractFeature(Function<StateObserver, StateHandler> stateHandler) {
        // Runs before subclass fields are set, so a callback during connect would see them unset.
        this.stateHandler = stateHandler.apply(this);
    }

    protected StateHandler getStateHandler() {
        return stateHandler;
    }

    public abstract void init();

    public abstract String getInfo();
}
