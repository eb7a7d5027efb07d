/*
 * Stand-in (session server, outside code): the terminal application's sale logic for one session.
 * Each step raises the events a terminal reports. A failing step calls the registered error
 * callback with the error's description before it throws.
 */
package com.ibm.retail.AEF.automation;

import com.ibm.retail.AEF.event.AEFPropertyChangeEvent;
import com.ibm.retail.AEF.event.OperatorEvent;
import com.ibm.retail.AEF.event.TransactionStatusEvent;
import com.ibm.retail.AEF.session.AEFSessionImpl;
import com.ibm.retail.AEF.util.AEFErrorCallback;
import com.ibm.retail.AEF.util.AEFErrorReply;
import com.ibm.retail.AEF.util.AEFErrorRequest;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class POSAutomationProviderImpl extends UnicastRemoteObject implements POSAutomationProvider {

    public static final int NOT_SIGNED_ON = 20;
    public static final int ALREADY_SIGNED_ON = 21;
    public static final int NO_TRANSACTION = 22;
    public static final int TRANSACTION_IN_PROGRESS = 23;
    public static final int ITEM_NOT_FOUND = 24;
    public static final int INVALID_AMOUNT = 25;

    private final AEFSessionImpl session;
    private Operator operator;
    private SalesTransactionImpl transaction;
    private AEFErrorCallback callback;
    private boolean drawerOpen;
    private int transactionCount;

    public POSAutomationProviderImpl(AEFSessionImpl session) throws RemoteException {
        this.session = session;
    }

    public AEFSessionImpl getSession() {
        return session;
    }

    public synchronized void initialize(int state) throws AEFException {
        session.log("initialize(" + state + ")");
        if (transaction != null) {
            voidCurrentTransaction();
        }
        if (operator != null) {
            logoff();
        }
    }

    public synchronized Operator logon() throws AEFException {
        if (operator != null) {
            throw fail("Operator " + operator.getInfo().getID() + " is already signed on", ALREADY_SIGNED_ON);
        }
        OperatorAuthorization authorization = session.getServer().getAuthorization();
        operator = new Operator(session.getServer().getOperatorInfo());
        OperatorEvent evt = new OperatorEvent("signOn");
        evt.setProperty("operatorID", operator.getInfo().getID());
        evt.setProperty("operatorName", operator.getInfo().getName());
        evt.setProperty("operatorAuthorization", authorization);
        session.fire(evt);
        session.log("operator " + operator.getInfo().getID() + " signed on");
        return operator;
    }

    public synchronized void logoff() throws AEFException {
        checkSignedOn();
        if (transaction != null) {
            throw fail("A transaction is in progress", TRANSACTION_IN_PROGRESS);
        }
        setDrawerOpen(false);
        session.fire(new OperatorEvent("signOff").setProperty("operatorID", operator.getInfo().getID()));
        session.log("operator " + operator.getInfo().getID() + " signed off");
        operator = null;
    }

    public synchronized SalesTransaction startTransaction() throws RemoteException, AEFException {
        checkSignedOn();
        if (transaction != null) {
            throw fail("A transaction is in progress", TRANSACTION_IN_PROGRESS);
        }
        setDrawerOpen(false);
        transaction = new SalesTransactionImpl(this, String.valueOf(++transactionCount));
        fireStatus("transactionStart", transaction.getID());
        return transaction;
    }

    public synchronized SalesTransaction getTransaction() throws RemoteException, AEFException {
        return transaction != null ? transaction : startTransaction();
    }

    public synchronized void voidCurrentTransaction() throws AEFException {
        if (transaction == null) {
            throw fail("No transaction is in progress", NO_TRANSACTION);
        }
        transaction.printLines(new String[] {"*** TRANSACTION VOIDED ***"});
        fireStatus("transactionVoid", transaction.getID());
        transactionEnded();
    }

    public synchronized void registerCallback(AEFErrorCallback callback) {
        this.callback = callback;
    }

    /** The transaction open on this terminal, after the checks every sale step makes. */
    synchronized void checkOpen(SalesTransactionImpl t) throws AEFException {
        checkSignedOn();
        if (transaction != t) {
            throw fail("Transaction " + t.getID() + " is not in progress", NO_TRANSACTION);
        }
    }

    synchronized void transactionEnded() {
        transaction = null;
    }

    void fireStatus(String elementName, String id) {
        Date now = new Date();
        TransactionStatusEvent evt = new TransactionStatusEvent(elementName);
        evt.setProperty("id", id);
        evt.setProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
        evt.setProperty("time", new SimpleDateFormat("HH:mm:ss").format(now));
        evt.setProperty("category", "sales");
        evt.setProperty("type", "sale");
        evt.setProperty("isVoided", String.valueOf(elementName.equals("transactionVoid")));
        session.fire(evt);
    }

    void setDrawerOpen(boolean open) {
        if (drawerOpen != open) {
            drawerOpen = open;
            session.fire(new AEFPropertyChangeEvent("POS_DEVICE", "CASH_DRAWER_OPEN", String.valueOf(open)));
        }
    }

    private void checkSignedOn() throws AEFException {
        if (operator == null) {
            throw fail("No operator is signed on", NOT_SIGNED_ON);
        }
    }

    /** Builds the error, and lets the registered callback see it first. */
    AEFException fail(String description, int code) {
        AEFException e = new AEFException(description, code);
        session.log("error " + code + ": " + description);
        if (callback != null) {
            try {
                AEFErrorReply reply = callback.AEFCallback(new AEFErrorRequest(description));
                session.log("callback reply: " + Arrays.toString(reply.getUserData()));
            } catch (Exception ce) {
                session.log("callback failed: " + ce);
            }
        }
        return e;
    }
}
