/* Stand-in (session server, outside code): a tare code. */
package com.ibm.retail.AEF.event;

public class TareCode extends PropertyBag {

    public String getCode() {
        return text("code");
    }

    public String getDescription() {
        return text("description");
    }
}
