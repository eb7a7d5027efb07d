/* Stand-in (session server, outside code): the terminal's status changed. */
package com.ibm.retail.AEF.event;

public class WorkstationStatusEvent extends POSAppEvent {

    public WorkstationStatusEvent(String elementName) {
        super(elementName);
    }

    public String getTerminalStatus() {
        return text("terminalStatus");
    }
}
