/*
 * Declares the memory operations shared by the local and remote models, along with the integer
 * codes they use. Values 0 to 6 are connection states and 7 to 10 are refresh events. Values 21 to
 * 25 are error codes. MemoryModel.setState fires the state value as an event type, so states,
 * events and errors share one number space, and Memory.memoryEvent switches on it.
 */
package memory;

import java.rmi.RemoteException;

public interface MemoryAccess
{
  
  // States
  public static final int RESET = 0;
  public static final int INIT = 1;
  public static final int CONNECTING = 2;
  public static final int CONNECTED = 3;
  public static final int READY = 4;
  public static final int DISCONNECTING = 5;
  public static final int DISCONNECTED = 6;
  
  public static final int REFRESH = 7;
  public static final int GC_REFRESH = 8;
  public static final int AUTO_REFRESH = 9;
  public static final int AUTO_GC_REFRESH = 10;
  
  public static final int CONNECT_EXCEPTION = 21;
  public static final int NOTBOUND_EXCEPTION = 22;
  public static final int ACCESS_EXCEPTION = 23;
  public static final int REMOTE_EXCEPTION = 24;
  public static final int INVALID_HOST = 25;
  
  /**
   * 1024*1024. The byteToMeg and byteToKilo methods in MemoryModel divide by these.
   */
  public static final int BYTES_PER_MEG = 1048576;
  public static final int BYTES_PER_KILO = 1024;
  
  public void runFinalization() throws RemoteException;
  public void gc() throws RemoteException;
  
  // Memory methods for the JVM
  public long freeJVMMemory() throws RemoteException;
  public long usedJVMMemory() throws RemoteException;
  public long maxJVMMemory() throws java.rmi.RemoteException;
  public long totalJVMMemory() throws java.rmi.RemoteException;
  
  // Memory methods for the native system
  public long freeSystemMemory() throws RemoteException;
  public long usedSystemMemory() throws RemoteException;
  public long usedKernelMemory() throws RemoteException;
  public long totalSystemMemory() throws RemoteException;
  
  public void dumpMemoryLog() throws RemoteException;
  public void setLogEnabled(boolean enable) throws RemoteException;
  public boolean isLogEnabled() throws RemoteException;
  
}
