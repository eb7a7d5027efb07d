/*
 * Stand-in (session server, outside code): exports a local listener over RMI and registers it with
 * an event source under one listener name; removeListener undoes both.
 */
package com.ibm.retail.AEF.client;

import com.ibm.retail.AEF.event.EventSource;
import com.ibm.retail.AEF.event.POSEventListener;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class EventListenerProxy extends UnicastRemoteObject implements POSEventListener {

    private final EventSource source;
    private final String listenerName;

    protected EventListenerProxy(EventSource source, String listenerName) throws RemoteException, AEFException {
        this.source = source;
        this.listenerName = listenerName;
        source.addListener(listenerName, this);
    }

    public void removeListener() throws RemoteException, AEFException {
        source.removeListener(listenerName, this);
        UnicastRemoteObject.unexportObject(this, true);
    }
}
