/* Stand-in for the dump-analysis host (outside code): a task's progress. */
package com.ibm.OS4690.javadumptool.ui;

import javax.swing.event.ChangeEvent;

public class TaskUpdateEvent extends ChangeEvent {

    private final int value;

    public TaskUpdateEvent(Object source, int value) {
        super(source);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
