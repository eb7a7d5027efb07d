/* Stand-in for the dump-analysis host (outside code): another process was chosen in the selector. */
package com.ibm.OS4690.javadumptool.ui;

import javax.swing.event.ChangeEvent;

public class ProcessThreadFacadeChangeEvent extends ChangeEvent {

    private final Object processFacade;

    public ProcessThreadFacadeChangeEvent(Object source, Object processFacade) {
        super(source);
        this.processFacade = processFacade;
    }

    /** The chosen entry: a process, or the placeholder text. */
    public Object getProcessFacade() {
        return processFacade;
    }
}
