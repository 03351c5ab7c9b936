/*
 * Supplies the filter used by these keys; filterName adds a prefix to the label, so NETWORK yields
 * NmosConfigFilters-Network.
 */
package com.gv.card.service.features.nmosconfig.common;

import com.gv.card.service.commons.key.Filter;

public enum NmosConfigFilters implements Filter {

    NETWORK("Network");

    public static final String PREFIX = "NmosConfigFilters-";

    private String filter;

    private NmosConfigFilters(String filter) {
        this.filter = filter;
    }

    @Override
    public String filterName() {
        return PREFIX + this.filter;
    }
}
