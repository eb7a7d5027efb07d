/*
 * Stand-in (session server, outside code): the sessions of the terminals named in the settings,
 * one per terminal, made on first request. The settings also give the operator and the item table.
 */
package com.ibm.retail.AEF.server;

import com.ibm.retail.AEF.automation.ItemInfo;
import com.ibm.retail.AEF.automation.OperatorAuthorization;
import com.ibm.retail.AEF.automation.OperatorInfo;
import com.ibm.retail.AEF.factory.AEFSessionFactory;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.AEFSessionImpl;
import com.ibm.retail.AEF.session.SessionParameters;
import com.ibm.retail.AEF.util.LoggerControl;
import com.ibm.retail.AEF.util.LoggerControlImpl;
import com.ibm.retail.si.util.AEFBundle;
import com.ibm.retail.si.util.AEFException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

public class SessionServerImpl extends UnicastRemoteObject implements SessionServer {

    public static final int UNKNOWN_TERMINAL = 30;
    public static final int NO_SESSION_AVAILABLE = 31;

    private final AEFBundle config;
    private final List terminals;
    private final Map sessions = new LinkedHashMap();
    private final LoggerControlImpl loggerControl = new LoggerControlImpl();
    private final SessionFactoryImpl factory = new SessionFactoryImpl(this);

    public SessionServerImpl(AEFBundle config) throws RemoteException {
        this.config = config;
        terminals = Arrays.asList(config.getString("terminals").split("\\s*,\\s*"));
    }

    public AEFBundle getConfig() {
        return config;
    }

    public AEFSession getAvailableSession() throws RemoteException, AEFException {
        return getAvailableSession(0);
    }

    public synchronized AEFSession getAvailableSession(int timeout) throws RemoteException, AEFException {
        long deadline = System.currentTimeMillis() + timeout;
        while (true) {
            for (int i = 0; i < terminals.size(); i++) {
                AEFSessionImpl session = session((String) terminals.get(i));
                if (session.hold()) {
                    session.log("session taken");
                    return session;
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new AEFException("No session is available", NO_SESSION_AVAILABLE);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                throw new AEFException("Interrupted waiting for a session", NO_SESSION_AVAILABLE);
            }
        }
    }

    public AEFSession getSession(String terminalNumber) throws RemoteException, AEFException {
        return getSession(terminalNumber, 0);
    }

    public synchronized AEFSession getSession(String terminalNumber, int timeout) throws RemoteException, AEFException {
        String terminal = terminalNumber.equals("LOCAL_SESSION") ? (String) terminals.get(0) : terminalNumber;
        if (!terminals.contains(terminal)) {
            throw new AEFException("Unknown terminal " + terminalNumber, UNKNOWN_TERMINAL);
        }
        return session(terminal);
    }

    public AEFSession getSession(String terminalNumber, SessionParameters parameters) throws RemoteException, AEFException {
        AEFSession session = getSession(terminalNumber, 0);
        ((AEFSessionImpl) session).log("session requested with parameters " + parameters);
        return session;
    }

    public synchronized void destroySession(String terminalNumber) throws RemoteException, AEFException {
        AEFSessionImpl session = (AEFSessionImpl) sessions.remove(terminalNumber);
        if (session == null) {
            throw new AEFException("No session for terminal " + terminalNumber, UNKNOWN_TERMINAL);
        }
        session.stopApplication();
        session.log("session destroyed");
        UnicastRemoteObject.unexportObject(session, true);
    }

    public synchronized List getActiveTerminalNumbers() {
        return new ArrayList(sessions.keySet());
    }

    public int getNumberOfFactories() {
        return 1;
    }

    public AEFSessionFactory getFactory(int index) {
        return factory;
    }

    public String getID() {
        return config.getString("server.id");
    }

    public LoggerControl getLoggerControl() {
        return loggerControl;
    }

    /** Wakes the callers waiting for an available session. */
    public synchronized void sessionReleased() {
        notifyAll();
    }

    public ItemInfo getItemInfo(String itemId) {
        try {
            String[] entry = config.getString("item." + itemId).split(";");
            return new ItemInfo(itemId, entry[0].trim(), new BigDecimal(entry[1].trim()).setScale(2));
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public OperatorInfo getOperatorInfo() {
        return new OperatorInfo(config.getString("operator.id"), config.getString("operator.name"));
    }

    public OperatorAuthorization getAuthorization() {
        Map properties = new LinkedHashMap();
        properties.put("operatorID", config.getString("operator.id"));
        properties.put("operatorName", config.getString("operator.name"));
        String[] allowed = config.getString("operator.authorizations").split("\\s*,\\s*");
        for (int i = 0; i < allowed.length; i++) {
            properties.put(allowed[i], "true");
        }
        return new OperatorAuthorization(properties);
    }

    private AEFSessionImpl session(String terminal) throws RemoteException {
        AEFSessionImpl session = (AEFSessionImpl) sessions.get(terminal);
        if (session == null) {
            session = new AEFSessionImpl(this, terminal);
            sessions.put(terminal, session);
            session.startApplication();
        }
        return session;
    }
}
