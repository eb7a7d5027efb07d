/*
 * Stand-in for the dump-analysis host (outside code): the processes of a dump file, read from the
 * stand-in's own plain text format, one directive a line ('#' starts a comment; numbers are hex
 * with 0x, else decimal):
 *   process <name>                    a process; the lines below belong to it
 *   property <name> <value>           a process property
 *   jvm [IBM]                         the process has a JVM (IBM: one whose heap can be searched)
 *   jvmproperty <name> <value>        a property of the JVM
 *   memory <address> <length>         dumped memory, zero-filled until written
 *   word <address> <value>            a 32-bit little-endian word
 *   bytes <address> <hex> ...         bytes
 *   text <address> <text>             ASCII bytes; \n stands for a line break
 *   string <address> <text>           a java.lang.String object: its char array at address+0x20
 *   block <address> <length> <type> [array <objectType> <elements>]   an allocated heap block
 *   free <address> <length>           a free heap block
 */
package com.ibm.OS4690.javadumptool;

import com.ibm.OS4690.javadumptool.java.JvmInfo;
import com.ibm.OS4690.javadumptool.java.JvmInfoIBM;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DumpProbe {

    private final List processes = new ArrayList();

    public DumpProbe(String fileName) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            ProcessInfo process = null;
            String line;
            for (int number = 1; (line = in.readLine()) != null; number++) {
                String[] f = line.trim().split("\\s+", 4);
                if (f[0].length() == 0 || f[0].startsWith("#")) {
                    continue;
                }
                try {
                    if (f[0].equals("process")) {
                        process = new ProcessInfo(line.trim().substring("process".length()).trim());
                        processes.add(process);
                    } else {
                        apply(process, f, line.trim());
                    }
                } catch (RuntimeException e) {
                    throw new IOException(fileName + " line " + number + ": " + e.getMessage(), e);
                }
            }
        }
    }

    private static void apply(ProcessInfo process, String[] f, String line) {
        String rest = line.substring(f[0].length()).trim();
        if (f[0].equals("property")) {
            process.getProperties().put(f[1], rest.substring(f[1].length()).trim());
        } else if (f[0].equals("jvm")) {
            process.setJvmInfo(f.length > 1 && f[1].equals("IBM") ? new JvmInfoIBM(process) : new JvmInfo(process));
        } else if (f[0].equals("jvmproperty")) {
            process.getJvmInfo().getProperties().put(f[1], rest.substring(f[1].length()).trim());
        } else if (f[0].equals("memory")) {
            process.addSegment(number(f[1]), (int) number(f[2]));
        } else if (f[0].equals("word")) {
            process.writeMem(number(f[1]), word(number(f[2])));
        } else if (f[0].equals("bytes")) {
            String[] hex = rest.substring(f[1].length()).trim().split("\\s+");
            byte[] bytes = new byte[hex.length];
            for (int i = 0; i < hex.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
            process.writeMem(number(f[1]), bytes);
        } else if (f[0].equals("text")) {
            process.writeMem(number(f[1]), rest.substring(f[1].length()).trim().replace("\\n", "\n").getBytes());
        } else if (f[0].equals("string")) {
            long address = number(f[1]);
            String text = rest.substring(f[1].length()).trim();
            long chars = address + 0x20;
            process.writeMem(address + 8, word(chars));
            process.writeMem(address + 16, word(text.length()));
            process.writeMem(chars, word(text.length()));
            for (int i = 0; i < text.length(); i++) {
                process.writeMem(chars + 8 + 2 * i, new byte[] {(byte) text.charAt(i), (byte) (text.charAt(i) >> 8)});
            }
        } else if (f[0].equals("block") || f[0].equals("free")) {
            process.getJvmInfo().addHeapBlock(line);
        } else {
            throw new IllegalArgumentException("unknown directive " + f[0]);
        }
    }

    public static long number(String text) {
        return text.startsWith("0x") ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
    }

    private static byte[] word(long value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The dump's processes; the host asks for kind 2, the processes of the dump file. */
    public ProcessInfo[] getProcesses(int kind) {
        return (ProcessInfo[]) processes.toArray(new ProcessInfo[processes.size()]);
    }
}
