/*
 * Stand-in (session server, outside code): the static RMI stub of DebugMemoryImpl, so its clients
 * see a class of this package. Each call names its method by the RMI method hash: the first eight
 * bytes, low byte first, of the SHA-1 of the method's name and descriptor written as UTF.
 */
package com.ibm.retail.AEF.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DebugMemoryImpl_Stub extends RemoteStub implements DebugMemory {

    private static final long serialVersionUID = 2;
    private static final Class[] NONE = new Class[0];

    public DebugMemoryImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    public void runFinalization() throws RemoteException {
        invoke("runFinalization", "()V", NONE, null);
    }

    public void gc() throws RemoteException {
        invoke("gc", "()V", NONE, null);
    }

    public long freeJVMMemory() throws RemoteException {
        return ((Long) invoke("freeJVMMemory", "()J", NONE, null)).longValue();
    }

    public long usedJVMMemory() throws RemoteException {
        return ((Long) invoke("usedJVMMemory", "()J", NONE, null)).longValue();
    }

    public long maxJVMMemory() throws RemoteException {
        return ((Long) invoke("maxJVMMemory", "()J", NONE, null)).longValue();
    }

    public long totalJVMMemory() throws RemoteException {
        return ((Long) invoke("totalJVMMemory", "()J", NONE, null)).longValue();
    }

    public long freeSystemMemory() throws RemoteException {
        return ((Long) invoke("freeSystemMemory", "()J", NONE, null)).longValue();
    }

    public long usedSystemMemory() throws RemoteException {
        return ((Long) invoke("usedSystemMemory", "()J", NONE, null)).longValue();
    }

    public long usedKernelMemory() throws RemoteException {
        return ((Long) invoke("usedKernelMemory", "()J", NONE, null)).longValue();
    }

    public long totalSystemMemory() throws RemoteException {
        return ((Long) invoke("totalSystemMemory", "()J", NONE, null)).longValue();
    }

    public void dumpMemoryLog() throws RemoteException {
        invoke("dumpMemoryLog", "()V", NONE, null);
    }

    public void setLogEnabled(boolean enable) throws RemoteException {
        invoke("setLogEnabled", "(Z)V", new Class[] {boolean.class}, new Object[] {Boolean.valueOf(enable)});
    }

    public boolean isLogEnabled() throws RemoteException {
        return ((Boolean) invoke("isLogEnabled", "()Z", NONE, null)).booleanValue();
    }

    private Object invoke(String name, String descriptor, Class[] types, Object[] args) throws RemoteException {
        try {
            return ref.invoke(this, DebugMemory.class.getMethod(name, types), args, hash(name + descriptor));
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    private static long hash(String signature) throws IOException, NoSuchAlgorithmException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(signature);
        out.flush();
        byte[] digest = MessageDigest.getInstance("SHA").digest(bytes.toByteArray());
        long hash = 0;
        for (int i = 0; i < 8; i++) {
            hash += ((long) (digest[i] & 0xFF)) << (i * 8);
        }
        return hash;
    }
}
