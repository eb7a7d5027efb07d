/* Stand-in (session server, outside code): a discount applied or voided. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.util.Collection;

public class DiscountEvent extends POSAppEvent {

    public DiscountEvent(String elementName) {
        super(elementName);
    }

    public String getDescription() {
        return text("description");
    }

    public String getAppliesTo() {
        return text("appliesTo");
    }

    public String getDiscountMethod() {
        return text("discountMethod");
    }

    public String getDiscountRate() {
        return text("rate");
    }

    public String getAmount() {
        return text("amount");
    }

    public String getDiscountType() {
        return text("discountType");
    }

    public String getDiscountReason() {
        return text("discountReason");
    }

    public Collection getPrintLines() {
        return list("printLines");
    }

    public Collection getRawPrintLines() {
        return list("rawPrintLines");
    }

    public boolean reducesTaxBalanceDue() throws AEFException {
        return flag("reducesTaxBalanceDue");
    }

    public boolean isTransactionDiscount() throws AEFException {
        return flag("isTransactionDiscount");
    }

    public boolean isVoided() throws AEFException {
        return flag("isVoided");
    }
}
