/*
 * Stand-in (session server, outside code): a session's progress while its terminal application
 * starts ("sessionStatus"), then "sessionReady", or "sessionEnded".
 */
package com.ibm.retail.AEF.session;

import com.ibm.retail.AEF.event.POSAppEvent;

public class SessionStatusEvent extends POSAppEvent {

    public SessionStatusEvent(String elementName, String description, int percentComplete) {
        super(elementName);
        setProperty("description", description);
        setProperty("percentComplete", Integer.valueOf(percentComplete));
    }

    public String getDescription() {
        return text("description");
    }

    public int getPercentComplete() {
        return ((Integer) getProperty("percentComplete")).intValue();
    }
}
