/* Stand-in (session server, outside code): delivers transaction status events to a local listener. */
package com.ibm.retail.AEF.client;

import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.TransactionStatusEvent;
import com.ibm.retail.AEF.event.TransactionStatusListener;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;

public class TransactionStatusListenerProxy extends EventListenerProxy {

    private final TransactionStatusListener listener;

    public TransactionStatusListenerProxy(POSDataProvider data, TransactionStatusListener listener) throws RemoteException, AEFException {
        super(data, "TransactionStatusListener");
        this.listener = listener;
    }

    public void eventOccurred(POSAppEvent evt) throws RemoteException {
        listener.transactionStatusEventOccurred((TransactionStatusEvent) evt);
    }
}
