/* Stand-in (session server, outside code): receives terminal property changes. */
package com.ibm.retail.AEF.event;

import java.rmi.RemoteException;

public interface AEFPropertyChangeListener {

    void propertyChanged(AEFPropertyChangeEvent evt) throws RemoteException;
}
