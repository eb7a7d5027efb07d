/* Stand-in for the dump-analysis host (outside code): the window a trace plug-in is shown in. */
package com.ibm.OS4690.javadumptool.trace;

import javax.swing.JFrame;

public class TraceFrame extends JFrame {

    public TraceFrame(String title) {
        super(title);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
