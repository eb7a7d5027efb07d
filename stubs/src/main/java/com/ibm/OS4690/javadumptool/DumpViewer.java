/*
 * Stand-in for the dump-analysis host (outside code): its start. It reads the dump file given as
 * the argument and shows the SI object locator plug-in in a TraceFrame.
 */
package com.ibm.OS4690.javadumptool;

import com.ibm.OS4690.javadumptool.trace.user.si.SITrace;

import javax.swing.SwingUtilities;

public class DumpViewer {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: DumpViewer <dump file>");
            System.exit(2);
        }
        final DumpProbe probe = new DumpProbe(args[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new SITrace().start(probe);
            }
        });
    }
}
