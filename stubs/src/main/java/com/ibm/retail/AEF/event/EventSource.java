/*
 * Stand-in (session server, outside code): where the listener proxies register. A listener gets
 * the events whose listener name it was registered under, or every event under "All".
 */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EventSource extends Remote {

    void addListener(String listenerName, POSEventListener listener) throws RemoteException, AEFException;

    void removeListener(String listenerName, POSEventListener listener) throws RemoteException, AEFException;
}
