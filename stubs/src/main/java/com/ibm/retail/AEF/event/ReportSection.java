/* Stand-in (session server, outside code): a section of a report, with its lines. */
package com.ibm.retail.AEF.event;

import java.util.Collection;

public class ReportSection extends PropertyBag {

    public String getID() {
        return text("id");
    }

    public Collection getReportLines() {
        return list("line");
    }
}
