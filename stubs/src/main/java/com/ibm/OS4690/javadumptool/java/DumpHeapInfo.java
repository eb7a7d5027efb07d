/*
 * Stand-in for the dump-analysis host (outside code): the Java heap of a JVM in the dump. readData
 * lists the dump's heap blocks with their type names and counts them for the heap's summary.
 */
package com.ibm.OS4690.javadumptool.java;

import com.ibm.OS4690.javadumptool.DumpProbe;

import java.util.ArrayList;
import java.util.Hashtable;

public class DumpHeapInfo extends HeapInfoJava {

    private final JvmInfo jvm;

    public DumpHeapInfo(JvmInfo jvm) {
        super(jvm);
        this.jvm = jvm;
    }

    protected void readData(ArrayList blockList) throws Exception {
        Hashtable types = new Hashtable();
        heapStats = new HeapStatsJava();
        heapStats.description = "Java heap";
        for (int i = 0; i < jvm.heapBlockLines.size(); i++) {
            String[] f = ((String) jvm.heapBlockLines.get(i)).trim().split("\\s+");
            long address = DumpProbe.number(f[1]);
            int length = (int) DumpProbe.number(f[2]);
            HeapBlockInfo block;
            if (f[0].equals("free")) {
                block = new HeapBlockInfo(address, length);
                heapStats.freeBlocks++;
                heapStats.freeLength += length;
            } else {
                boolean isArray = f.length > 4 && f[4].equals("array");
                block = new HeapBlockInfo(address, length, isArray ? (int) DumpProbe.number(f[5]) : 0, isArray, isArray ? (int) DumpProbe.number(f[6]) : 0);
                JavaTypeInfo type = (JavaTypeInfo) types.get(f[3]);
                if (type == null) {
                    type = new JavaTypeInfo(f[3]);
                    types.put(f[3], type);
                }
                block.typeInfo = type;
                heapStats.allocatedBlocks++;
                heapStats.allocatedLength += length;
            }
            heapStats.length += length;
            blockList.add(block);
            heapBlockMap.put(Long.valueOf(address), block);
        }
    }

    protected String getSummaryTitle() {
        return "Java heap summary";
    }
}
