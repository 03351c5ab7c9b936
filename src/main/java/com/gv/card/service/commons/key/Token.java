package com.gv.card.service.commons.key;

/**
 * The last part of a key name, naming the value itself.
 */
public interface Token {

    /**
     * Added last, after a dot, by KeyWorker.token.
     */
    String tokenName();

    boolean equalsName(String name);
}
