/*
 * Stand-in for the dump-analysis host (outside code): its start. It reads the dump file given as
 * the first argument and shows the SI object locator plug-in in a TraceFrame; with a process name
 * as well, it shows that process's Java heap in a HeapFrame instead.
 */
package com.ibm.OS4690.javadumptool;

import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.trace.user.si.SITrace;

import javax.swing.SwingUtilities;

public class DumpViewer {

    public static void main(final String[] args) throws Exception {
        if (args.length != 1 && args.length != 2) {
            System.err.println("Usage: DumpViewer <dump file> [<process name>]");
            System.exit(2);
        }
        final DumpProbe probe = new DumpProbe(args[0]);
        if (args.length == 2) {
            showHeap(probe, args[1]);
            return;
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new SITrace().start(probe);
            }
        });
    }

    private static void showHeap(DumpProbe probe, String name) throws Exception {
        ProcessInfo[] processes = probe.getProcesses(2);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < processes.length; i++) {
            if (processes[i].getName().equals(name)) {
                final ProcessInfo process = processes[i];
                final Object heap = HeapInfoJava.createHeap(process);
                if (!(heap instanceof HeapInfoJava)) {
                    System.err.println(heap);
                    System.exit(1);
                }
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        new HeapFrame(process, (HeapInfoJava) heap).setVisible(true);
                    }
                });
                return;
            }
            names.append(i == 0 ? "" : ", ").append(processes[i].getName());
        }
        System.err.println("No process " + name + " in the dump; its processes: " + names);
        System.exit(1);
    }
}
