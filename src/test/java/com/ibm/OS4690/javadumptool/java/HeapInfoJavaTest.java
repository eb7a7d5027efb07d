/*
 * Builds HeapInfoJava models from dump text produced by DumpFiles and runs updateModel(true),
 * which fills the summary and report documents. The tests check the text of those documents, the
 * row order that sortByColumn gives for each column in both directions, and which blocks
 * findObjects returns for a map of class names. Each test builds its own process and heap, so the
 * tests share no state.
 */
package com.ibm.OS4690.javadumptool.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.ui.HighlightedTextPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import org.junit.Test;

import util.DumpFiles;

public class HeapInfoJavaTest {

    /**
     * Whole text of a Swing document, from offset 0 up to its length.
     */
    private static String text(Document doc) throws Exception {
        return doc.getText(0, doc.getLength());
    }

    @Test
    public void theHeapBuiltOnTheWayCarriesItsReports() throws Exception {
        ProcessInfo process = DumpFiles.process(DumpFiles.EXAMPLE);
        // createHeap returns a general type; the cast gives access to the panels, the table model
        // and the column constants that the assertions use.
        HeapInfoJava heap = (HeapInfoJava) HeapInfoJava.createHeap(process);
        heap.updateModel(true);
        String summary = text(heap.getSummary());
        assertTrue(summary, summary.contains("Java heap summary for process: 'JAVA.386'"));
        assertTrue(summary, summary.contains("Allocated blocks = 7\n"));
        assertTrue(summary, summary.contains("Free blocks      = 1\n"));
        assertTrue(summary, summary.contains("Utilization      = 53% (100% == ideal)"));
        List reports = new ArrayList();
        // The order of this array fixes the indexes used below: 0 is instances, 1 is total size, 2
        // is array lengths, 3 is allocated sizes and 4 is free sizes.
        HighlightedTextPanel[] panels = {heap.instancePanel, heap.totalPanel, heap.arrayPanel, heap.allocSizePanel, heap.freeSizePanel};
        for (int i = 0; i < panels.length; i++) {
            reports.add(text(panels[i].getDocument()));
        }
        assertTrue((String) reports.get(0), ((String) reports.get(0)).contains("        2 -       16 -         32 - [I\n"));
        assertTrue((String) reports.get(1), ((String) reports.get(1)).contains("Total Size - Instances - Avg Size - Class\n"));
        // Matches the header above: 32 bytes in total from 2 instances, averaging 16 bytes each.
        assertTrue((String) reports.get(1), ((String) reports.get(1)).contains("          32 -         2 -       16 - [I\n"));
        assertTrue((String) reports.get(2), ((String) reports.get(2)).contains("[I\n   [       2] = 2      - **"));
        assertTrue((String) reports.get(4), ((String) reports.get(4)).contains("   320 - 1         *\n"));
    }

    /** A heap of five blocks; the addresses in the order sortByColumn leaves them. */
    private static List sorted(int column, boolean ascending) throws Exception {
        // Five blocks listed out of address order, one of them free. The last figure on each array
        // line is what the element-count sort orders by: 7 for 0x100200 and 3 for 0x100400.
        ProcessInfo process = DumpFiles.process("block 0x100300 0x30 b/B\nfree 0x100100 0x10\n"
            + "block 0x100200 0x20 [I array 10 7\nblock 0x100000 0x18 a/A\nblock 0x100400 0x40 [I array 10 3\n");
        HeapInfoJava heap = (HeapInfoJava) HeapInfoJava.createHeap(process);
        heap.updateModel(true);
        heap.sortByColumn(column, ascending);
        List addresses = new ArrayList();
        // Reads the address column row by row after the sort; addresses are rendered as strings
        // such as "[0x00100000]".
        for (int i = 0; i < heap.tableModel.getRowCount(); i++) {
            addresses.add(heap.tableModel.getValueAt(i, HeapInfoJava.COL_NUM_ADDRESS));
        }
        return addresses;
    }

