package memory;

import java.rmi.AccessException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import memory.event.MemoryEvent;

/**
 * MemoryModelRMI
 *
 * @see MemoryModel
 * @see Memory
 * @see MemoryThread
 */
public class MemoryModelRMI extends MemoryModel
{
	public static final int DEFAULT_PORT = 11099;

	private String rmiHost;
	private int rmiPort;
	private String rmiObject;
	private int connectTimeout;
	private int retryCount;

	Remote mRemoteObject;
	MemoryAccess mMemoryAccess;

	public MemoryModelRMI()
	{
		rmiPort = DEFAULT_PORT;
		setState(DISCONNECTED);
	}
	
	public MemoryModelRMI(String host, int port, String object)
	{
		super();
		rmiHost = host;
		rmiPort = port;
		rmiObject = object;
		setState(DISCONNECTED);
	}

	public String getRMIHost()
	{
		return rmiHost;
	}
	
	public void setRMIHost(String host)
	{
		rmiHost = host.trim();
	}

	public int getRMIPort()
	{
		return rmiPort;
	}
	
	public void setRMIPort(int port)
	{
		rmiPort = port;
	}

	public String getRMIObject()
	{
		return rmiObject;
	}
	
	public void setRMIObject(String object)
	{
		rmiObject = object;
	}

