/* Stand-in (session server, outside code): a sale's totals, amounts with two decimals. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransactionTotals implements Serializable {

    private final int totalItems;
    private final BigDecimal total;
    private final BigDecimal tendered;

    public TransactionTotals(int totalItems, BigDecimal total, BigDecimal tendered) {
        this.totalItems = totalItems;
        this.total = total;
        this.tendered = tendered;
    }

    public String getTotalItems() {
        return String.valueOf(totalItems);
    }

    public String getTotal() {
        return total.toString();
    }

    public String getSubTotal() {
        return total.toString();
    }

    public String getTax() {
        return "0.00";
    }

    public String getTenderExchanged() {
        return tendered.toString();
    }

    public String getAmountDue() {
        return total.subtract(tendered).max(BigDecimal.ZERO.setScale(2)).toString();
    }

    public String getChangeDue() {
        return tendered.subtract(total).max(BigDecimal.ZERO.setScale(2)).toString();
    }

    public String toString() {
        return "items=" + totalItems + " total=" + total + " tendered=" + tendered;
    }
}
