/*
 * Bridges per-interface network settings between card keys passed in by the caller and the fixed
 * system keys from NmosConfigConstants, for NUMBER_OF_ETH_INTERFACE interfaces. init first claims
 * ownership of the combined network-config key and of each interface's system mode, IP address,
 * subnet mask and gateway keys, then registers interest in the matching card keys. Card changes
 * arrive in updated and are rewritten into the system keys as mode text or dotted strings. A
 * request on the combined key arrives in requested and is parsed back into booleans and integer
 * lists written to the card keys. All four card key arrays share one index per interface.
 */
package com.gv.card.service.features.nmosconfig;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.features.common.AbstractFeature;
import com.gv.card.service.features.nmosconfig.common.NmosConfigConstants;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class NmosConfigFeature extends AbstractFeature {

    private static final Logger log = Logger.getLogger(NmosConfigFeature.class);

    /**
     * Id of the ownership unit for the combined key; requested acts only on events with this id.
     */
    private static final String NETWORK_CONFIG_UNIT_OF_WORK = "NETWORK_CONFIG_UNIT_OF_WORK";

    /**
     * Base ids for the per-interface units: the 1-based interface number is appended, as in
     * MODE_UNIT_OF_WORK2, and ownership ids add an OWNED_ prefix so they never equal these
     * interest ids.
     */
    private static final String MODE_UNIT_OF_WORK = "MODE_UNIT_OF_WORK";
    private static final String IP_ADDRESS_UNIT_OF_WORK = "IP_ADDRESS_UNIT_OF_WORK";
    private static final String SUBNET_MASK_UNIT_OF_WORK = "SUBNET_MASK_UNIT_OF_WORK";
    private static final String DEFAULT_GATEWAY_UNIT_OF_WORK = "DEFAULT_GATEWAY_UNIT_OF_WORK";

    /**
     * Card-side keys indexed from 0 per interface; each array needs at least
     * NUMBER_OF_ETH_INTERFACE entries, or the loops throw ArrayIndexOutOfBoundsException.
     */
    private final Key[] modeKeys;
    private final Key[] ipAddressKeys;
    private final Key[] subnetKeys;
    private final Key[] gatewayKeys;

    /**
     * Text written to a system mode key when the card mode is true.
     */
    private final String staticModeString;

    public NmosConfigFeature(Function<StateObserver, StateHandler> stateHandler, String staticModeString, Key[] modeKeys,
            Key[] ipAddressKeys, Key[] subnetMaskKeys, Key[] defaultGatewayKeys) {
        super(stateHandler);
        this.staticModeString = staticModeString;
        this.modeKeys = modeKeys;
        this.ipAddressKeys = ipAddressKeys;
        this.subnetKeys = subnetMaskKeys;
        this.gatewayKeys = defaultGatewayKeys;
    }

    @Override
    public void init() {
        publishOwnerships();
        publishInterests();
    }

    @Override
    public String getInfo() {
        return null;
    }

    private void publishOwnerships() {
        StateHandler stateHandler = getStateHandler();

        RuntimeMessage message = new RuntimeMessage();

        // Claims the combined key whose requests requested handles; every ownership here uses the
        // FORCE_SET push strategy.
        stateHandler.requestOwnership(
                Collections.singleton(new UnitOfWork(NETWORK_CONFIG_UNIT_OF_WORK,
                        Arrays.asList(NmosConfigConstants.NETWORK_CONFIG_KEY.name()))),
                StateHandler.PushStrategyType.FORCE_SET);

        // Each interface gets four separate ownership units, one per system key, with ids such as
        // OWNED_SUBNET_MASK_UNIT_OF_WORK1.
        for (int i = 0; i < NmosConfigConstants.NUMBER_OF_ETH_INTERFACE; ++i) {

            stateHandler.requestOwnership(Collections
                    .singleton(new UnitOfWork("OWNED_" + MODE_UNIT_OF_WORK + Integer.toString(i + 1),
                            Arrays.asList(NmosConfigConstants.SYSTEM_NETWORK_MODE[i].name()))),
                    StateHandler.PushStrategyType.FORCE_SET);

            stateHandler.requestOwnership(Collections
                    .singleton(new UnitOfWork("OWNED_" + IP_ADDRESS_UNIT_OF_WORK + Integer.toString(i + 1),
                            Arrays.asList(NmosConfigConstants.SYSTEM_IP_ADDRESS[i].name()))),
                    StateHandler.PushStrategyType.FORCE_SET);

            stateHandler.requestOwnership(Collections
                    .singleton(new UnitOfWork("OWNED_" + SUBNET_MASK_UNIT_OF_WORK + Integer.toString(i + 1),
                            Arrays.asList(NmosConfigConstants.SYSTEM_SUBNET_MASK[i].name()))),
                    StateHandler.PushStrategyType.FORCE_SET);

            stateHandler
                    .requestOwnership(
                            Collections.singleton(
                                    new UnitOfWork("OWNED_" + DEFAULT_GATEWAY_UNIT_OF_WORK + Integer.toString(i + 1),
                                            Arrays.asList(NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[i].name()))),
                            StateHandler.PushStrategyType.FORCE_SET);
        }

        stateHandler.set(message);
    }

    private void publishInterests() {
        // Interest ids carry no prefix so updated can match them; two interfaces with four keys
        // each give eight units.
        Set<UnitOfWork> interests = new HashSet<>();

        for (int i = 0; i < NmosConfigConstants.NUMBER_OF_ETH_INTERFACE; ++i) {
            interests.add(new UnitOfWork(MODE_UNIT_OF_WORK + Integer.toString(i + 1), Arrays.asList(modeKeys[i].name())));

            interests.add(new UnitOfWork(IP_ADDRESS_UNIT_OF_WORK + Integer.toString(i + 1),
                    Arrays.asList(ipAddressKeys[i].name())));

            interests.add(
                    new UnitOfWork(SUBNET_MASK_UNIT_OF_WORK + Integer.toString(i + 1), Arrays.asList(subnetKeys[i].name())));

            interests.add(new UnitOfWork(DEFAULT_GATEWAY_UNIT_OF_WORK + Integer.toString(i + 1),
                    Arrays.asList(gatewayKeys[i].name())));
        }

        getStateHandler().addInterests(interests);
    }

    @Override
    public void updated(StateChangeEvent workEvent) {
        String id = workEvent.getId();
        RuntimeMessage state = workEvent.getState();

        // Tests the event id against every interface's four ids: IP_ADDRESS_UNIT_OF_WORK2 matches
        // at i = 1 and copies ipAddressKeys[1] into SYSTEM_IP_ADDRESS[1]. An id that matches none
        // changes nothing.
        for (int i = 0; i < NmosConfigConstants.NUMBER_OF_ETH_INTERFACE; ++i) {

            if (id.equals(MODE_UNIT_OF_WORK + Integer.toString(i + 1))) {
                updateMode(state, modeKeys[i], NmosConfigConstants.SYSTEM_NETWORK_MODE[i]);
            } else if (id.equals(IP_ADDRESS_UNIT_OF_WORK + Integer.toString(i + 1))) {
                updateAddress(state, ipAddressKeys[i], NmosConfigConstants.SYSTEM_IP_ADDRESS[i]);
            } else if (id.equals(SUBNET_MASK_UNIT_OF_WORK + Integer.toString(i + 1))) {
                updateAddress(state, subnetKeys[i], NmosConfigConstants.SYSTEM_SUBNET_MASK[i]);
            } else if (id.equals(DEFAULT_GATEWAY_UNIT_OF_WORK + Integer.toString(i + 1))) {
                updateAddress(state, gatewayKeys[i], NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[i]);
            }
        }
    }

    private void updateMode(RuntimeMessage state, Key cardKey, Key featureKey) {
        Boolean mode = state.getBooleanParameter(cardKey.name());
        // True maps to the configured static mode text, and false maps to the fixed text Unknown
        // Mode.
        String modeString = mode ? staticModeString : "Unknown Mode";

        RuntimeMessage updates = new RuntimeMessage();
        updates.addParameter(featureKey.name(), modeString);
        getStateHandler().set(updates);
    }

    private void updateAddress(RuntimeMessage state, Key cardKey, Key featureKey) {
        // Joins the card's array elements with dots, so [192, 168, 1, 10] becomes 192.168.1.10.
        String address = state.getArrayParameterAsList(cardKey.name()).stream().map(b -> b.toString()).collect(Collectors.joining("."));

        RuntimeMessage updates = new RuntimeMessage();
        updates.addParameter(featureKey.name(), address);
        getStateHandler().set(updates);
    }

    @Override
    public void requested(StateChangeEvent workEvent) {
        // Events with any other id are ignored.
        if (workEvent.getId().equals(NETWORK_CONFIG_UNIT_OF_WORK)) {
            // A flat list with four entries per interface, in the order mode, IP address, subnet
            // mask, gateway; it must hold at least 4 * NUMBER_OF_ETH_INTERFACE entries.
            List<String> networkConfig = workEvent.getState().getArrayParameterAsList(NmosConfigConstants.NETWORK_CONFIG_KEY.name());

            RuntimeMessage updates = new RuntimeMessage();

            for (int i = 0; i < NmosConfigConstants.NUMBER_OF_ETH_INTERFACE; ++i) {
                // Offset of this interface's group: i = 1 gives step 4, so entries 4 through 7 are
                // read.
                int step = i * 4;

                // Boolean.valueOf gives true only for the text true in any case; any other text
                // becomes false.
                Boolean mode = Boolean.valueOf(networkConfig.get(step + 0));

                List<Integer> ipAddress = Arrays.asList(networkConfig.get(step + 1).split("\\.")).stream().map(Integer::valueOf).collect(Collectors.toList());
                List<Integer> subnetMask = Arrays.asList(networkConfig.get(step + 2).split("\\.")).stream().map(Integer::valueOf).collect(Collectors.toList());
                List<Integer> defaultGateway = Arrays.asList(networkConfig.get(step + 3).split("\\.")).stream().map(Integer::valueOf).collect(Collectors.toList());

                updates.addParameter(modeKeys[i].name(), mode);

                updates.addParameter(ipAddressKeys[i].name(), ipAddress);
                updates.addParameter(subnetKeys[i].name(), subnetMask);
                updates.addParameter(gatewayKeys[i].name(), defaultGateway);
            }

            // The values for all interfaces go out in a single set call.
            getStateHandler().set(updates);
        }
    }

}
