/* Stand-in (session server, outside code): delivers cash receipt events to a local listener. */
package com.ibm.retail.AEF.client;

import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.CashReceiptEvent;
import com.ibm.retail.AEF.event.CashReceiptListener;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;

public class CashReceiptListenerProxy extends EventListenerProxy {

    private final CashReceiptListener listener;

    public CashReceiptListenerProxy(POSDataProvider data, CashReceiptListener listener) throws RemoteException, AEFException {
        super(data, "CashReceiptListener");
        this.listener = listener;
    }

    public void eventOccurred(POSAppEvent evt) throws RemoteException {
        listener.linePrinted((CashReceiptEvent) evt);
    }
}
