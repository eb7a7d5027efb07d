/* Stand-in (session server, outside code): hands out the sessions of the store's terminals. */
package com.ibm.retail.AEF.server;

import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.util.LoggerControl;
import com.ibm.retail.si.util.AEFException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SessionServer extends Remote {

    /** Takes the first session no other client holds, until release(). */
    AEFSession getAvailableSession() throws RemoteException, AEFException;

    /** As getAvailableSession, waiting up to timeout milliseconds for a session to be released. */
    AEFSession getAvailableSession(int timeout) throws RemoteException, AEFException;

    /** The session of a terminal; "LOCAL_SESSION" names the local terminal. */
    AEFSession getSession(String terminalNumber) throws RemoteException, AEFException;

    AEFSession getSession(String terminalNumber, int timeout) throws RemoteException, AEFException;

    String getID() throws RemoteException;

    LoggerControl getLoggerControl() throws RemoteException;
}
