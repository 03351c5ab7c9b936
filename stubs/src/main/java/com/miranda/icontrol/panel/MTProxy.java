package com.miranda.icontrol.panel;

import java.rmi.RemoteException;

/**
 * Stand-in for the panel host's proxy of the device: what a panel sends commands through.
 */
public interface MTProxy {

    void setParameter(String key, String command, Object value) throws RemoteException;
}
