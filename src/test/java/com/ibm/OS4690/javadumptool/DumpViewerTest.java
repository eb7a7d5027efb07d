/*
 * Starts the dump viewer through its main method on a sample dump and a process name, then waits
 * for the heap window and its tab pane to appear. It checks the tab titles and the first row's
 * address, then clicks the third header column twice to confirm that the same header flips the row
 * order. The window is found through frame(), which scans every AWT frame, so a second showing
 * HeapFrame left over from another test could be picked instead.
 */
package com.ibm.OS4690.javadumptool;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import util.Components;

/** The host stand-in's start with a process name: the heap view of the sample dump's JVM process. */
public class DumpViewerTest {

    /**
     * Returns the first showing HeapFrame, or null while none is up; waitFor polls this because
     * main builds the window after it returns.
     */
    private static HeapFrame frame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof HeapFrame && f.isShowing()) {
                return (HeapFrame) f;
            }
        }
        return null;
    }

    @Test
    public void heapViewShowsItsTabsAndSortsByAClickedHeader() throws Exception {
        DumpViewer.main(new String[] {"../stubs/sample.dump", "JAVA.386 terminal sales"});
        // Waits for a tab pane as well as the frame, because the frame can be showing before its
        // content has been added.
        Components.waitFor("the heap view", 10000, () -> frame() != null && !Components.all(frame().getContentPane(), JTabbedPane.class).isEmpty());
        HeapFrame frame = frame();
        JTabbedPane tabs = (JTabbedPane) Components.all(frame.getContentPane(), JTabbedPane.class).get(0);
        List titles = new ArrayList();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        assertEquals(List.of("Summary", "Blocks", "Instances", "Total Size", "Array length", "Allocated", "Free"), titles);

        JTable table = (JTable) Components.all(frame.getContentPane(), JTable.class).get(0);
        assertEquals("[0x00100000]", table.getValueAt(0, 1));
        JTableHeader header = table.getTableHeader();
        // Header rectangle of column 2, the length column read below; the click point lies 5
        // pixels inside it.
        Rectangle length = header.getHeaderRect(2);
        // Each pass sends one click. The first click must bring 16 to the top row and the second
        // must bring 1472, which shows that the same header reverses the order.
        for (String first : new String[] {"16", "1472"}) {
            // The click is dispatched with invokeAndWait, so the sort on the event thread has
            // finished before the assertion reads the table.
            SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                0, 0, length.x + 5, length.y + 5, 1, false)));
            assertEquals(first, table.getValueAt(0, 2));
        }
        frame.dispose();
    }
}
