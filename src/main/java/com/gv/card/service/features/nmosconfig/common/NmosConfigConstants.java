/*
 * Defines the key layout the feature relies on: the interface count, the combined network-config
 * key and, for each interface, the system keys for mode, IP address, subnet mask and default
 * gateway.
 */
package com.gv.card.service.features.nmosconfig.common;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyWorker;

public class NmosConfigConstants {

    public static final int NUMBER_OF_ETH_INTERFACE = 2;

    public static final Key NETWORK_CONFIG_KEY = KeyWorker.filter(NmosConfigFilters.NETWORK, null).token(NmosConfigTokens.NETWORK_CONFIG);

    /**
     * Slot i holds the key for interface i + 1.
     */
    public static final Key[] SYSTEM_NETWORK_MODE = new Key[NUMBER_OF_ETH_INTERFACE];
    public static final Key[] SYSTEM_IP_ADDRESS = new Key[NUMBER_OF_ETH_INTERFACE];
    public static final Key[] SYSTEM_SUBNET_MASK = new Key[NUMBER_OF_ETH_INTERFACE];
    public static final Key[] SYSTEM_DEFAULT_GATEWAY = new Key[NUMBER_OF_ETH_INTERFACE];

    static {
        // Runs once at class load. Each key combines the NETWORK filter, the EthInterfaceConfig
        // index with the 1-based interface number, and a token, so one interface's four keys
        // differ only in their token.
        for (int i = 0; i < NUMBER_OF_ETH_INTERFACE; ++i) {
            SYSTEM_NETWORK_MODE[i] = KeyWorker.filter(NmosConfigFilters.NETWORK, null)
                    .index(NmosConfigIndexes.ETH_INTERFACE_CONFIG, i + 1).token(NmosConfigTokens.MODE);

            SYSTEM_IP_ADDRESS[i] = KeyWorker.filter(NmosConfigFilters.NETWORK, null)
                    .index(NmosConfigIndexes.ETH_INTERFACE_CONFIG, i + 1).token(NmosConfigTokens.IP_ADDRESS);

            SYSTEM_SUBNET_MASK[i] = KeyWorker.filter(NmosConfigFilters.NETWORK, null)
                    .index(NmosConfigIndexes.ETH_INTERFACE_CONFIG, i + 1).token(NmosConfigTokens.SUBNET_MASK);

            SYSTEM_DEFAULT_GATEWAY[i] = KeyWorker.filter(NmosConfigFilters.NETWORK, null)
                    .index(NmosConfigIndexes.ETH_INTERFACE_CONFIG, i + 1).token(NmosConfigTokens.DEFAULT_GATEWAY);
        }
    }
}
