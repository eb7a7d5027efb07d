/* Stand-in (session server, outside code): identifies a loyalty account. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class LoyaltyIdentifierImpl implements Serializable {

    private final String accountNumber;

    public LoyaltyIdentifierImpl(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String toString() {
        return "LoyaltyIdentifierImpl " + accountNumber;
    }
}
