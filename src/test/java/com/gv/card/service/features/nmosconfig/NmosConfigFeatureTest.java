package com.gv.card.service.features.nmosconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyWorker;
import com.gv.card.service.commons.key.Token;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.features.nmosconfig.common.NmosConfigConstants;
import com.gv.card.service.features.nmosconfig.common.NmosConfigIndexes;
import com.gv.card.service.features.nmosconfig.common.NmosConfigTokens;
import com.gv.card.service.tracker.StateTracker;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * NmosConfigFeature on a StateTracker, seen by clients that set the card's keys and read every key.
 */
public class NmosConfigFeatureTest {

    private static final Key[] MODE = cardKeys(NmosConfigTokens.MODE);
    private static final Key[] IP = cardKeys(NmosConfigTokens.IP_ADDRESS);
    private static final Key[] MASK = cardKeys(NmosConfigTokens.SUBNET_MASK);
    private static final Key[] GATEWAY = cardKeys(NmosConfigTokens.DEFAULT_GATEWAY);

    private StateTracker tracker;
    private Client client;

    private static Key[] cardKeys(Token token) {
        Key[] keys = new Key[NmosConfigConstants.NUMBER_OF_ETH_INTERFACE];
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = KeyWorker.filter(() -> "Card", null).index(NmosConfigIndexes.ETH_INTERFACE_CONFIG, i + 1).token(token);
        }
        return keys;
    }

    /**
     * A client that keeps every value pushed to it.
     */
    private static final class Client implements StateObserver {

        private final Map<String, Object> values = new HashMap<>();
        private final StateHandler handler;

        Client(StateTracker tracker, Key... watched) {
            handler = tracker.connect(this);
            for (Key key : watched) {
                handler.addInterests(Collections.singleton(new UnitOfWork(key.name(), Collections.singletonList(key.name()))));
            }
        }

        void set(Key key, Object value) {
            RuntimeMessage message = new RuntimeMessage();
            message.addParameter(key.name(), value);
            handler.set(message);
        }

        Object get(Key key) {
            return values.get(key.name());
        }

        @Override
        public void updated(StateChangeEvent event) {
            values.putAll(event.getState().getParameters());
        }

        @Override
        public void requested(StateChangeEvent event) {
        }
    }

    @Before
    public void startFeature() {
        tracker = new StateTracker();
        new NmosConfigFeature(tracker::connect, "Static", MODE, IP, MASK, GATEWAY).init();
        client = new Client(tracker, IP[0], GATEWAY[1], NmosConfigConstants.SYSTEM_NETWORK_MODE[0],
                NmosConfigConstants.SYSTEM_NETWORK_MODE[1], NmosConfigConstants.SYSTEM_IP_ADDRESS[0],
                NmosConfigConstants.SYSTEM_IP_ADDRESS[1], NmosConfigConstants.SYSTEM_SUBNET_MASK[1],
                NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[0], NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[1]);
    }

    @Test
    public void cardValuesBecomeTextOfTheirInterface() {
        client.set(MODE[0], true);
        client.set(MODE[1], false);
        client.set(IP[1], Arrays.asList(198, 51, 100, 20));
        client.set(MASK[1], Arrays.asList(255, 255, 0, 0));
        client.set(GATEWAY[0], Arrays.asList(192, 0, 2, 1));

        assertEquals("Static", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[0]));
        assertEquals("Unknown Mode", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[1]));
        assertEquals("198.51.100.20", client.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[1]));
        assertEquals("255.255.0.0", client.get(NmosConfigConstants.SYSTEM_SUBNET_MASK[1]));
        assertEquals("192.0.2.1", client.get(NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[0]));
        assertFalse(client.values.containsKey(NmosConfigConstants.SYSTEM_IP_ADDRESS[0].name()));
    }

    @Test
    public void networkConfigRequestSetsTheCardKeysOfBothInterfacesOrNothing() {
        Client panel = new Client(tracker);
        panel.set(NmosConfigConstants.NETWORK_CONFIG_KEY, Arrays.asList("true", "192.0.2.10", "255.255.255.0", "192.0.2.1",
                "false", "198.51.100.20", "255.255.0.0", "198.51.100.1"));

        assertEquals(Arrays.asList(192, 0, 2, 10), client.get(IP[0]));
        assertEquals(Arrays.asList(198, 51, 100, 1), client.get(GATEWAY[1]));
        assertEquals("Static", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[0]));
        assertEquals("Unknown Mode", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[1]));
        assertEquals("198.51.100.20", client.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[1]));
        assertEquals("255.255.0.0", client.get(NmosConfigConstants.SYSTEM_SUBNET_MASK[1]));

        assertThrows(NumberFormatException.class,
                () -> panel.set(NmosConfigConstants.NETWORK_CONFIG_KEY, Arrays.asList("true", "10.0.0.1", "255.0.0.0",
                        "10.0.0.254", "false", "198.51.100.x", "255.255.0.0", "198.51.100.1")));
        assertEquals(Arrays.asList(192, 0, 2, 10), client.get(IP[0]));
        assertEquals("192.0.2.10", client.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[0]));
    }

    @Test
    public void ownedKeysAreRequestedNotStoredAndLateInterestsGetStoredValues() {
        client.set(NmosConfigConstants.SYSTEM_IP_ADDRESS[0], "10.9.9.9");
        assertFalse(client.values.containsKey(NmosConfigConstants.SYSTEM_IP_ADDRESS[0].name()));

        client.set(IP[0], Arrays.asList(192, 0, 2, 10));
        Client late = new Client(tracker, IP[0], NmosConfigConstants.SYSTEM_IP_ADDRESS[0]);
        assertEquals(Arrays.asList(192, 0, 2, 10), late.get(IP[0]));
        assertEquals("192.0.2.10", late.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[0]));
    }
}
