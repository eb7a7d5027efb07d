/*
 * Stand-in (session server, outside code): the server's logger control. A socket handler sends
 * the records of the server's loggers (com.ibm.retail.AEF) as java.util.logging XML records, in a
 * <log> element without a document type.
 */
package com.ibm.retail.AEF.util;

import com.ibm.retail.si.util.AEFException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SocketHandler;
import java.util.logging.XMLFormatter;

public class LoggerControlImpl extends UnicastRemoteObject implements LoggerControl {

    public static final int INVALID_LEVEL = 50;
    public static final int CONFIGURATION_ERROR = 51;
    public static final int SOCKET_ERROR = 52;

    private static final Logger logger = Logger.getLogger(LoggerControlImpl.class.getName());
    private static final Logger serverLogger = Logger.getLogger("com.ibm.retail.AEF");

    private final Map socketHandlers = new HashMap();
    // The loggers whose level was set, held so the level stays: the log manager holds loggers weakly.
    private final Map levelledLoggers = new HashMap();

    public LoggerControlImpl() throws RemoteException {
    }

    public void setLoggerLevel(String loggerName, String level) throws AEFException {
        Level parsed;
        try {
            parsed = Level.parse(level.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new AEFException("Invalid level " + level, INVALID_LEVEL);
        }
        Logger target = Logger.getLogger(loggerName);
        target.setLevel(parsed);
        synchronized (levelledLoggers) {
            levelledLoggers.put(loggerName, target);
        }
        logger.info("level of logger " + loggerName + " set to " + parsed);
    }

    public void readConfiguration() throws AEFException {
        try {
            LogManager.getLogManager().readConfiguration();
        } catch (IOException e) {
            throw new AEFException("Cannot read the logging configuration: " + e.getMessage(), CONFIGURATION_ERROR);
        }
        // Reading closed the socket handlers; the same sockets get new ones.
        Object[] sockets;
        synchronized (socketHandlers) {
            sockets = socketHandlers.keySet().toArray();
        }
        for (int i = 0; i < sockets.length; i++) {
            String socket = (String) sockets[i];
            int colon = socket.lastIndexOf(':');
            addSocketHandler(socket.substring(0, colon), Integer.parseInt(socket.substring(colon + 1)));
        }
        logger.info("logging configuration read again");
    }

    public void addSocketHandler(String host, int port) throws AEFException {
        SocketHandler handler;
        try {
            handler = new SocketHandler(host, port);
        } catch (IOException e) {
            throw new AEFException("Cannot connect to " + host + ":" + port + ": " + e.getMessage(), SOCKET_ERROR);
        }
        handler.setLevel(Level.ALL);
        handler.setFormatter(new XMLFormatter() {
            public String getHead(Handler h) {
                return "<log>\n";
            }
        });
        synchronized (socketHandlers) {
            Handler old = (Handler) socketHandlers.put(host + ":" + port, handler);
            if (old != null) {
                serverLogger.removeHandler(old);
                old.close();
            }
        }
        serverLogger.addHandler(handler);
        logger.info("log records sent to " + host + ":" + port);
    }

    public void removeSocketHandler(String host, int port) {
        Handler handler;
        synchronized (socketHandlers) {
            handler = (Handler) socketHandlers.remove(host + ":" + port);
        }
        if (handler != null) {
            serverLogger.removeHandler(handler);
            handler.close();
        }
    }
}
