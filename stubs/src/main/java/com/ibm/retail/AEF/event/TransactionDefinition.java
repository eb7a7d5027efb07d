/* Stand-in (session server, outside code): what a transaction type allows. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

public class TransactionDefinition extends PropertyBag {

    public String getType() {
        return text("type");
    }

    public boolean promptForAccountNumber() throws AEFException {
        return flag("promptForAccountNumber");
    }

    public boolean documentInsertUsed() throws AEFException {
        return flag("documentInsertUsed");
    }

    public boolean paymentsAllowed() throws AEFException {
        return flag("paymentsAllowed");
    }

    public boolean allowancesAllowed() throws AEFException {
        return flag("allowancesAllowed");
    }

    public boolean discountsAllowed() throws AEFException {
        return flag("discountsAllowed");
    }

    public boolean returnsAllowed() throws AEFException {
        return flag("returnsAllowed");
    }

    public boolean promptForOriginalSalesperson() throws AEFException {
        return flag("promptForOriginalSalesperson");
    }

    public boolean promptForTermsOfSale() throws AEFException {
        return flag("promptForTermsOfSale");
    }

    public boolean voidTransactionAllowed() throws AEFException {
        return flag("voidTransactionAllowed");
    }

    public boolean suspendTransactionAllowed() throws AEFException {
        return flag("suspendTransactionAllowed");
    }
}
