/* Stand-in (session server, outside code): receives the transaction's totals as they change. */
package com.ibm.retail.AEF.event;

import java.rmi.RemoteException;

public interface TransactionTotalsListener {

    void totalsChanged(TransactionTotalsEvent evt) throws RemoteException;
}
