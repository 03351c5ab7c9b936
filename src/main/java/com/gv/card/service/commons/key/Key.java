package com.gv.card.service.commons.key;

/**
 * A state key, built by KeyWorker; its name is what state messages are keyed by.
 */
public final class Key {

    private final String name;

    /**
     * Package-private, so other packages build keys through KeyWorker.token.
     */
    Key(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
