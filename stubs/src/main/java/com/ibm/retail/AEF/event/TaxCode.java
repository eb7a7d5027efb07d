/* Stand-in (session server, outside code): a tax code. */
package com.ibm.retail.AEF.event;

public class TaxCode extends PropertyBag {

    public String getCode() {
        return text("code");
    }

    public String getDescription() {
        return text("description");
    }

    public String getRate() {
        return text("rate");
    }
}
