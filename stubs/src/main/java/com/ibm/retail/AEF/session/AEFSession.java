/*
 * Stand-in (session server, outside code): the session of one terminal. Its status listeners
 * register through EventSource under "SessionStatusListener".
 */
package com.ibm.retail.AEF.session;

import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.EventSource;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;

public interface AEFSession extends EventSource {

    String getTerminalNumber() throws RemoteException;

    POSAutomationProvider getPOSAutomationProvider() throws RemoteException, AEFException;

    POSDataProvider getPOSDataProvider() throws RemoteException, AEFException;

    /** Waits up to millis for the terminal application to be ready; true when it is. */
    boolean waitUntilReady(int millis) throws RemoteException, AEFException;

    boolean isReady() throws RemoteException;

    /** Gives back a session taken with getAvailableSession. */
    void release() throws RemoteException, AEFException;

    void startApplication() throws RemoteException, AEFException;

    void stopApplication() throws RemoteException, AEFException;

    /** Writes the session's trace, the events and messages of its terminal, to a file. */
    void dumpSessionTrace() throws RemoteException;

    /** Takes the XML string as an event the terminal reports (see EventXML). */
    void sendXML(String xml) throws RemoteException, AEFException;

    /** Keys typed on the terminal: they reach the key consumers, when any hold the keyboard, or the application. */
    void sendKeySequence(String keys) throws RemoteException, AEFException;

    /** Turns the manager keylock; the change is the POS_DEVICE/MANAGER_KEYLOCK property. */
    void toggleManagersKey() throws RemoteException, AEFException;
}
