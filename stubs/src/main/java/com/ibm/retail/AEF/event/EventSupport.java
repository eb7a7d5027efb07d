/*
 * Stand-in (session server, outside code): the listener list behind an EventSource. A listener
 * whose process has gone (its call fails) is dropped.
 */
package com.ibm.retail.AEF.event;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class EventSupport {

    private static final Logger logger = Logger.getLogger(EventSupport.class.getName());

    private final String terminalNumber;
    private final List registrations = new ArrayList();

    public EventSupport(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public synchronized void add(String listenerName, POSEventListener listener) {
        registrations.add(new Object[] {listenerName, listener});
    }

    public synchronized void remove(String listenerName, POSEventListener listener) {
        for (int i = 0; i < registrations.size(); i++) {
            Object[] entry = (Object[]) registrations.get(i);
            if (entry[0].equals(listenerName) && entry[1].equals(listener)) {
                registrations.remove(i);
                return;
            }
        }
    }

    public synchronized boolean hasListener(String listenerName) {
        for (int i = 0; i < registrations.size(); i++) {
            if (((Object[]) registrations.get(i))[0].equals(listenerName)) {
                return true;
            }
        }
        return false;
    }

    public void fire(POSAppEvent evt) {
        Object[] entries;
        synchronized (this) {
            entries = registrations.toArray();
        }
        for (int i = 0; i < entries.length; i++) {
            Object[] entry = (Object[]) entries[i];
            if (entry[0].equals(evt.getListenerName()) || entry[0].equals("All")) {
                try {
                    ((POSEventListener) entry[1]).eventOccurred(evt);
                } catch (RemoteException e) {
                    logger.warning(":sessionID=" + terminalNumber + ": listener dropped: " + e.getMessage());
                    remove((String) entry[0], (POSEventListener) entry[1]);
                }
            }
        }
    }
}
