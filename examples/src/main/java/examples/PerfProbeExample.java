package examples;

import util.PerfProbe;

/**
 * Example: a program that starts a PerfProbe and keeps running, so its memory report shows once
 * a minute where config.properties' memory.report.filename sends it (a file, log or System.out).
 */
public class PerfProbeExample {

	public static void main(String[] args) throws InterruptedException {
		new PerfProbe();
		Thread.sleep(Long.MAX_VALUE);
	}
}
