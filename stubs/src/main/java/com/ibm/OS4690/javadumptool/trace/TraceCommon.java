/*
 * Stand-in for the dump-analysis host (outside code): the base of a trace plug-in. The host hands
 * it the dump's probe and shows its panel in a TraceFrame.
 */
package com.ibm.OS4690.javadumptool.trace;

import com.ibm.OS4690.javadumptool.DumpProbe;

import java.awt.Container;

public abstract class TraceCommon {

    protected DumpProbe theProbe;

    protected TraceCommon() {
    }

    protected abstract Container initUI();

    public abstract String getDisplayName();

    /** The host's part: the plug-in gets the dump and its window. */
    public void start(DumpProbe probe) {
        theProbe = probe;
        startFrame(new TraceFrame(getDisplayName()));
    }

    protected void startFrame(TraceFrame frame) {
        frame.setContentPane(initUI());
        frame.pack();
        frame.setVisible(true);
    }
}
