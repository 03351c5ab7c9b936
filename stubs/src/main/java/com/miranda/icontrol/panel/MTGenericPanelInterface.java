package com.miranda.icontrol.panel;

import com.miranda.icontrol.beans.GenericProxyProcessor;

/**
 * Stand-in for the panel host's side that a panel talks to: the device proxy and item binding.
 */
public interface MTGenericPanelInterface {

    MTProxy getProxy();

    void bindItem(GenericProxyProcessor processor, String key, Object param);
}
