package com.gv.card.service.commons.key;

/**
 * The first part of a key name, naming the group a key belongs to.
 */
public interface Filter {

    /**
     * Used as is for the start of the key name; KeyWorker adds no separator before it.
     */
    String filterName();
}
