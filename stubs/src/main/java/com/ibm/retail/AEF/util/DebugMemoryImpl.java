/*
 * Stand-in (session server, outside code): the server JVM's own Runtime figures. While logging is
 * on it samples them every second; dumpMemoryLog writes those samples to the file the settings
 * name (memory.log.file). Exported through its static stub, DebugMemoryImpl_Stub.
 */
package com.ibm.retail.AEF.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public class DebugMemoryImpl extends UnicastRemoteObject implements DebugMemory {

    private static final Logger logger = Logger.getLogger(DebugMemoryImpl.class.getName());

    private final String logFile;
    private final List samples = new ArrayList();
    private Timer sampler;

    public DebugMemoryImpl(String logFile) throws RemoteException {
        this.logFile = logFile;
    }

    public void runFinalization() {
        Runtime.getRuntime().runFinalization();
    }

    public void gc() {
        Runtime.getRuntime().gc();
    }

    public long freeJVMMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public long usedJVMMemory() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public long maxJVMMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public long totalJVMMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public long freeSystemMemory() {
        return -1;
    }

    public long usedSystemMemory() {
        return -1;
    }

    public long usedKernelMemory() {
        return -1;
    }

    public long totalSystemMemory() {
        return -1;
    }

    public synchronized void dumpMemoryLog() throws RemoteException {
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile))) {
            out.println("# time, used, total, max (bytes)");
            for (int i = 0; i < samples.size(); i++) {
                out.println(samples.get(i));
            }
        } catch (IOException e) {
            throw new RemoteException("Cannot write " + logFile, e);
        }
        logger.info(samples.size() + " memory samples written to " + logFile);
    }

    public synchronized void setLogEnabled(boolean enable) {
        if (enable && sampler == null) {
            sampler = new Timer("memory-log", true);
            sampler.schedule(new TimerTask() {
                public void run() {
                    synchronized (DebugMemoryImpl.this) {
                        samples.add(new Date() + ", " + usedJVMMemory() + ", " + totalJVMMemory() + ", " + maxJVMMemory());
                    }
                }
            }, 0, 1000);
        } else if (!enable && sampler != null) {
            sampler.cancel();
            sampler = null;
        }
        logger.info("memory log " + (enable ? "enabled" : "disabled"));
    }

    public synchronized boolean isLogEnabled() {
        return sampler != null;
    }
}
