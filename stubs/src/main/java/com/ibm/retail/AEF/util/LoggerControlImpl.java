/* Stand-in (session server, outside code): the server's logger control. */
package com.ibm.retail.AEF.util;

import com.ibm.retail.si.util.AEFException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggerControlImpl extends UnicastRemoteObject implements LoggerControl {

    public static final int INVALID_LEVEL = 50;
    public static final int CONFIGURATION_ERROR = 51;

    private static final Logger logger = Logger.getLogger(LoggerControlImpl.class.getName());

    public LoggerControlImpl() throws RemoteException {
    }

    public void setLoggerLevel(String loggerName, String level) throws AEFException {
        Level parsed;
        try {
            parsed = Level.parse(level.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new AEFException("Invalid level " + level, INVALID_LEVEL);
        }
        Logger.getLogger(loggerName).setLevel(parsed);
        logger.info("level of logger " + loggerName + " set to " + parsed);
    }

    public void readConfiguration() throws AEFException {
        try {
            LogManager.getLogManager().readConfiguration();
        } catch (IOException e) {
            throw new AEFException("Cannot read the logging configuration: " + e.getMessage(), CONFIGURATION_ERROR);
        }
        logger.info("logging configuration read again");
    }
}
