package com.gv.card.service.tracker.api.state.client;

import com.gv.card.service.tracker.api.state.StateChangeEvent;

/**
 * Receives a client's state events from the tracker.
 */
public interface StateObserver {

    /** Keys of a unit the client is interested in were stored. */
    void updated(StateChangeEvent event);

    /** Another client asked to set keys of a unit this client owns. */
    void requested(StateChangeEvent event);
}
