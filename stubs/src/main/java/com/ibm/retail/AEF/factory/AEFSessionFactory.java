/* Stand-in (session server, outside code): makes the sessions of a server's terminals. */
package com.ibm.retail.AEF.factory;

import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.SessionParameters;
import com.ibm.retail.si.util.AEFException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

public interface AEFSessionFactory extends Remote {

    /** The terminal numbers that have a session. */
    Collection getActiveTerminalNumbers() throws RemoteException;

    AEFSession getSession(String terminalNumber, SessionParameters parameters) throws RemoteException, AEFException;

    FactoryInfo getFactoryInfo() throws RemoteException;
}
