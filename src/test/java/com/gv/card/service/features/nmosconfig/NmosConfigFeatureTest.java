/*
 * Checks NmosConfigFeature through the tracker alone, using recording clients that set keys and
 * keep what is pushed. Card values must come back as text on the system keys, and a network config
 * SET must reach the card keys of both interfaces or none of them. A system key set by a client is
 * forwarded to its owner rather than stored. Every tracker call is synchronous, so each assertion
 * sees the full result of the sets before it.
 */
package com.gv.card.service.features.nmosconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.nmosconfig.common.NmosConfigConstants;
import com.gv.card.service.features.nmosconfig.common.NmosConfigTokens;
import com.gv.card.service.tracker.StateTracker;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * NmosConfigFeature on a StateTracker, as the start joins them, seen by clients that set the
 * card's keys and read every key.
 */
public class NmosConfigFeatureTest {

    /**
     * The same key names the feature was started on, since cardKeys builds them the same way each
     * time.
     */
    private static final Key[] MODE = NmosConfigMain.cardKeys(NmosConfigTokens.MODE);
    private static final Key[] IP = NmosConfigMain.cardKeys(NmosConfigTokens.IP_ADDRESS);
    private static final Key[] MASK = NmosConfigMain.cardKeys(NmosConfigTokens.SUBNET_MASK);
    private static final Key[] GATEWAY = NmosConfigMain.cardKeys(NmosConfigTokens.DEFAULT_GATEWAY);

    private StateTracker tracker;
    private RecordingClient client;

    @Before
    public void startFeature() {
        tracker = new StateTracker();
        NmosConfigMain.startFeature(tracker);
        // Watches only some keys, leaving out SYSTEM_SUBNET_MASK[0] and others, so has() tells
        // whether anything was pushed for a watched key.
        client = new RecordingClient(tracker, IP[0], GATEWAY[1], NmosConfigConstants.SYSTEM_NETWORK_MODE[0],
                NmosConfigConstants.SYSTEM_NETWORK_MODE[1], NmosConfigConstants.SYSTEM_IP_ADDRESS[0],
                NmosConfigConstants.SYSTEM_IP_ADDRESS[1], NmosConfigConstants.SYSTEM_SUBNET_MASK[1],
                NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[0], NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[1]);
    }

    @Test
    public void cardValuesBecomeTextOfTheirInterface() {
        // Card mode keys hold a Boolean, and card address keys hold a list of four Integer octets.
        client.set(MODE[0], true);
        client.set(MODE[1], false);
        client.set(IP[1], Arrays.asList(198, 51, 100, 20));
        client.set(MASK[1], Arrays.asList(255, 255, 0, 0));
        client.set(GATEWAY[0], Arrays.asList(192, 0, 2, 1));

        assertEquals("Static", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[0]));
        // In this test, true becomes "Static" and false becomes "Unknown Mode".
        assertEquals("Unknown Mode", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[1]));
        assertEquals("198.51.100.20", client.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[1]));
        assertEquals("255.255.0.0", client.get(NmosConfigConstants.SYSTEM_SUBNET_MASK[1]));
        assertEquals("192.0.2.1", client.get(NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[0]));
        // IP[0] was never set, so its system key stays absent rather than holding an empty text.
        assertFalse(client.has(NmosConfigConstants.SYSTEM_IP_ADDRESS[0]));
    }

    @Test
    public void networkConfigRequestSetsTheCardKeysOfBothInterfacesOrNothing() {
        // Watches nothing and only sends, taking the panel's place.
        RecordingClient panel = new RecordingClient(tracker);
        panel.set(NmosConfigConstants.NETWORK_CONFIG_KEY, Arrays.asList("true", "192.0.2.10", "255.255.255.0", "192.0.2.1",
                "false", "198.51.100.20", "255.255.0.0", "198.51.100.1"));

        assertEquals(Arrays.asList(192, 0, 2, 10), client.get(IP[0]));
        assertEquals(Arrays.asList(198, 51, 100, 1), client.get(GATEWAY[1]));
        assertEquals("Static", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[0]));
        assertEquals("Unknown Mode", client.get(NmosConfigConstants.SYSTEM_NETWORK_MODE[1]));
        assertEquals("198.51.100.20", client.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[1]));
        assertEquals("255.255.0.0", client.get(NmosConfigConstants.SYSTEM_SUBNET_MASK[1]));

        // The owner handles the request inside set, so the NumberFormatException from
        // "198.51.100.x" reaches the test.
        assertThrows(NumberFormatException.class,
                () -> panel.set(NmosConfigConstants.NETWORK_CONFIG_KEY, Arrays.asList("true", "10.0.0.1", "255.0.0.0",
                        "10.0.0.254", "false", "198.51.100.x", "255.255.0.0", "198.51.100.1")));
        // Interface 1's values in the refused request were valid, yet the card kept the earlier
        // ones, so a single bad octet stops the whole request.
        assertEquals(Arrays.asList(192, 0, 2, 10), client.get(IP[0]));
        assertEquals("192.0.2.10", client.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[0]));
    }

    @Test
    public void ownedKeysAreRequestedNotStoredAndLateInterestsGetStoredValues() {
        // Another client owns this key, so the tracker turns the set into a request to that owner,
        // and nothing is stored or pushed.
        client.set(NmosConfigConstants.SYSTEM_IP_ADDRESS[0], "10.9.9.9");
        assertFalse(client.has(NmosConfigConstants.SYSTEM_IP_ADDRESS[0]));

        client.set(IP[0], Arrays.asList(192, 0, 2, 10));
        // addInterests pushes stored values at once, so a client that connects late gets them in
        // its constructor.
        RecordingClient late = new RecordingClient(tracker, IP[0], NmosConfigConstants.SYSTEM_IP_ADDRESS[0]);
        assertEquals(Arrays.asList(192, 0, 2, 10), late.get(IP[0]));
        assertEquals("192.0.2.10", late.get(NmosConfigConstants.SYSTEM_IP_ADDRESS[0]));
    }
}
