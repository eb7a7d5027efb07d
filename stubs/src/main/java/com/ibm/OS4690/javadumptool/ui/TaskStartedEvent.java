/*
 * Stand-in for the dump-analysis host (outside code): a task started, over a range of values.
 * fireValueChange reports every step-th value to the listeners, on the Swing event thread.
 */
package com.ibm.OS4690.javadumptool.ui;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TaskStartedEvent extends ChangeEvent {

    private final String description;
    private final int rangeStart;
    private final int rangeEnd;
    private final int step;

    public TaskStartedEvent(Object source, String description, int rangeStart, int rangeEnd, int step) {
        super(source);
        this.description = description;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.step = step;
    }

    public TaskStartedEvent(Object source, String description, int rangeStart, int rangeEnd) {
        this(source, description, rangeStart, rangeEnd, 1);
    }

    public void fireValueChange(int value, Vector listeners) {
        if (value % step == 0) {
            final TaskUpdateEvent update = new TaskUpdateEvent(getSource(), value);
            final Object[] targets = listeners.toArray();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (int i = 0; i < targets.length; i++) {
                        ((ChangeListener) targets[i]).stateChanged(update);
                    }
                }
            });
        }
    }

    public String getDescription() {
        return description;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }
}
