package memory;

import java.util.Vector;

import memory.event.MemoryEvent;
import memory.event.MemoryListener;

// provides memory services for gui classes
// it provides a set of common information and events to implementing classes
public abstract class MemoryModel implements MemoryAccess
{
  /**
   * These equal Memory.LOCAL and Memory.REMOTE, which Memory passes straight to createMemoryModel.
   */
  public static final int LOCAL = 0;
  public static final int REMOTE = 1;
  
  protected int state;
  
  protected int refreshRate;
  protected int gcRefreshRate;
  protected boolean retryConnect;
  protected boolean autoRefresh;
  protected boolean autoGC;
  
  // all components that want memory events must implement the MemoryListener interface
  protected Vector memoryListeners;
  
  protected MemoryThread refreshThread;
  
  protected boolean testMode;
  protected MemoryTestData testData;
  
  public static MemoryModel createMemoryModel(int type)
  {
    if (type==LOCAL) return createMemoryModel();
    else return createMemoryModel(null, MemoryModelRMI.DEFAULT_PORT, null);
  }
  
  public static MemoryModel createMemoryModel()
  { 
    MemoryModel model = new MemoryModelLocal();
    // init runs after the constructor, so it overwrites these fields. MemoryModelLocal fires READY
    // while memoryListeners is still null, so that event reaches no one.
    model.init(model);
    return model;
  } 
  
  public static MemoryModel createMemoryModel(String rmiHost, int rmiPort, String rmiObject)
  {
    MemoryModel model = new MemoryModelRMI(rmiHost, rmiPort, rmiObject);
    model.init(model);
    return model;
  }
  
  protected void init(MemoryModel model)
  {
    // Auto refresh and auto GC start enabled, but no refresh thread exists until setAutoRefresh or
    // setAutoGC is called.
    refreshRate = 2000;
    gcRefreshRate = 2000;
    autoRefresh = true;
    autoGC = true;
    
    memoryListeners = new Vector();
    
    testData = new MemoryTestData(new int[3]);
  }
  
  public abstract void connect();
  public abstract void disconnect();
  
  public synchronized void dispose() {
	disconnect();
	if (refreshThread!=null) refreshThread.dispose();
	refreshThread = null;
  }
  
  private void createThread()
  {
    refreshThread = new MemoryThread(this,"MemoryDebug");
  }
  
  public float byteToMeg(float count) { return count/BYTES_PER_MEG; }
  public float byteToKilo(float count) { return count/BYTES_PER_KILO; }
  
  public synchronized int getRefreshRate() { return refreshRate; }
  public synchronized void setRefreshRate(int i) { refreshRate = i; }
  
  public synchronized int getGCRefreshRate() { return gcRefreshRate; }
  public synchronized void setGCRefreshRate(int i) { gcRefreshRate = i; }

  public synchronized boolean isConnected() { return state==CONNECTED || state==READY; }
  
  public synchronized boolean isAutoRefresh() { return autoRefresh; }
  public synchronized void setAutoRefresh(boolean b) 
  { 
    autoRefresh = b;
    // The thread is created lazily and runs while either auto refresh or auto GC is on.
    if (refreshThread==null) createThread();
    refreshThread.setAutoRefresh(autoRefresh);
    refreshThread.control(autoRefresh || autoGC);
    fireMemoryEvent(new MemoryEvent(this, AUTO_REFRESH));
  }
  
  public synchronized boolean isAutoGC() { return autoGC; }
  public synchronized void setAutoGC(boolean b) 
  { 
    autoGC = b;
    if (refreshThread==null) createThread();
    refreshThread.setAutoGC(autoGC);
    refreshThread.control(autoGC || autoRefresh);
    
    fireMemoryEvent(new MemoryEvent(this, AUTO_GC_REFRESH));
  }
  
  public boolean isTestMode() { return testMode; }
  public void setTestMode(boolean mode) { testMode = mode; }
  
  public void setTestData(int[] data) 
  { 
    testData = new MemoryTestData(data); 
    fireMemoryEvent(new MemoryEvent(this, REFRESH));
  }

  public synchronized int getState() { return state; }
  
  public void reset() { fireMemoryEvent(new MemoryEvent(this, RESET)); }
  
  protected synchronized void setState(int newState)
  { 
    // An event fires even when the state is unchanged. Listeners run while this lock is held.
    state = newState;
    
    switch(state)
    {
      case CONNECTED:
        if (refreshThread!=null)
          refreshThread.control(isAutoRefresh() || isAutoGC());
        break;
      case DISCONNECTED:
          if (refreshThread!=null) 
            refreshThread.control(false);
        break;
      default:
    }
    
    fireMemoryEvent(new MemoryEvent(this,state));
  }
  
  public void fireMemoryEvent(MemoryEvent event)
  {
    // if there aren't any listeners
    if (memoryListeners==null) return;
    
    // Listeners are called on the caller's thread, from a copy taken under the list's lock, so
    // no listener runs while that lock is held: a listener that waits for the model's lock
    // can't deadlock with setState, which holds the model's lock while it fires. A listener may
    // add or remove listeners during the loop; that affects later events only.
    Object[] listeners;
    synchronized(memoryListeners)
    {
      listeners = memoryListeners.toArray();
    }
    // notify listeners last to first
    for(int i=listeners.length-1; i>=0; i--)
    {
      MemoryListener l = (MemoryListener)listeners[i];
      l.memoryEvent(event);
    }
  }
  
  /** Adds a memory listener for memory events
      *@param listener
      */
  public void addMemoryListener(MemoryListener listener)
  {
    if (memoryListeners==null) memoryListeners = new Vector();
    synchronized(memoryListeners)
    {
      // Duplicates are ignored, so each listener gets an event only once.
      if (!memoryListeners.contains(listener)) memoryListeners.add(listener);
    }
  }
  
  /** Removes a memory listener for memory events
      *@param listener
      */
  public void removeMemoryListener(MemoryListener listener)
  {
    // Relies on memoryListeners existing, which init() guarantees.
    synchronized(memoryListeners)
    {
      memoryListeners.remove(listener);
    }
  }
  
}
