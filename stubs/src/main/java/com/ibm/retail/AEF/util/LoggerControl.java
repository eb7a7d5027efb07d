/* Stand-in (session server, outside code): controls the server's java.util.logging loggers. */
package com.ibm.retail.AEF.util;

import com.ibm.retail.si.util.AEFException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LoggerControl extends Remote {

    /** Sets a logger's level by its name, such as FINE or WARNING; a bad level is an error. */
    void setLoggerLevel(String loggerName, String level) throws RemoteException, AEFException;

    /** Reads the logging configuration again; the socket handlers stay. */
    void readConfiguration() throws RemoteException, AEFException;

    /** Sends the server's log records, as XML records, to a socket on host:port. */
    void addSocketHandler(String host, int port) throws RemoteException, AEFException;

    void removeSocketHandler(String host, int port) throws RemoteException, AEFException;
}
