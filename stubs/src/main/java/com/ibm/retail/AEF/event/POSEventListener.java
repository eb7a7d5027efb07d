/*
 * Stand-in (session server, outside code): the remote side of every listener proxy. The data
 * provider calls it with each event of the kinds it was registered for.
 */
package com.ibm.retail.AEF.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface POSEventListener extends Remote {

    void eventOccurred(POSAppEvent evt) throws RemoteException;
}
