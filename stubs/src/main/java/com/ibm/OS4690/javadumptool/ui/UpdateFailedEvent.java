/* Stand-in for the dump-analysis host (outside code): a model update failed. */
package com.ibm.OS4690.javadumptool.ui;

import javax.swing.event.ChangeEvent;

public class UpdateFailedEvent extends ChangeEvent {

    public UpdateFailedEvent(Object source) {
        super(source);
    }
}
