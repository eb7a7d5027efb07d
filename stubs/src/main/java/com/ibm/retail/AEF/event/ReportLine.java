/* Stand-in (session server, outside code): a line of a report section. */
package com.ibm.retail.AEF.event;

public class ReportLine extends PropertyBag {

    public String getType() {
        return text("type");
    }

    public String getData() {
        return text("data");
    }
}
