/* Stand-in for the dump-analysis host (outside code): a process in the dump, its memory and its JVM. */
package com.ibm.OS4690.javadumptool;

import com.ibm.OS4690.javadumptool.java.JvmInfo;

import java.util.Map;
import java.util.TreeMap;

public class ProcessInfo {

    private final String name;
    private final DumpProperties properties = new DumpProperties();
    /** Dumped memory: base address to its bytes. */
    private final TreeMap segments = new TreeMap();
    private JvmInfo jvmInfo;

    public ProcessInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DumpProperties getProperties() {
        return properties;
    }

    public JvmInfo getJvmInfo() {
        return jvmInfo;
    }

    public void setJvmInfo(JvmInfo jvmInfo) {
        this.jvmInfo = jvmInfo;
    }

    public void addSegment(long base, int length) {
        segments.put(Long.valueOf(base), new byte[length]);
    }

    public Memory getMemory() {
        return new Memory(this, 0);
    }

    public Memory getMemory(long address) {
        return new Memory(this, address);
    }

    public byte[] readMem(long address, int length) {
        byte[] bytes = new byte[length];
        Map.Entry entry = segment(address, length);
        System.arraycopy(entry.getValue(), offset(entry, address), bytes, 0, length);
        return bytes;
    }

    public void writeMem(long address, byte[] bytes) {
        Map.Entry entry = segment(address, bytes.length);
        System.arraycopy(bytes, 0, entry.getValue(), offset(entry, address), bytes.length);
    }

    private static int offset(Map.Entry segment, long address) {
        return (int) (address - ((Long) segment.getKey()).longValue());
    }

    /** The dumped segment holding all length bytes at the address. */
    private Map.Entry segment(long address, int length) {
        Map.Entry entry = segments.floorEntry(Long.valueOf(address));
        if (entry == null || length < 0 || offset(entry, address) + length > ((byte[]) entry.getValue()).length) {
            throw new IllegalArgumentException("Memory at " + Helper.toHexString(address) + " (" + length + " bytes) is not in the dump");
        }
        return entry;
    }

    public String toString() {
        return name;
    }
}
