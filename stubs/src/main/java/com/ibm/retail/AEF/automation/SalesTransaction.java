/* Stand-in (session server, outside code): the open sale of a terminal. */
package com.ibm.retail.AEF.automation;

import com.ibm.retail.si.util.AEFException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

public interface SalesTransaction extends Remote {

    /** Sells one of the item; the list holds the item added. */
    ArrayList addItem(String itemId) throws RemoteException, AEFException;

    void addTender(CreditIdentifierImpl tender) throws RemoteException, AEFException;

    TransactionTotals getTransactionTotals() throws RemoteException, AEFException;
}
