/* Stand-in (session server, outside code): the server's one session factory. */
package com.ibm.retail.AEF.server;

import com.ibm.retail.AEF.factory.AEFSessionFactory;
import com.ibm.retail.AEF.factory.FactoryInfo;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.SessionParameters;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

public class SessionFactoryImpl extends UnicastRemoteObject implements AEFSessionFactory {

    private final SessionServerImpl server;

    SessionFactoryImpl(SessionServerImpl server) throws RemoteException {
        this.server = server;
    }

    public Collection getActiveTerminalNumbers() {
        return server.getActiveTerminalNumbers();
    }

    public AEFSession getSession(String terminalNumber, SessionParameters parameters) throws RemoteException, AEFException {
        return server.getSession(terminalNumber, parameters);
    }

    public FactoryInfo getFactoryInfo() {
        return new FactoryInfo("TerminalSessionFactory");
    }
}
