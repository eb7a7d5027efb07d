package util;

import com.ibm.retail.AEF.factory.BundleFactory;
import com.ibm.retail.si.util.AEFBundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reports heap size and free memory before and after a gc request once a minute until stopReporter
 * is called.
 */
public class MemoryReporterThread extends Thread {
	private static Log log = LogFactory.getLog(MemoryReporterThread.class);
	Runtime runtime;
	private volatile boolean runReporter;
	long totalMemory, freeMemory;
	File outputFile;
	PrintWriter pwOut;
	boolean fileOutput = false;
	boolean logOut = false;
	long startTime;

	public MemoryReporterThread() {
		String thisFileName = null;
		try {
			AEFBundle configBundle = BundleFactory.getBundle("config");
			thisFileName = configBundle.getString("memory.report.filename");
		} catch (Exception mre) {
			log.warn("No config for MemoryReporterThread");
		}
		startTime = (new java.util.Date()).getTime();

		runtime = Runtime.getRuntime();
		runReporter = true;
		setOutput(thisFileName);
		log.info("Created MemoryReporterThread");
	}

	/**
	 * An open file takes precedence over the log, which takes precedence over the console.
	 */
	public void println(String lineToPrint) {
		if (fileOutput) {
			pwOut.println(lineToPrint);
		} else if (logOut) {
			log.debug(lineToPrint);
		} else {
			System.out.println(lineToPrint);
		}
	}

	public void run() {
		log.info("Running MemoryReporterThread...");
		while (runReporter) {

			try {
				totalMemory = Runtime.getRuntime().totalMemory();
				freeMemory = Runtime.getRuntime().freeMemory();
				println("MemoryReporterThread: Time: "
						+ ((new java.util.Date()).getTime() - startTime) / 1000
						+ ", jvm heap size = " + totalMemory);
				println("MemoryReporterThread: Free memory before gc = "
						+ freeMemory);
				// Allocated is total minus the post-gc reading in units of 1000 bytes, e.g.
				// 64,000,000 - 24,000,000 gives 40000K.
				System.gc();
				freeMemory = runtime.freeMemory();
				println("MemoryReporterThread: Free memory after gc  = "
						+ freeMemory);
				println("MemoryReporterThread: Allocated memory = "
						+ (totalMemory - freeMemory) / 1000 + "K\n");
				// runReporter is read only at the top of the loop, so a stop takes effect after
				// this sleep ends.
				currentThread().sleep(60 * 1000);

			} catch (Exception e) {
				log.error("MemoryReporterThread: error ::: " + e.getMessage());
				e.printStackTrace();
			}
		}
		// The report file is closed once the reporter stops.
		if (pwOut != null) {
			pwOut.close();
		}
	}

	public void setOutput(String thisFileName) {
		/**
		 * Sets memory report output to the specified file, System.out, or to a
		 * Logger. Specify "System.out" to send to console. Specify "log" to add
		 * (as debug data) info to the application's logging facility. Specify
		 * any other value to log info to a file with that name.
		 */

		fileOutput = false;
		// A file opened by an earlier call is closed before the output changes.
		if (pwOut != null) {
			pwOut.close();
		}
		if (thisFileName != null) {
			if (thisFileName.equalsIgnoreCase("System.out")
					|| thisFileName.equalsIgnoreCase("log")) {
				if (thisFileName.equalsIgnoreCase("log")) {
					logOut = true;
				}
			} else {
				try {
					outputFile = new File(thisFileName);
					// Autoflush writes each line as it is printed; an existing file is
					// overwritten.
					pwOut = new PrintWriter(new FileWriter(outputFile), true);
				} catch (IOException e) {
					log
							.error("MemoryReporterThread.setOutput: IO exception opening File "
									+ thisFileName);
					// fileOutput stays false here, so reports go to the log or console.
					return;
				}
				fileOutput = true;
				return;
			}
		} else {
			log.error("MemoryReporterThread.setOutput: Null file name.");
			logOut = true;
		}

	}

	public void stopReporter() {
		runReporter = false;
	}
}
