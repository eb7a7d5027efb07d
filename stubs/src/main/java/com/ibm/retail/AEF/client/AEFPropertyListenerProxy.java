/* Stand-in (session server, outside code): chooses the terminal properties a listener hears of. */
package com.ibm.retail.AEF.client;

import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;

public interface AEFPropertyListenerProxy {

    void addAEFPropertyChangeListener(String category, String property) throws RemoteException, AEFException;

    void removeAEFPropertyChangeListener(String category, String property) throws RemoteException, AEFException;
}
