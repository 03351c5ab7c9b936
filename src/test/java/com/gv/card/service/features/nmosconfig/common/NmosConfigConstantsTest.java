/*
 * Checks the config key's name and sample system key names, and that every name is distinct. Index
 * [0] is interface 1. A repeated name would shrink the set and fail the count.
 */
package com.gv.card.service.features.nmosconfig.common;

import static org.junit.Assert.assertEquals;

import com.gv.card.service.commons.key.Key;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NmosConfigConstantsTest {

    @Test
    public void namesEveryKeyOnceWithInterfacesNumberedFromOne() {
        assertEquals("NmosConfigFilters-Network.NetworkConfig", NmosConfigConstants.NETWORK_CONFIG_KEY.name());
        assertEquals("NmosConfigFilters-Network.EthInterfaceConfig1.Mode", NmosConfigConstants.SYSTEM_NETWORK_MODE[0].name());
        assertEquals("NmosConfigFilters-Network.EthInterfaceConfig2.DefaultGateway",
                NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY[1].name());

        Set<String> names = new HashSet<>();
        names.add(NmosConfigConstants.NETWORK_CONFIG_KEY.name());
        for (Key[] keys : new Key[][] { NmosConfigConstants.SYSTEM_NETWORK_MODE, NmosConfigConstants.SYSTEM_IP_ADDRESS,
                NmosConfigConstants.SYSTEM_SUBNET_MASK, NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY }) {
            for (Key key : keys) {
                names.add(key.name());
            }
        }
        // One config key plus four per interface; with two interfaces, that is nine distinct
        // names.
        assertEquals(1 + 4 * NmosConfigConstants.NUMBER_OF_ETH_INTERFACE, names.size());
    }
}
