/* Stand-in (session server, outside code): a transaction started, ended or voided; getEventType is its element name. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;


public class TransactionStatusEvent extends POSAppEvent {

    public TransactionStatusEvent(String elementName) {
        super(elementName);
    }

    public String getEventType() {
        return text("element-name");
    }

    public String getID() {
        return text("id");
    }

    public String getDate() {
        return text("date");
    }

    public String getTime() {
        return text("time");
    }

    public String getCategory() {
        return text("category");
    }

    public String getType() {
        return text("type");
    }

    public String getModifier() {
        return text("modifier");
    }

    public String getAccountNumber() {
        return text("accountNumber");
    }

    public String getTaxType() {
        return text("taxType");
    }

    public String getTaxReason() {
        return text("taxReason");
    }

    public boolean returnPayments() throws AEFException {
        return flag("returnPayments");
    }

    public boolean cancelAllItems() throws AEFException {
        return flag("cancelAllItems");
    }

    public boolean isItemAllowanceAllowed() throws AEFException {
        return flag("itemAllowanceAllowed");
    }

    public boolean isItemDiscountAllowed() throws AEFException {
        return flag("itemDiscountAllowed");
    }

    public boolean isTransactionDiscountAllowed() throws AEFException {
        return flag("transactionDiscountAllowed");
    }

    public boolean isVoidLineItemAllowed() throws AEFException {
        return flag("itemVoidAllowed");
    }

    public boolean isTaxChangeVoided() throws AEFException {
        return flag("taxChangeVoided");
    }
}
