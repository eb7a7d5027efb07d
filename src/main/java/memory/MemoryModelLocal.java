/*
 * Supplies memory figures for the JVM it runs in, or canned figures from testData when testMode is
 * set. Connection methods only step through the state sequence, and each setState call fires that
 * state to the listeners. System and log operations have no local source and return fixed values.
 */
package memory;

import java.rmi.RemoteException;

public class MemoryModelLocal extends MemoryModel
{
  
  /**
   * The state is set to READY at construction. No event reaches anyone here, because init()
   * creates the listener list only after the constructor returns.
   */
  MemoryModelLocal() { setState(READY); }
  
  public void connect()
  { 
    // All three states are set in turn on the caller's thread. CONNECTED restarts the refresh
    // thread when auto refresh or auto GC is on.
    setState(CONNECTING); 
    setState(CONNECTED);
    setState(READY);
  }
  
  public void disconnect()
  { 
    setState(DISCONNECTING); 
    // DISCONNECTED stops the refresh thread if one exists.
    setState(DISCONNECTED); 
  }
  
  public void runFinalization() throws RemoteException
  { 
    if (testMode) testData.runFinalization();
    else Runtime.getRuntime().runFinalization();
  }
  
  public void gc() throws RemoteException
  { 
    if (testMode) testData.gc();
    else Runtime.getRuntime().gc();
  }
  
  public long freeJVMMemory() throws RemoteException
  {
    if (testMode) return testData.freeJVMMemory();
    return Runtime.getRuntime().freeMemory();
  }
  
  public long usedJVMMemory() throws RemoteException
  {
    if (testMode) return testData.usedJVMMemory();
    // Derived as total minus free, so a 64 MB heap with 16 MB free reports 48 MB used.
    return totalJVMMemory()-freeJVMMemory(); 
    }
  
  public long maxJVMMemory() throws java.rmi.RemoteException
  {
    if (testMode) return testData.maxJVMMemory();
    return Runtime.getRuntime().maxMemory();
  }
  
  public long totalJVMMemory() throws java.rmi.RemoteException
  { 
    if (testMode) return testData.totalJVMMemory();
    return Runtime.getRuntime().totalMemory(); 
  }
  
  /**
   * The local model reports no system figures, so each of these returns -1.
   */
  public long freeSystemMemory() throws RemoteException { return -1; }
  public long usedSystemMemory() throws RemoteException { return -1; }
  
  public long usedKernelMemory() throws RemoteException { return -1; }
  public long totalSystemMemory() throws RemoteException { return -1; }
  
  /**
   * The log operations do nothing here, and isLogEnabled always reports false.
   */
  public void dumpMemoryLog() throws RemoteException {}
  public void setLogEnabled(boolean enable) throws RemoteException {}
  public boolean isLogEnabled() throws RemoteException { return false; }
  
}
