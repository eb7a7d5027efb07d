/* Stand-in (session server, outside code): a tender taken or voided on the terminal. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.util.Collection;

public class TenderEvent extends POSAppEvent {

    public TenderEvent(String elementName) {
        super(elementName);
    }

    public String getTenderType() {
        return text("tenderType");
    }

    public String getTenderVariety() {
        return text("tenderVariety");
    }

    public String getDescription() {
        return text("description");
    }

    public String getAmount() {
        return text("amount");
    }

    public String getCurrency() {
        return text("currency");
    }

    public String getFee() {
        return text("fee");
    }

    public String getAccountNumber() {
        return text("accountNumber");
    }

    public String getReferenceNumber() {
        return text("referenceNumber");
    }

    public Collection getPrintLines() {
        return list("printLines");
    }

    public Collection getRawPrintLines() {
        return list("rawPrintLines");
    }

    public boolean isVoided() throws AEFException {
        return flag("isVoided");
    }
}
