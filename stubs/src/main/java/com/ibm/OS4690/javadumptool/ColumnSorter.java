/* Stand-in for the dump-analysis host (outside code that cannot be had): a table's sort order. */
package com.ibm.OS4690.javadumptool;

import java.util.Comparator;

public abstract class ColumnSorter implements Comparator {

    protected int colNum;
    protected boolean sortAscending;

    protected ColumnSorter(int colNum, boolean sortAscending) {
        setOrder(colNum, sortAscending);
    }

    public void setOrder(int colNum, boolean sortAscending) {
        this.colNum = colNum;
        this.sortAscending = sortAscending;
    }
}
