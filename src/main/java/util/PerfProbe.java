/*
 * Creating a probe starts a background thread that reports heap usage every minute.
 */
package util;

public class PerfProbe {
	
	protected MemoryReporterThread memThread;

	public PerfProbe() {
		super();
		memThread = new MemoryReporterThread();
		// The thread loops until stopReporter is called on memThread.
		memThread.start();
		
	}
	
}
