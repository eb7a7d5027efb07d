/* Stand-in (session server, outside code): receives the cash receipt's printed lines. */
package com.ibm.retail.AEF.event;

import java.rmi.RemoteException;

public interface CashReceiptListener {

    void linePrinted(CashReceiptEvent evt) throws RemoteException;
}
