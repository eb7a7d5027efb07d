/* Stand-in for the dump-analysis host (outside code): the heap table's column headers. */
package com.ibm.OS4690.javadumptool.java;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class HeapInfoHeaderRenderer extends DefaultTableCellRenderer {

    public HeapInfoHeaderRenderer(HeapInfoJava heapInfo, int lastColumn) {
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}
