/* Stand-in (session server, outside code): drives the terminal application of one session. */
package com.ibm.retail.AEF.automation;

import com.ibm.retail.AEF.util.AEFErrorCallback;
import com.ibm.retail.si.util.AEFException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface POSAutomationProvider extends Remote {

    /** Brings the terminal to the given state; 1 is the sign-on state (no operator, no sale). */
    void initialize(int state) throws RemoteException, AEFException;

    /** Default logon: signs on the first operator of the settings. */
    Operator logon() throws RemoteException, AEFException;

    void logoff() throws RemoteException, AEFException;

    SalesTransaction startTransaction() throws RemoteException, AEFException;

    /** The open transaction; a new one is started when none is open. */
    SalesTransaction getTransaction() throws RemoteException, AEFException;

    void voidCurrentTransaction() throws RemoteException, AEFException;

    void registerCallback(AEFErrorCallback callback) throws RemoteException, AEFException;
}
