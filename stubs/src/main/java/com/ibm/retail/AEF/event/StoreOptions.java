/* Stand-in (session server, outside code): the store's options and limits. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.util.Collection;

public class StoreOptions extends PropertyBag {

    public String getMaximumTransactionSize() {
        return text("maximumTransactionSize");
    }

    public String getTransactionWarningSize() {
        return text("transactionWarningSize");
    }

    public String getMaximumSuspendedTransactions() {
        return text("maximumSuspendedTransactions");
    }

    public String getCustomerFunctionCode() {
        return text("customerFunctionCode");
    }

    public String getWeightInputDecimalPlaces() {
        return text("weightInputDecimalPlaces");
    }

    public String getVolumeInputDecimalPlaces() {
        return text("volumeInputDecimalPlaces");
    }

    public String getVolumeUnitPriceDecimalPlaces() {
        return text("volumeUnitPriceDecimalPlaces");
    }

    public Collection getTransactionDefinitions() {
        return list("transactionDefinition");
    }

    public boolean isEnabled(String option) throws AEFException {
        return flag(option);
    }
}
