/* Stand-in for the dump-analysis host (outside code): a heap table cell in a column's font, colors and alignment. */
package com.ibm.OS4690.javadumptool.java;

import java.awt.Color;
import java.awt.Font;

import javax.swing.table.DefaultTableCellRenderer;

public class HeapInfoCellRenderer extends DefaultTableCellRenderer {

    public HeapInfoCellRenderer(Font font, Color foreground, Color background, int horizontalAlignment) {
        setFont(font);
        setForeground(foreground);
        setBackground(background);
        setHorizontalAlignment(horizontalAlignment);
    }
}
