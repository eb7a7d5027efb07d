/*
 * Stand-in (session server, outside code): this JVM's one session server, built from
 * sessionserver.properties. When the registry port is free on this machine it also creates an RMI
 * registry there and binds the server as "SessionServer" and its JVM's DebugMemory as
 * "DebugMemory". Its main runs the server alone.
 */
package com.ibm.retail.AEF.server;

import com.ibm.retail.AEF.factory.BundleFactory;
import com.ibm.retail.AEF.util.DebugMemoryImpl;
import com.ibm.retail.si.util.AEFBundle;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.util.logging.Logger;

public class AEFBase {

    private static final Logger logger = Logger.getLogger(AEFBase.class.getName());
    /** The parent of the stand-in's loggers; its records reach the console only when the server runs alone. */
    private static final Logger serverLogger = Logger.getLogger("com.ibm.retail.AEF");
    private static AEFBase instance;

    private final SessionServerImpl server;
    private Registry registry;

    private AEFBase() throws AEFException {
        serverLogger.setUseParentHandlers(false);
        AEFBundle config = BundleFactory.getBundle("sessionserver");
        try {
            server = new SessionServerImpl(config);
        } catch (RemoteException e) {
            throw new AEFException("Cannot export the session server: " + e.getMessage(), 1);
        }
        int port = config.getConfigInteger("registry.port", Registry.REGISTRY_PORT);
        try {
            registry = LocateRegistry.createRegistry(port);
            registry.rebind("SessionServer", server);
            registry.rebind("DebugMemory", new DebugMemoryImpl(config.getString("memory.log.file")));
            logger.info("Session server bound as rmi://localhost:" + port + "/SessionServer, with its DebugMemory");
        } catch (ExportException e) {
            logger.info("Registry port " + port + " is in use; the session server serves this process only");
        } catch (RemoteException e) {
            throw new AEFException("Cannot bind the session server: " + e.getMessage(), 1);
        }
    }

    public static synchronized AEFBase getInstance() throws AEFException {
        if (instance == null) {
            instance = new AEFBase();
        }
        return instance;
    }

    public SessionServer getSessionServer() throws AEFException {
        return server;
    }

    public static void main(String[] args) throws AEFException {
        AEFBase base = getInstance();
        serverLogger.setUseParentHandlers(true);
        if (base.registry == null) {
            System.err.println("The registry port is in use: is another session server running?");
            System.exit(1);
        }
        System.out.println("Session server " + base.server.getID() + " running; stop it with Ctrl-C.");
    }
}
