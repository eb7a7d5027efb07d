/* Stand-in (session server, outside code): hands out the sessions of the store's terminals. */
package com.ibm.retail.AEF.server;

import com.ibm.retail.AEF.factory.AEFSessionFactory;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.SessionParameters;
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

    /** The session of a terminal, made with these parameters when it has none. */
    AEFSession getSession(String terminalNumber, SessionParameters parameters) throws RemoteException, AEFException;

    /** Ends the terminal's session and its application. */
    void destroySession(String terminalNumber) throws RemoteException, AEFException;

    int getNumberOfFactories() throws RemoteException;

    AEFSessionFactory getFactory(int index) throws RemoteException;

    String getID() throws RemoteException;

    LoggerControl getLoggerControl() throws RemoteException;
}
