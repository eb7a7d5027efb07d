/*
 * Stand-in (session server, outside code): one sale of a terminal. Totals are computed from the
 * items and tenders; the sale ends, and the cash drawer opens, once the tenders cover the total.
 */
package com.ibm.retail.AEF.automation;

import com.ibm.retail.AEF.event.CashReceiptEvent;
import com.ibm.retail.AEF.event.ItemSalesEvent;
import com.ibm.retail.AEF.event.TenderEvent;
import com.ibm.retail.AEF.event.TransactionTotalsEvent;
import com.ibm.retail.AEF.session.AEFSessionImpl;
import com.ibm.retail.si.util.AEFException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;

public class SalesTransactionImpl extends UnicastRemoteObject implements SalesTransaction {

    private final POSAutomationProviderImpl automation;
    private final AEFSessionImpl session;
    private final String id;
    private int itemCount;
    private BigDecimal total = new BigDecimal("0.00");
    private BigDecimal tendered = new BigDecimal("0.00");

    SalesTransactionImpl(POSAutomationProviderImpl automation, String id) throws RemoteException {
        this.automation = automation;
        this.session = automation.getSession();
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public ArrayList addItem(String itemId) throws AEFException {
        synchronized (automation) {
            automation.checkOpen(this);
            ItemInfo info = session.getServer().getItemInfo(itemId);
            if (info == null) {
                throw automation.fail("Item " + itemId + " not found", POSAutomationProviderImpl.ITEM_NOT_FOUND);
            }
            itemCount++;
            total = total.add(info.getPrice());
            String line = receiptLine(info.getDescription(), info.getPrice());
            ItemSalesEvent evt = new ItemSalesEvent("itemSale");
            evt.setProperty("itemID", info.getID());
            evt.setProperty("description", info.getDescription());
            evt.setProperty("unitPrice", info.getPrice().toString());
            evt.setProperty("quantity", "1");
            evt.setProperty("extendedPrice", info.getPrice().toString());
            evt.setProperty("itemTaxable", "false");
            evt.setProperty("isVoided", "false");
            evt.setProperty("printLines", new ArrayList(Arrays.asList(new String[] {line})));
            session.fire(evt);
            printLines(new String[] {line});
            fireTotals();
            session.log("item " + itemId + " added to transaction " + id);
            ArrayList items = new ArrayList();
            items.add(new Item(info));
            return items;
        }
    }

    public void addTender(CreditIdentifierImpl tender) throws AEFException {
        synchronized (automation) {
            automation.checkOpen(this);
            BigDecimal amount = null;
            try {
                amount = new BigDecimal(tender.getAmount().trim()).setScale(2);
            } catch (RuntimeException e) {
                // not a number of cents: refused below
            }
            if (amount == null || amount.signum() <= 0) {
                throw automation.fail("Invalid amount: " + tender.getAmount(), POSAutomationProviderImpl.INVALID_AMOUNT);
            }
            tendered = tendered.add(amount);
            String line = receiptLine(tender.getType().toUpperCase(), amount);
            TenderEvent evt = new TenderEvent("tender");
            evt.setProperty("tenderType", "credit");
            evt.setProperty("tenderVariety", tender.getType());
            evt.setProperty("description", tender.getType());
            evt.setProperty("amount", amount.toString());
            evt.setProperty("accountNumber", tender.getAccount());
            evt.setProperty("isVoided", "false");
            evt.setProperty("printLines", new ArrayList(Arrays.asList(new String[] {line})));
            session.fire(evt);
            printLines(new String[] {line});
            TransactionTotals totals = fireTotals();
            session.log("tender " + amount + " added to transaction " + id);
            if (tendered.compareTo(total) >= 0) {
                printLines(new String[] {receiptLine("TOTAL", total), receiptLine("CHANGE", new BigDecimal(totals.getChangeDue()))});
                automation.fireStatus("transactionEnd", id);
                automation.transactionEnded();
                automation.setDrawerOpen(true);
            }
        }
    }

    public TransactionTotals getTransactionTotals() {
        synchronized (automation) {
            return new TransactionTotals(itemCount, total, tendered);
        }
    }

    void printLines(String[] lines) {
        session.fire(new CashReceiptEvent(new ArrayList(Arrays.asList(lines))));
    }

    private TransactionTotals fireTotals() {
        TransactionTotals totals = getTransactionTotals();
        TransactionTotalsEvent evt = new TransactionTotalsEvent("totals");
        evt.setProperty("total", totals.getTotal());
        evt.setProperty("subTotal", totals.getSubTotal());
        evt.setProperty("tax", totals.getTax());
        evt.setProperty("balanceDue", totals.getAmountDue());
        evt.setProperty("changeDue", totals.getChangeDue());
        evt.setProperty("tenderExchanged", totals.getTenderExchanged());
        evt.setProperty("totalItems", totals.getTotalItems());
        session.fire(evt);
        return totals;
    }

    private static String receiptLine(String text, BigDecimal amount) {
        return String.format("%-24s%8s", text, amount);
    }
}
