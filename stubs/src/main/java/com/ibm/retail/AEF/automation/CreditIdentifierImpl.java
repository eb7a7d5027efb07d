/* Stand-in (session server, outside code): a credit tender: amount, card type, account, expiry. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class CreditIdentifierImpl implements Serializable {

    private final String amount;
    private final String type;
    private final String account;
    private final String expiry;

    public CreditIdentifierImpl(String amount, String type, String account, String expiry) {
        this.amount = amount;
        this.type = type;
        this.account = account;
        this.expiry = expiry;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String toString() {
        return type + " " + amount;
    }
}
