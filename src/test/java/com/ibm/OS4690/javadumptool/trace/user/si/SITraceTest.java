/*
 * Drives the SI trace plug-in on a dump built from DumpFiles.EXAMPLE plus two process lines.
 * started() builds the plug-in on the event thread. The tests then select a process in its combo
 * box, start the heap search, wait for the progress text to report the objects, and open each
 * listed object in a window to compare its text. The second test assigns the search object and the
 * heap directly and delivers the completion event through stateChanged, and the search must still
 * report its objects.
 */
package com.ibm.OS4690.javadumptool.trace.user.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.OS4690.javadumptool.DumpProbe;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.ui.UpdateCompleteEvent;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import util.Components;
import util.DumpFiles;

/** The SI object locator as the host starts it, on a dump the test makes. */
public class SITraceTest {

    /**
     * Exact text each opened log window must show, compared after the window title and a bar.
     */
    static final String SI_LOG = "[2:00:00 AM UTC]  com.x.Foo  bar\nWARNING: SI first\n[2:00:01 AM UTC]  com.x.Foo  baz\nSEVERE: SI second\n";
    static final String AEF_LOG = "[1:00:00 AM UTC]  AEF first message\n[1:01:01 AM UTC]  AEF second message\n";
    static final String JIOP_LOG = "TRACE-PREFIX-- T001: line one\nline two\n";

    /**
     * start builds Swing components, so it runs through invokeAndWait on the event thread; the
     * dump names two processes, yet the combo shows only one besides its placeholder.
     */
    static SITrace started() throws Exception {
        DumpProbe probe = DumpFiles.load("process ADXSERVE.286\nprocess JAVA.386\njvm IBM\nmemory 0x100000 0x1000\n" + DumpFiles.EXAMPLE);
        SITrace trace = new SITrace();
        SwingUtilities.invokeAndWait(() -> trace.start(probe));
        return trace;
    }

    @Test
    public void locatesAndReadsTheLogObjects() throws Exception {
        SITrace trace = started();
        JComboBox processes = (JComboBox) Components.all(trace.mainPanel, JComboBox.class).get(0);
        assertEquals(2, processes.getItemCount());
        assertEquals("Select process...", processes.getItemAt(0));
        // The search button is enabled only while an entry other than the placeholder at index 0
        // is selected.
        assertFalse(trace.searchButton.isEnabled());

        SwingUtilities.invokeAndWait(() -> processes.setSelectedIndex(1));
        assertTrue(trace.searchButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> processes.setSelectedIndex(0));
        assertFalse(trace.searchButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> processes.setSelectedIndex(1));
        new SITrace(); // a second window's plug-in; the search stays in the window clicked
        SwingUtilities.invokeAndWait(() -> trace.searchButton.doClick());
        // The search completes asynchronously, so the test polls the progress label for up to 10
        // s.
        Components.waitFor("the objects", 10000, () -> "3 objects found".equals(trace.progressDesc.getText()));

        List rows = new ArrayList();
        for (int i = 0; i < trace.logList.getModel().getSize(); i++) {
            rows.add(trace.logList.getModel().getElementAt(i));
        }
        assertTrue(rows.toString(), rows.contains("0x00100000   [com/ibm/retail/AEF/util/MemoryFileHandler]  -  aef%g.log"));
        assertTrue(rows.toString(), rows.contains("0x00100200   [com/ibm/retail/si/util/SIMemoryFileHandler4690]  -  si%g.log"));
        assertTrue(rows.toString(), rows.contains("0x00100400   [com/ibm/OS4690/jiop/util/FixedBufferOutputStream]  -  JIOP Trace [T001] "));

        List logs = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            final int row = i;
            JFrame[] window = new JFrame[1];
            // openObject runs on the event thread, and the one-slot array carries its window out
            // of the lambda.
            SwingUtilities.invokeAndWait(() -> window[0] = trace.logList.openObject(row));
            logs.add(window[0].getTitle() + "|" + ((JTextArea) Components.all(window[0].getContentPane(), JTextArea.class).get(0)).getText());
            window[0].dispose();
        }
        assertTrue(logs.toString(), logs.contains("aef%g.log|" + AEF_LOG));
        assertTrue(logs.toString(), logs.contains("si%g.log|" + SI_LOG));
        assertTrue(logs.toString(), logs.contains("JIOP Trace [T001] |" + JIOP_LOG));

        // Going back to the placeholder resets the progress text. Reselecting the process shows
        // the stored result without a new search, so the button stays disabled.
        SwingUtilities.invokeAndWait(() -> processes.setSelectedIndex(0));
        assertEquals("Select a process...", trace.progressDesc.getText());
        SwingUtilities.invokeAndWait(() -> processes.setSelectedIndex(1));
        Components.waitFor("the stored objects", 5000, () -> "3 objects found".equals(trace.progressDesc.getText()));
        assertFalse(trace.searchButton.isEnabled());
        // Disposes every frame so that windows do not carry over into other tests.
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    @Test
    public void searchStartsWhenTheHeapsCompletionComesBeforeItIsStored() throws Exception {
        SITrace trace = started();
        JComboBox processes = (JComboBox) Components.all(trace.mainPanel, JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> processes.setSelectedIndex(1));
        // The search object and the heap are assigned directly and the heap is filled, so the
        // completion event below reaches a plug-in that already holds both.
        trace.siHeapSearch = trace.new SIHeapSearch();
        trace.selectedHeapInfo = (HeapInfoJava) HeapInfoJava.createHeap(trace.selectedProcess);
        trace.selectedHeapInfo.updateModel(true);
        SwingUtilities.invokeAndWait(() -> trace.stateChanged(new UpdateCompleteEvent(trace.selectedHeapInfo)));
        Components.waitFor("the objects", 10000, () -> "3 objects found".equals(trace.progressDesc.getText()));
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }
}
