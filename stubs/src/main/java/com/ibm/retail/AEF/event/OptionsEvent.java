/* Stand-in (session server, outside code): the store's and terminal's options; each group is a nested object. */
package com.ibm.retail.AEF.event;

import java.util.Collection;

public class OptionsEvent extends POSAppEvent {

    public OptionsEvent(String elementName) {
        super(elementName);
    }

    public StoreDefinition getStoreDefinition() {
        return (StoreDefinition) first("store");
    }

    public TerminalOptions getTerminalOptions() {
        return (TerminalOptions) first("terminalOptions");
    }

    public StoreOptions getStoreOptions() {
        return (StoreOptions) first("storeOptions");
    }

    public Collection getTenderDefinitions() {
        return list("tenderDefinition");
    }

    public Collection getPriceOverrideReasons() {
        return list("priceOverrideReason");
    }

    public Collection getRefundReasons() {
        return list("refundReason");
    }

    public Collection getVoidReasons() {
        return list("voidReason");
    }

    public Collection getDepartmentDefinitions() {
        return list("departmentDefinition");
    }

    public Collection getTareCodes() {
        return list("tareCode");
    }

    public Collection getVATTaxCodes() {
        return list("vatTaxCode");
    }

    public Collection getAlternateTaxCodes() {
        return list("alternateTaxCode");
    }

    public Collection getManualTaxCodes() {
        return list("manualTaxCode");
    }

    public Collection getNoTaxCodes() {
        return list("noTaxCode");
    }

    public Collection getItemDiscountReasons() {
        return list("itemDiscountReason");
    }

    public Collection getTransactionDiscountReasons() {
        return list("transactionDiscountReason");
    }
}
