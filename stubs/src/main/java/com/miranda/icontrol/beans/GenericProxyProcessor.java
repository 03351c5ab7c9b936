package com.miranda.icontrol.beans;

/**
 * Stand-in for the panel host's processor of one bound item: passes each value the host hands it
 * to its listener under its key.
 */
public class GenericProxyProcessor {

    private final String key;
    private final ProxyProcessorListener listener;

    public GenericProxyProcessor(String key, ProxyProcessorListener listener) {
        this.key = key;
        this.listener = listener;
    }

    public void setValue(Object value) {
        listener.newVal(key, value);
    }
}
