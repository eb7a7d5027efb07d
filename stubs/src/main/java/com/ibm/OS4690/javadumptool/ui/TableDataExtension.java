/* Stand-in for the dump-analysis host (outside code): marks a table model with extra cell data. */
package com.ibm.OS4690.javadumptool.ui;

public interface TableDataExtension {
}
