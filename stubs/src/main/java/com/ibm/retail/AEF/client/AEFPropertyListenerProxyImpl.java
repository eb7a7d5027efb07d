/*
 * Stand-in (session server, outside code): delivers the changes of the chosen terminal properties
 * to a local listener; it stays registered while any property is chosen.
 */
package com.ibm.retail.AEF.client;

import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.AEFPropertyChangeEvent;
import com.ibm.retail.AEF.event.AEFPropertyChangeListener;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.POSEventListener;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Set;

public class AEFPropertyListenerProxyImpl extends UnicastRemoteObject implements AEFPropertyListenerProxy, POSEventListener {

    private static final String LISTENER_NAME = "AEFPropertyChangeListener";

    private final POSDataProvider data;
    private final AEFPropertyChangeListener listener;
    private final Set properties = new HashSet();

    public AEFPropertyListenerProxyImpl(POSDataProvider data, AEFPropertyChangeListener listener) throws RemoteException {
        this.data = data;
        this.listener = listener;
    }

    public synchronized void addAEFPropertyChangeListener(String category, String property) throws RemoteException, AEFException {
        if (properties.isEmpty()) {
            data.addListener(LISTENER_NAME, this);
        }
        properties.add(category + "/" + property);
    }

    public synchronized void removeAEFPropertyChangeListener(String category, String property) throws RemoteException, AEFException {
        if (properties.remove(category + "/" + property) && properties.isEmpty()) {
            data.removeListener(LISTENER_NAME, this);
        }
    }

    public void eventOccurred(POSAppEvent evt) throws RemoteException {
        AEFPropertyChangeEvent change = (AEFPropertyChangeEvent) evt;
        boolean chosen;
        synchronized (this) {
            chosen = properties.contains(change.getCategoryName() + "/" + change.getPropertyName());
        }
        if (chosen) {
            listener.propertyChanged(change);
        }
    }
}
