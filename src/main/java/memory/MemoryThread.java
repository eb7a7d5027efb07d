package memory;

import memory.event.MemoryEvent;

/**
 * MemoryThread
 *
 * @see MemoryModel
 * @see Memory
 * @see MemoryThread
 */
public class MemoryThread extends Thread
{
	/**
	 * Each poll lasts 500 ms. Both counters drop by this amount and fire once they reach 0 or
	 * below.
	 */
	private static final int TIMER_TICK = 500;
	
	private MemoryModel model;
	private boolean running;
	private boolean disposed;
	private boolean firstTime;
	private boolean autoRefresh;
	private boolean autoGC;
	private int gcCounter;
	private int refreshCounter;

	public MemoryThread(MemoryModel model, String name)
	{
		super(name);
		this.model = model;
		// Starting as disposed makes the first control(true) call Thread.start; later calls
		// interrupt the long sleep instead.
		disposed = true;
	}

	public void setAutoRefresh(boolean refresh)
	{
		autoRefresh = refresh;
	}
	
	public void setAutoGC(boolean gc)
	{
		autoGC = gc;
	}

	//always starts via control(true); the argument is ignored
	public void start(boolean on)
	{
		control(true);
	}
	
	public void control(boolean on)
	{
		// Holds the model's monitor so the state check and the start or interrupt happen together.
		// The thread only starts or wakes when it is not running and the model is CONNECTED or
		// READY.
		synchronized (model)
		{
			int state = model.getState();
			
			if (on && !running)
			{
				if (state == MemoryModel.CONNECTED || state == MemoryModel.READY)
				{
					if (disposed)
					{
						// Cleared here, not only in run(), so a second control(true) before the
						// new thread runs interrupts instead of starting it twice.
						disposed = false;
						super.start();
					}
					else
						interrupt();
				}
			}
			else if (!on)
			{
				interrupt();
			}
		}
	}

	private void checkRefresh()
	{
		refreshCounter -= TIMER_TICK;
		if (refreshCounter <= 0)
		{
			model.fireMemoryEvent(new MemoryEvent(model, MemoryModel.REFRESH));
			if (firstTime)
			{
				//fire a second refresh on the first pass
				model.fireMemoryEvent(new MemoryEvent(model, MemoryModel.REFRESH));
				firstTime = false;
			}
			// The counter reloads from the model's rate. Example: a rate of 2000 fires every 4
			// ticks.
			refreshCounter = model.getRefreshRate();
		}
	}

	private void checkGC()
	{
		gcCounter -= TIMER_TICK;
		if (gcCounter <= 0)
		{
			model.fireMemoryEvent(new MemoryEvent(model, MemoryModel.GC_REFRESH));
			gcCounter = model.getGCRefreshRate();
		}
	}

	public void run()
	{
		disposed = false;
		firstTime = true;
		
		while (!disposed)
		{
			running = true;
			// Events fire only while the model is READY. The thread keeps ticking in other states
			// until auto refresh is turned off.
			while (model.isAutoRefresh())
			{
				if (model.getState() == MemoryModel.READY)
				{
					if (autoGC)
						checkGC();

					if (autoRefresh)
						checkRefresh();
				}

				try
				{
					// An interrupt during a tick is swallowed and polling continues.
					Thread.sleep(TIMER_TICK);
				}
				catch (InterruptedException ie)
				{
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			running = false;

			try
			{
				//refresh is off: wait for an interrupt from control(...)
				Thread.sleep(9999999L);
			}
			catch (InterruptedException ie)
			{
				//will wake up here when restarted
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * disposed is set before the interrupt so the woken outer loop exits. run() ends only after
	 * the inner loop has also ended.
	 */
	public void dispose()
	{
		disposed = true;
		control(false);
	}
}
