/* Stand-in (session server, outside code): a report the terminal printed; its sections are nested section objects. */
package com.ibm.retail.AEF.event;

import java.util.Collection;

public class ReportEvent extends POSAppEvent {

    public ReportEvent(String elementName) {
        super(elementName);
    }

    public String getID() {
        return text("id");
    }

    public Collection getReportSections() {
        return list("section");
    }
}
