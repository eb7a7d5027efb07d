/* Stand-in (session server, outside code): the memory figures of the server's JVM, over RMI. */
package com.ibm.retail.AEF.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DebugMemory extends Remote {

    void runFinalization() throws RemoteException;

    void gc() throws RemoteException;

    long freeJVMMemory() throws RemoteException;

    long usedJVMMemory() throws RemoteException;

    long maxJVMMemory() throws RemoteException;

    long totalJVMMemory() throws RemoteException;

    /** The system figures are not measured: each is -1. */
    long freeSystemMemory() throws RemoteException;

    long usedSystemMemory() throws RemoteException;

    long usedKernelMemory() throws RemoteException;

    long totalSystemMemory() throws RemoteException;

    /** Writes the samples taken while logging was on. */
    void dumpMemoryLog() throws RemoteException;

    void setLogEnabled(boolean enable) throws RemoteException;

    boolean isLogEnabled() throws RemoteException;
}