    @Test
    public void sortsByEachColumnBothWays() throws Exception {
        List byAddress = List.of("[0x00100000]", "[0x00100100]", "[0x00100200]", "[0x00100300]", "[0x00100400]");
        assertEquals(byAddress, sorted(HeapInfoJava.COL_NUM_ADDRESS, true));
        List reversed = new ArrayList(byAddress);
        java.util.Collections.reverse(reversed);
        assertEquals(reversed, sorted(HeapInfoJava.COL_NUM_ADDRESS, false));
        // Ascending length follows the sizes 0x10, 0x18, 0x20, 0x30 and 0x40, so the free block at
        // 0x100100 comes first.
        assertEquals(List.of("[0x00100100]", "[0x00100000]", "[0x00100200]", "[0x00100300]", "[0x00100400]"), sorted(HeapInfoJava.COL_NUM_LENGTH, true));
        assertEquals(List.of("[0x00100400]", "[0x00100300]", "[0x00100200]", "[0x00100000]", "[0x00100100]"), sorted(HeapInfoJava.COL_NUM_LENGTH, false));
        // The free block sorts first when ascending and last (index 4) when descending by the
        // allocated flag.
        assertEquals("[0x00100100]", sorted(HeapInfoJava.COL_NUM_IS_ALLOCATED, true).get(0));
        assertEquals("[0x00100100]", sorted(HeapInfoJava.COL_NUM_IS_ALLOCATED, false).get(4));
        // Blocks that are not arrays come first in address order, then the array of 3 elements at
        // 0x100400, then the array of 7 at 0x100200.
        assertEquals(List.of("[0x00100000]", "[0x00100100]", "[0x00100300]", "[0x00100400]", "[0x00100200]"), sorted(HeapInfoJava.COL_NUM_NUM_ELEMENTS, true));
        assertEquals("[0x00100200]", sorted(HeapInfoJava.COL_NUM_NUM_ELEMENTS, false).get(0));
        assertEquals(List.of("[0x00100100]", "[0x00100200]", "[0x00100400]", "[0x00100000]", "[0x00100300]"), sorted(HeapInfoJava.COL_NUM_OBJECT_TYPE, true));
        assertEquals("[0x00100300]", sorted(HeapInfoJava.COL_NUM_OBJECT_TYPE, false).get(0));
    }

    @Test
    public void arrayHistogramGroupsLengthsAndFindObjectsMatchesOnlyMappedNames() throws Exception {
        // Three int arrays with lengths 2, 2 and 5, plus three blocks whose class names differ
        // only slightly, one of them by a trailing X.
        ProcessInfo process = DumpFiles.process("block 0x100000 0x10 [I array 10 2\nblock 0x100100 0x10 [I array 10 2\n"
            + "block 0x100200 0x20 [I array 10 5\nblock 0x100300 0x40 com/ibm/retail/AEF/util/MemoryFileHandler\n"
            + "block 0x100400 0x40 com/ibm/retail/AEF/util/MemoryFileHandlerX\nblock 0x100500 0x40 com/ibm/retail/si/util/SIMemoryFileHandler4690\n");
        HeapInfoJava heap = (HeapInfoJava) HeapInfoJava.createHeap(process);
        heap.updateModel(true);
        String arrays = text(heap.arrayPanel.getDocument());
        // The lengths are grouped per array class, with one star per array: length 2 occurs twice
        // and length 5 once.
        assertTrue(arrays, arrays.contains("[I\n   [       2] = 2      - **\n   [       5] = 1      - *\n"));
        String allocated = text(heap.allocSizePanel.getDocument());
        // The allocated sizes are 0x10 twice, 0x20 once and 0x40 three times, which gives 3
        // entries: 16 with 2 stars, 32, and 64 with 3 stars.
        assertTrue(allocated, allocated.contains("(3 entries)") && allocated.contains("       16 - 2         **\n")
            && allocated.contains("       64 - 3         ***\n"));
        java.util.Hashtable names = new java.util.Hashtable();
        names.put("com/ibm/retail/AEF/util/MemoryFileHandler", "x");
        names.put("com/ibm/retail/si/util/SIMemoryFileHandler4690", "y");
        // Only names that are exact keys match, so the X-suffixed class at 0x100400 is left out;
        // the result lists 0x100300 and then 0x100500.
        java.util.Vector found = heap.findObjects(names);
        List addresses = new ArrayList();
        for (int i = 0; i < found.size(); i++) {
            addresses.add(Long.valueOf(((HeapInfoJava.HeapBlockInfo) found.get(i)).address));
        }
        assertEquals(List.of(Long.valueOf(0x100300), Long.valueOf(0x100500)), addresses);
    }
}
