/*
 * Stand-in for the dump-analysis host (outside code): a reader of a process's memory in the dump,
 * positioned at an address; little-endian. An address outside the dumped memory throws.
 */
package com.ibm.OS4690.javadumptool;

public class Memory {

    private final ProcessInfo process;
    private long address;

    public Memory(ProcessInfo process, long address) {
        this.process = process;
        this.address = address;
    }

    public byte[] readMemory(int length) {
        byte[] bytes = process.readMem(address, length);
        address += length;
        return bytes;
    }

    public byte read1Byte() {
        return readMemory(1)[0];
    }

    public int readInt32() {
        byte[] b = readMemory(4);
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    public long readUInt32() {
        return readInt32() & 0xFFFFFFFFL;
    }
}
