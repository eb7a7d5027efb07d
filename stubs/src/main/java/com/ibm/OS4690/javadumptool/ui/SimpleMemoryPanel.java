/* Stand-in for the dump-analysis host (outside code): shows a block of a process's memory in hex. */
package com.ibm.OS4690.javadumptool.ui;

import com.ibm.OS4690.javadumptool.Helper;
import com.ibm.OS4690.javadumptool.ProcessInfo;

import java.awt.Font;

import javax.swing.JTextArea;

public class SimpleMemoryPanel extends JTextArea {


    public SimpleMemoryPanel() {
        setEditable(false);
        setFont(new Font("Monospaced", Font.PLAIN, 12));
    }

    public void setSource(ProcessInfo process, long address, int length) {
        StringBuilder text = new StringBuilder();
        try {
            byte[] bytes = process.readMem(address, length);
            for (int i = 0; i < bytes.length; i++) {
                if (i % 16 == 0) {
                    text.append(i == 0 ? "" : "\n").append(Helper.toHexString(address + i)).append(':');
                }
                text.append(String.format(" %02X", bytes[i] & 0xFF));
            }
        } catch (RuntimeException e) {
            text.append(e.getMessage());
        }
        setText(text.toString());
    }

    /** The array's element type code, its number of elements and the bytes before them. */
    public void setArrayType(int arrayType, int numElements, int headerBytes) {
        setToolTipText(arrayType == 0 ? null : "array type " + arrayType + ", " + numElements + " elements after " + headerBytes + " header bytes");
    }
}
