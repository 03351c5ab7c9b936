package com.gv.card.service.tracker;

import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The card's state tracker, in memory. A key set by a client that doesn't own it, while another
 * client does, is handed to its owner as a request; every other key set is stored and pushed to
 * the clients interested in it. Calls come from one thread at a time, and may nest.
 */
public class StateTracker {

    /**
     * Last stored value per key; a key set by a client that does not own it, while another does,
     * never gets here.
     */
    private final Map<String, Object> state = new HashMap<>();
    /**
     * Key to its owning unit; a later requestOwnership of the same key replaces the owner.
     */
    private final Map<String, Ownership> owners = new HashMap<>();
    /**
     * Clients are only ever added here.
     */
    private final List<Client> clients = new ArrayList<>();

    /**
     * Connects a client; events for it go to the observer.
     */
    public StateHandler connect(StateObserver observer) {
        Client client = new Client(observer);
        clients.add(client);
        return client;
    }

    /**
     * A unit of work owned by a client.
     */
    private static final class Ownership {

        private final Client client;
        private final String unitId;

        private Ownership(Client client, String unitId) {
            this.client = client;
            this.unitId = unitId;
        }
    }

    /**
     * One client's handler.
     */
    private final class Client implements StateHandler {

        private final StateObserver observer;
        private final List<UnitOfWork> interests = new ArrayList<>();

        private Client(StateObserver observer) {
            this.observer = observer;
        }

        /**
         * FORCE_SET, the only strategy, pushes every value set, so it needs nothing kept here.
         */
        @Override
        public void requestOwnership(Set<UnitOfWork> units, PushStrategyType pushStrategy) {
            for (UnitOfWork unit : units) {
                // One Ownership per unit, shared by its keys, so set() gathers a message's
                // requested keys into one message per unit.
                Ownership ownership = new Ownership(this, unit.getId());
                for (String key : unit.getKeys()) {
                    owners.put(key, ownership);
                }
            }
        }

        @Override
        public void addInterests(Set<UnitOfWork> units) {
            for (UnitOfWork unit : units) {
                interests.add(unit);
                // Pushes the values already stored at once, so a client that joins late starts
                // with the current state.
                push(unit, state);
            }
        }

        @Override
        public void set(RuntimeMessage message) {
            // Linked maps keep requests and stored values in the order the message had them.
            Map<Ownership, RuntimeMessage> requests = new LinkedHashMap<>();
            Map<String, Object> stored = new LinkedHashMap<>();
            for (Map.Entry<String, Object> parameter : message.getParameters().entrySet()) {
                Ownership ownership = owners.get(parameter.getKey());
                // A key owned by this same client, or by nobody, is stored.
                if (ownership != null && ownership.client != this) {
                    requests.computeIfAbsent(ownership, o -> new RuntimeMessage()).addParameter(parameter.getKey(),
                            parameter.getValue());
                } else {
                    stored.put(parameter.getKey(), parameter.getValue());
                }
            }

            // Values are stored and pushed before any request goes out, so an owner handling a
            // request already sees them.
            state.putAll(stored);
            for (Client client : clients) {
                for (UnitOfWork unit : client.interests) {
                    // Each unit is told only its own keys; push sends nothing for a unit with none
                    // of them.
                    client.push(unit, stored);
                }
            }

            // An owner that sets keys from requested() runs a nested set() here, on this thread.
            for (Map.Entry<Ownership, RuntimeMessage> request : requests.entrySet()) {
                request.getKey().client.observer.requested(new StateChangeEvent(request.getKey().unitId, request.getValue()));
            }
        }

        /**
         * Tells the observer the unit's keys that the values hold, if there are any.
         */
        private void push(UnitOfWork unit, Map<String, Object> values) {
            RuntimeMessage message = new RuntimeMessage();
            for (String key : unit.getKeys()) {
                if (values.containsKey(key)) {
                    message.addParameter(key, values.get(key));
                }
            }
            // No event when none of the unit's keys are among the values.
            if (!message.getParameters().isEmpty()) {
                observer.updated(new StateChangeEvent(unit.getId(), message));
            }
        }
    }
}
