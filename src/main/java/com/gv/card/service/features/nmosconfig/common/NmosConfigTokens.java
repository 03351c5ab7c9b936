/*
 * Supplies the token names that end these keys; tokenName returns the bare label, and equalsName
 * matches a name against it exactly, case included.
 */
package com.gv.card.service.features.nmosconfig.common;

import com.gv.card.service.commons.key.Token;

public enum NmosConfigTokens implements Token {

    NETWORK_CONFIG("NetworkConfig"),

    MODE("Mode"),
    IP_ADDRESS("IpAddress"),
    SUBNET_MASK("SubnetMask"),
    DEFAULT_GATEWAY("DefaultGateway");

    private String token;

    private NmosConfigTokens(String token) {
        this.token = token;
    }

    @Override
    public String tokenName() {
        return token;
    }

    @Override
    public boolean equalsName(String name) {
        return token.equals(name);
    }
}
