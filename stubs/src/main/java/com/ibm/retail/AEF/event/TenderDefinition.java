/* Stand-in (session server, outside code): a tender the store takes. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

public class TenderDefinition extends PropertyBag {

    public String getDescription() {
        return text("description");
    }

    public String getType() {
        return text("type");
    }

    public String getVariety() {
        return text("variety");
    }

    public String getKey() {
        return text("key");
    }

    public String getShortDescription() {
        return text("shortDescription");
    }

    public String getTenderExchangeRank() {
        return text("tenderExchangeRank");
    }

    public boolean isForeignTender() throws AEFException {
        return flag("foreignTender");
    }

    public boolean isAllowed() throws AEFException {
        return flag("allowed");
    }

    public boolean canLoan() throws AEFException {
        return flag("loan");
    }

    public boolean canPickUp() throws AEFException {
        return flag("pickUp");
    }

    public boolean canCount() throws AEFException {
        return flag("count");
    }

    public boolean canRefund() throws AEFException {
        return flag("refund");
    }

    public boolean canVerify() throws AEFException {
        return flag("verify");
    }
}