	public void setRetryCount(int retry)
	{
		retryCount = retry;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public void setConnectTimeout(int timeout)
	{
		connectTimeout = timeout;
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	/**
	 * The lookup runs on a new thread so the caller does not block through the retry pauses.
	 * Nothing happens while CONNECTED or READY. READY and a new mMemoryAccess are set only when
	 * the remote object's class name starts with the expected prefix.
	 */
	public synchronized void connect()
	{
		if (state != CONNECTED && state != READY)
		{
			Thread connectThread = new Thread()
			{
				public void run()
				{
					try
					{
						mRemoteObject = connectToRMI();
						
						if (mRemoteObject != null)
						{
							String className = mRemoteObject.getClass().getName();
							if (className.startsWith("com.ibm.retail.AEF.util.DebugMemory"))
							{
								mMemoryAccess = new AEFRemoteMemoryImpl(mRemoteObject);
								setState(READY);
							}
							
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			connectThread.start();
		}
		else
			System.out.println("MemoryModelRMI.connect: Already Connected");
	}

	final synchronized Remote connectToRMI()
	{
		Remote r = null;
		// The count restarts at 0 on every connect, replacing any value given to setRetryCount.
		retryCount = 0;

		// A lookup only starts from DISCONNECTED; any other state logs a message and returns null.
		if (state != DISCONNECTED)
		{
			System.out.println("MemoryModelRMI.connect invalid state: " + state);
			return null;
		}

		if (rmiHost != null && rmiHost.length() != 0 && rmiPort > 0)
		{
			//skip if already busy connecting
			if (state != CONNECTING && state != CONNECTED)
			{
				setState(CONNECTING);

				try
				{
					retryConnect = true;
					Registry reg = LocateRegistry.getRegistry(rmiHost, rmiPort);
					// The loop ends only when a lookup returns an object or disconnect() clears
					// retryConnect. Every failure type goes round again after the pause.
					while (retryConnect)
					{
						try
						{
							r = reg.lookup(rmiObject);
						}
						catch (ConnectException ce)
						{
							// After more than 3 connect failures, CONNECT_EXCEPTION fires on each
							// further attempt instead of CONNECTING, but retrying does not stop.
							if (++retryCount > 3)
							{
								fireMemoryEvent(new MemoryEvent(this, CONNECT_EXCEPTION));
							}
							else
								fireMemoryEvent(new MemoryEvent(this, CONNECTING));
						}
						catch (NotBoundException nbe)
						{
							fireMemoryEvent(new MemoryEvent(this, NOTBOUND_EXCEPTION));
						}
						catch (AccessException ae)
						{
							fireMemoryEvent(new MemoryEvent(this, ACCESS_EXCEPTION));
						}
						catch (RemoteException re)
						{
							re.printStackTrace();
							fireMemoryEvent(new MemoryEvent(this, REMOTE_EXCEPTION));
						}

						if (r != null)
							retryConnect = false;

						//don't wait on last attempt
						if (retryConnect)
						{
							//pause before retrying (will be notified in disconnect)
							try
							{
								// wait releases this monitor, so the synchronized disconnect() can
								// run and notify to cut the 1500 ms pause short.
								wait(1500);
							}
							catch (Exception e)
							{
							}
						}
					}

					if (r != null)
						setState(CONNECTED);
					else
						setState(DISCONNECTED);

				}
				catch (RemoteException re)
				{
					re.printStackTrace();
				}
			}

			System.out.println("--- out of rmi connect---");
		}
		else
		{
			// INVALID_HOST fires when the host is null or empty or the port is not positive; no
			// registry call is made.
			fireMemoryEvent(new MemoryEvent(this, INVALID_HOST));
		}

		return r;
	}

	/**
	 * Clearing retryConnect while CONNECTING or CONNECTED lets the retry loop exit at its next
	 * check. Every path ends DISCONNECTED with mMemoryAccess set to null.
	 */
	public synchronized void disconnect()
	{
		switch (state)
		{
			case CONNECTING:
			case CONNECTED:
				setState(DISCONNECTING);
				retryConnect = false;
				//notify retry connect of disconnect
				notify();
				break;

			case READY:
				setState(DISCONNECTING);
				notify();
				break;

			default:
				break;
		}

		setState(DISCONNECTED);
		mMemoryAccess = null;
	}

	/*************************
	 *
	 * Access Methods
	 * Throw RemoteException if the connection was lost
	 *
	 **************************/
	
	public void runFinalization() throws RemoteException
	{
		if (testMode)
			testData.runFinalization();
		else
			mMemoryAccess.runFinalization();
	}
	
	public void gc() throws RemoteException
	{
		if (testMode)
			testData.gc();
		else
			mMemoryAccess.gc();
	}
	
	public long freeJVMMemory() throws RemoteException
	{
		if (testMode)
			return testData.freeJVMMemory();
		else
			return mMemoryAccess.freeJVMMemory();
	}

	public long usedJVMMemory() throws RemoteException
	{
		if (testMode)
			return testData.usedJVMMemory();
		else
			return (totalJVMMemory() - freeJVMMemory());
	}

	public long maxJVMMemory() throws RemoteException
	{
		if (testMode)
			return testData.maxJVMMemory();
		else
			return mMemoryAccess.maxJVMMemory();
	}

	public long totalJVMMemory() throws RemoteException
	{
		if (testMode)
			return testData.totalJVMMemory();
		else
			return mMemoryAccess.totalJVMMemory();
	}

	public long freeSystemMemory() throws RemoteException
	{
		if (testMode)
			return testData.freeSystemMemory();
		else
			return mMemoryAccess.freeSystemMemory();
	}

	public long usedSystemMemory() throws RemoteException
	{
		if (testMode)
			return testData.usedSystemMemory();
		else
			return mMemoryAccess.usedSystemMemory();
	}

	public long usedKernelMemory() throws RemoteException
	{
		if (testMode)
			return testData.usedKernelMemory();
		else
			return mMemoryAccess.usedKernelMemory();
	}

	public long totalSystemMemory() throws RemoteException
	{
		if (testMode)
			return testData.totalSystemMemory();
		else
			return mMemoryAccess.totalSystemMemory();
	}

	public void dumpMemoryLog() throws RemoteException
	{
		if (testMode)
			testData.dumpMemoryLog();
		else
			mMemoryAccess.dumpMemoryLog();
	}

	public void setLogEnabled(boolean enable) throws RemoteException
	{
		if (testMode)
			testData.setLogEnabled(enable);
		else
			mMemoryAccess.setLogEnabled(enable);
	}

	public boolean isLogEnabled() throws RemoteException
	{
		if (testMode)
			return testData.isLogEnabled();
		else
			return mMemoryAccess.isLogEnabled();
	}

}
