/* Stand-in for the dump-analysis host (outside code): the JVM of a process in the dump, with its heap blocks. */
package com.ibm.OS4690.javadumptool.java;

import com.ibm.OS4690.javadumptool.DumpProperties;
import com.ibm.OS4690.javadumptool.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

public class JvmInfo {

    ProcessInfo theProcInfo;
    private final DumpProperties properties = new DumpProperties();
    /** The dump's heap block lines ("block ..." or "free ..."), read when the heap is built. */
    final List heapBlockLines = new ArrayList();

    public JvmInfo(ProcessInfo process) {
        theProcInfo = process;
    }

    public DumpProperties getProperties() {
        return properties;
    }

    public void addHeapBlock(String line) {
        heapBlockLines.add(line);
    }

    public HeapInfoJava getHeapInfo() {
        return new DumpHeapInfo(this);
    }

    public void putProperties(DumpProperties props) {
        props.putAll(properties);
    }

    /** Array blocks are described by their element count; other objects get no description. */
    public void fillInDescription(HeapInfoJava.HeapBlockInfo hbi) {
        hbi.objDesc = hbi.isArray ? hbi.numElements + " elements" : "";
    }
}
