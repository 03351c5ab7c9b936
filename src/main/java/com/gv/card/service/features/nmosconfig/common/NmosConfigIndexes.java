/*
 * Supplies the interface index name for these keys; indexName returns the label unchanged, with no
 * prefix.
 */
package com.gv.card.service.features.nmosconfig.common;

import com.gv.card.service.commons.key.Index;

public enum NmosConfigIndexes implements Index {

    ETH_INTERFACE_CONFIG("EthInterfaceConfig");

    private String index;

    private NmosConfigIndexes(String index) {
        this.index = index;
    }

    @Override
    public String indexName() {
        return index;
    }
}
