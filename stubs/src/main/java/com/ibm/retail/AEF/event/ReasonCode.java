/* Stand-in (session server, outside code): a reason code (price override, refund or void). */
package com.ibm.retail.AEF.event;

public class ReasonCode extends PropertyBag {

    public String getCode() {
        return text("code");
    }

    public String getDescription() {
        return text("description");
    }
}
