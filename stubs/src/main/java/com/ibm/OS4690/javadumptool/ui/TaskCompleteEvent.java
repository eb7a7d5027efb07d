/* Stand-in for the dump-analysis host (outside code): a task of a heap's build ended. */
package com.ibm.OS4690.javadumptool.ui;

import javax.swing.event.ChangeEvent;

public class TaskCompleteEvent extends ChangeEvent {

    public TaskCompleteEvent(Object source) {
        super(source);
    }
}
