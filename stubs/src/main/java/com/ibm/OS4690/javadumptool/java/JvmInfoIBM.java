/* Stand-in for the dump-analysis host (outside code): an IBM JVM, whose heap the host can search. */
package com.ibm.OS4690.javadumptool.java;

import com.ibm.OS4690.javadumptool.ProcessInfo;

public class JvmInfoIBM extends JvmInfo {

    public JvmInfoIBM(ProcessInfo process) {
        super(process);
    }
}
