/*
 * Stand-in (session server, outside code): one terminal's session. A new session starts its
 * terminal application, which reports its progress and then becomes ready.
 */
package com.ibm.retail.AEF.session;

import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.automation.POSAutomationProviderImpl;
import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.data.POSDataProviderImpl;
import com.ibm.retail.AEF.event.AEFPropertyChangeEvent;
import com.ibm.retail.AEF.event.EventSupport;
import com.ibm.retail.AEF.event.EventXML;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.POSEventListener;
import com.ibm.retail.AEF.server.SessionServerImpl;
import com.ibm.retail.si.util.AEFException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class AEFSessionImpl extends UnicastRemoteObject implements AEFSession {

    private static final Logger logger = Logger.getLogger(AEFSessionImpl.class.getName());

    private final SessionServerImpl server;
    private final String terminalNumber;
    private final POSDataProviderImpl data;
    private final POSAutomationProviderImpl automation;
    private final EventSupport statusListeners;
    private boolean ready;
    private boolean starting;
    private boolean held;
    private boolean managersKey;
    private final List trace = new ArrayList();

    public AEFSessionImpl(SessionServerImpl server, String terminalNumber) throws RemoteException {
        this.server = server;
        this.terminalNumber = terminalNumber;
        data = new POSDataProviderImpl(terminalNumber);
        automation = new POSAutomationProviderImpl(this);
        statusListeners = new EventSupport(terminalNumber);
    }

    public SessionServerImpl getServer() {
        return server;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public POSAutomationProvider getPOSAutomationProvider() {
        return automation;
    }

    public POSDataProvider getPOSDataProvider() {
        return data;
    }

    public void addListener(String listenerName, POSEventListener listener) {
        statusListeners.add(listenerName, listener);
    }

    public void removeListener(String listenerName, POSEventListener listener) {
        statusListeners.remove(listenerName, listener);
    }

    public synchronized boolean waitUntilReady(int millis) {
        long deadline = System.currentTimeMillis() + millis;
        long left = millis;
        while (!ready && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
            left = deadline - System.currentTimeMillis();
        }
        return ready;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /** Takes the session for one client; false when another holds it. */
    public synchronized boolean hold() {
        if (held) {
            return false;
        }
        held = true;
        return true;
    }

    public void release() {
        synchronized (this) {
            held = false;
        }
        log("session released");
        server.sessionReleased();
    }

    public synchronized void startApplication() {
        if (ready || starting) {
            return;
        }
        starting = true;
        log("starting terminal application");
        new Thread("start-" + terminalNumber) {
            public void run() {
                int steps = server.getConfig().getConfigInteger("startup.steps", 4);
                int stepMillis = server.getConfig().getConfigInteger("startup.step.millis", 100);
                for (int i = 0; i < steps; i++) {
                    statusListeners.fire(new SessionStatusEvent("sessionStatus", "Loading terminal application", i * 100 / steps));
                    try {
                        Thread.sleep(stepMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                synchronized (AEFSessionImpl.this) {
                    ready = true;
                    starting = false;
                    AEFSessionImpl.this.notifyAll();
                }
                log("terminal application ready");
                statusListeners.fire(new SessionStatusEvent("sessionReady", "Terminal application ready", 100));
            }
        }.start();
    }

    public void stopApplication() {
        synchronized (this) {
            ready = false;
        }
        log("terminal application stopped");
        statusListeners.fire(new SessionStatusEvent("sessionEnded", "Terminal application stopped", 0));
    }

    public void dumpSessionTrace() throws RemoteException {
        String file = "session_" + terminalNumber + ".trace";
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            synchronized (trace) {
                for (int i = 0; i < trace.size(); i++) {
                    out.println(trace.get(i));
                }
            }
        } catch (IOException e) {
            throw new RemoteException("Cannot write " + file, e);
        }
        log("trace written to " + file);
    }

    public void sendXML(String xml) throws AEFException {
        fire(EventXML.parse(xml));
    }

    public void sendKeySequence(String keys) {
        if (data.hasListener("KeyConsumer")) {
            fire(new POSAppEvent("keys", "KeyConsumer").setProperty("keys", keys));
        } else {
            log("keys to the terminal application: " + keys);
        }
    }

    public void toggleManagersKey() {
        boolean on;
        synchronized (this) {
            on = managersKey = !managersKey;
        }
        fire(new AEFPropertyChangeEvent("POS_DEVICE", "MANAGER_KEYLOCK", String.valueOf(on)));
    }

    /** Reports an event of the terminal to its listeners. */
    public void fire(POSAppEvent evt) {
        logger.fine(":sessionID=" + terminalNumber + ": event " + evt);
        addTrace("event " + evt);
        data.fire(evt);
    }

    public void log(String message) {
        addTrace(message);
        logger.info(":sessionID=" + terminalNumber + ": " + message);
    }

    private void addTrace(String line) {
        synchronized (trace) {
            trace.add(new Date() + " " + line);
        }
    }
}
