package com.miranda.icontrol.beans;

/**
 * Stand-in for the panel host's listener for the values of one bound item.
 */
public interface ProxyProcessorListener {

    void newInfo(String key, Object val);

    void newVal(String key, Object newValue);
}
