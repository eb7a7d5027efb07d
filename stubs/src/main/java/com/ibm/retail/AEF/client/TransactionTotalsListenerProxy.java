/* Stand-in (session server, outside code): delivers the transaction totals to a local listener. */
package com.ibm.retail.AEF.client;

import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.TransactionTotalsEvent;
import com.ibm.retail.AEF.event.TransactionTotalsListener;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;

public class TransactionTotalsListenerProxy extends EventListenerProxy {

    private final TransactionTotalsListener listener;

    public TransactionTotalsListenerProxy(POSDataProvider data, TransactionTotalsListener listener) throws RemoteException, AEFException {
        super(data, "TransactionTotalsListener");
        this.listener = listener;
    }

    public void eventOccurred(POSAppEvent evt) throws RemoteException {
        listener.totalsChanged((TransactionTotalsEvent) evt);
    }
}
