/* Stand-in (session server, outside code): the transaction's totals after a change. */
package com.ibm.retail.AEF.event;



public class TransactionTotalsEvent extends POSAppEvent {

    public TransactionTotalsEvent(String elementName) {
        super(elementName);
    }

    public String getTotal() {
        return text("total");
    }

    public String getSubTotal() {
        return text("subTotal");
    }

    public String getTotalSavings() {
        return text("totalSavings");
    }

    public String getTax() {
        return text("tax");
    }

    public String getAmountDue() {
        return text("balanceDue");
    }

    public String getChangeDue() {
        return text("changeDue");
    }

    public String getFoodStampTotal() {
        return text("foodStampTotal");
    }

    public String getFoodStampBalance() {
        return text("foodStampBalance");
    }

    public String getFoodStampChange() {
        return text("foodStampChange");
    }

    public String getTenderExchanged() {
        return text("tenderExchanged");
    }

    public String getCouponTotal() {
        return text("totalCouponAmount");
    }

    public String getNumberOfCoupons() {
        return text("totalCouponCount");
    }

    public String getTotalItems() {
        return text("totalItems");
    }

    public String getForeignBalanceDue() {
        return text("foreignBalanceDue");
    }

    public String getLayawayBalanceDue() {
        return text("layawayBalanceDue");
    }

    public String getLayawayFee() {
        return text("layawayFee");
    }

    public String getLayawayDeposit() {
        return text("layawayDeposit");
    }
}
