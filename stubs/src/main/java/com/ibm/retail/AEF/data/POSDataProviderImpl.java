/* Stand-in (session server, outside code): hands each event of a terminal to its listeners. */
package com.ibm.retail.AEF.data;

import com.ibm.retail.AEF.event.EventSupport;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.POSEventListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class POSDataProviderImpl extends UnicastRemoteObject implements POSDataProvider {

    private final EventSupport listeners;

    public POSDataProviderImpl(String terminalNumber) throws RemoteException {
        listeners = new EventSupport(terminalNumber);
    }

    public void addListener(String listenerName, POSEventListener listener) {
        listeners.add(listenerName, listener);
    }

    public void removeListener(String listenerName, POSEventListener listener) {
        listeners.remove(listenerName, listener);
    }

    public boolean hasListener(String listenerName) {
        return listeners.hasListener(listenerName);
    }

    public void fire(POSAppEvent evt) {
        listeners.fire(evt);
    }
}
