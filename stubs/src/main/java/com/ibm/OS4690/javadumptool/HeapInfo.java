/*
 * Stand-in for the dump-analysis host (outside code): a heap of a process in the dump. updateModel
 * reads it (readAllData) and reports the update's start and end, or failure, to the change
 * listeners; the events reach them on the Swing event thread, in order.
 */
package com.ibm.OS4690.javadumptool;

import com.ibm.OS4690.javadumptool.ui.UpdateCompleteEvent;
import com.ibm.OS4690.javadumptool.ui.UpdateFailedEvent;
import com.ibm.OS4690.javadumptool.ui.UpdateStartedEvent;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class HeapInfo {

    protected ProcessInfo theProcInfo;
    protected ColumnSorter sorter;
    protected boolean modelIsOutdated = true;
    protected Vector listeners = new Vector();
    /** The report tabs (UpdateCompleteEvent.AddTab) the last update made. */
    protected Vector addTabVector = new Vector();

    protected HeapInfo(ProcessInfo procInfo) {
        theProcInfo = procInfo;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    protected void fireChangeEvent(final ChangeEvent event) {
        final Object[] targets = listeners.toArray();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < targets.length; i++) {
                    ((ChangeListener) targets[i]).stateChanged(event);
                }
            }
        });
    }

    public void updateModel(boolean force) {
        fireChangeEvent(new UpdateStartedEvent(this));
        try {
            if (force || modelIsOutdated) {
                addTabVector.clear();
                readAllData();
            }
            fireChangeEvent(new UpdateCompleteEvent(this));
        } catch (RuntimeException e) {
            e.printStackTrace();
            fireChangeEvent(new UpdateFailedEvent(this));
        }
    }

    protected abstract void readAllData();
}
