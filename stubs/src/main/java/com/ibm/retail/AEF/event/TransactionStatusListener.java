/* Stand-in (session server, outside code): receives transaction status events. */
package com.ibm.retail.AEF.event;

import java.rmi.RemoteException;

public interface TransactionStatusListener {

    void transactionStatusEventOccurred(TransactionStatusEvent evt) throws RemoteException;
}
