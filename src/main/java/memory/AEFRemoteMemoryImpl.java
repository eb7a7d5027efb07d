/*
 * Adapts a remote debug-memory object to the MemoryAccess interface. The constructor casts the
 * given RMI stub once, and every method forwards its call unchanged to that stub. Any
 * RemoteException from the far side passes straight to the caller.
 */
package memory;

import java.rmi.Remote;
import java.rmi.RemoteException;

public class AEFRemoteMemoryImpl implements MemoryAccess
{
  /**
   * Stub for the remote debug-memory service; it is set only by the constructor.
   */
  private com.ibm.retail.AEF.util.DebugMemory debugMemory;
  
  /**
   * The cast fails with ClassCastException at construction if the stub does not implement the util
   * DebugMemory remote type.
   */
  public AEFRemoteMemoryImpl(Remote rmi) { debugMemory = (com.ibm.retail.AEF.util.DebugMemory)rmi; }
  
  public void runFinalization() throws RemoteException { debugMemory.runFinalization(); }
  public void gc() throws RemoteException { debugMemory.gc(); }
  
  public long freeJVMMemory() throws RemoteException { return debugMemory.freeJVMMemory(); }
  public long usedJVMMemory() throws RemoteException { return debugMemory.usedJVMMemory(); }
  public long maxJVMMemory() throws RemoteException { return debugMemory.maxJVMMemory(); }
  public long totalJVMMemory() throws RemoteException { return debugMemory.totalJVMMemory(); }
  
  public long freeSystemMemory() throws RemoteException { return debugMemory.freeSystemMemory(); }
  public long usedSystemMemory() throws RemoteException { return debugMemory.usedSystemMemory(); }
  public long usedKernelMemory() throws RemoteException { return debugMemory.usedKernelMemory(); }
  public long totalSystemMemory() throws RemoteException { return debugMemory.totalSystemMemory(); }
  
  public void dumpMemoryLog() throws RemoteException { debugMemory.dumpMemoryLog(); }
  public void setLogEnabled(boolean enable) throws RemoteException { debugMemory.setLogEnabled(enable); }
  public boolean isLogEnabled() throws RemoteException { return debugMemory.isLogEnabled(); }
  
}
