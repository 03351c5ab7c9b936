package com.gv.card.service.tracker.api.state.client;

import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.api.state.UnitOfWork;

import java.util.Set;

/**
 * A client's connection to the state tracker.
 */
public interface StateHandler {

    /**
     * How the values of owned keys are pushed to interested clients.
     */
    enum PushStrategyType {
        /** Every value set is pushed, even one that did not change. */
        FORCE_SET
    }

    /**
     * Keys of these units set by another client then reach this client as requests and are not
     * stored.
     */
    void requestOwnership(Set<UnitOfWork> units, PushStrategyType pushStrategy);

    /**
     * Values already stored for the units' keys are pushed at once.
     */
    void addInterests(Set<UnitOfWork> units);

    void set(RuntimeMessage message);
}
