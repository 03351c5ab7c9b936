package com.gv.card.service.commons.key;

/**
 * Builds a key name from a filter, any number of numbered indexes and a token, joined by dots,
 * e.g. "NmosConfigFilters-Network.EthInterfaceConfig1.Mode".
 */
public final class KeyWorker {

    /**
     * One builder shared by the chain; index() changes this worker in place.
     */
    private final StringBuilder name;

    private KeyWorker(String filterName) {
        this.name = new StringBuilder(filterName);
    }

    /**
     * Starts a key; a non-null filterIndex follows the filter name as an index number does.
     */
    public static KeyWorker filter(Filter filter, Integer filterIndex) {
        KeyWorker worker = new KeyWorker(filter.filterName());
        if (filterIndex != null) {
            // Appended with no dot, e.g. filter "Card" with index 2 starts "Card2".
            worker.name.append(filterIndex);
        }
        return worker;
    }

    public KeyWorker index(Index index, int number) {
        // Adds ".<index><number>", e.g. ".EthInterfaceConfig1" for number 1.
        name.append('.').append(index.indexName()).append(number);
        return this;
    }

    public Key token(Token token) {
        // Leaves the builder as it was, so further index() calls still extend the same name.
        return new Key(name + "." + token.tokenName());
    }
}
