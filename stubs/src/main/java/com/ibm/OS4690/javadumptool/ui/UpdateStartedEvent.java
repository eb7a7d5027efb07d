/* Stand-in for the dump-analysis host (outside code): a model update started. */
package com.ibm.OS4690.javadumptool.ui;

import javax.swing.event.ChangeEvent;

public class UpdateStartedEvent extends ChangeEvent {

    public UpdateStartedEvent(Object source) {
        super(source);
    }
}
