package com.gv.card.service.commons.key;

/**
 * A numbered part of a key name; the number is given with each key.
 */
public interface Index {

    /**
     * KeyWorker appends the number right after this name, with no separator between them.
     */
    String indexName();
}
