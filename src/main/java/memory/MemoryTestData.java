/*
 * Answers the memory queries from a caller-supplied int array: indexes 0 to 3 give max, total,
 * used and free JVM memory, the four system and kernel figures are always -1, logging always
 * reports off, and gc, finalization and the log calls do nothing.
 */
package memory;

import java.rmi.RemoteException;

public class MemoryTestData implements MemoryAccess
{
	/**
	 * Holds the caller's array itself; each getter reads one fixed index, so the array must be
	 * long enough for the index read.
	 */
	private int[] data;

	public MemoryTestData(int[] d)
	{
		data = d;
	}
	
	public long maxJVMMemory() throws RemoteException
	{
		return data[0];
	}
	
	public long totalJVMMemory() throws RemoteException
	{
		return data[1];
	}
	
	public long usedJVMMemory() throws RemoteException
	{
		return data[2];
	}
	
	public long freeJVMMemory() throws RemoteException
	{
		return data[3];
	}
	
	public void runFinalization() throws RemoteException
	{
	}
	
	public void gc() throws RemoteException
	{
	}

	public long freeSystemMemory() throws RemoteException
	{
		return -1;
	}
	public long usedSystemMemory() throws RemoteException
	{
		return -1;
	}
	public long usedKernelMemory() throws RemoteException
	{
		return -1;
	}
	public long totalSystemMemory() throws RemoteException
	{
		return -1;
	}

	public void dumpMemoryLog() throws RemoteException
	{
	}

	public void setLogEnabled(boolean enable) throws RemoteException
	{
	}

	public boolean isLogEnabled() throws RemoteException
	{
		return false;
	}
}
