/* Stand-in (session server, outside code): the lines the terminal printed on the cash receipt. */
package com.ibm.retail.AEF.event;

import java.util.Collection;

public class CashReceiptEvent extends POSAppEvent {

    public CashReceiptEvent(Collection printLines) {
        super("cashReceipt");
        setProperty("printLines", printLines);
    }

    public Collection getPrintLines() {
        return list("printLines");
    }
}
