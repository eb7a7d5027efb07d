/* Stand-in (session server, outside code): an item sold, voided or returned on the terminal. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.util.Collection;

public class ItemSalesEvent extends POSAppEvent {

    public ItemSalesEvent(String elementName) {
        super(elementName);
    }

    public String getItemID() {
        return text("itemID");
    }

    public String getItemIDQualifier() {
        return text("itemIDQualifier");
    }

    public String getDescription() {
        return text("description");
    }

    public String getUnitPrice() {
        return text("unitPrice");
    }

    public String getWeight() {
        return text("weight");
    }

    public String getExtendedPrice() {
        return text("extendedPrice");
    }

    public String getPricingMethod() {
        return text("pricingMethod");
    }

    public String getDealPrice() {
        return text("dealPrice");
    }

    public String getReducedPrice() {
        return text("reducedPrice");
    }

    public String getMultiPricingGroup() {
        return text("groupID");
    }

    public String getLinkedItemID() {
        return text("linkedItemID");
    }

    public String getLinkedItemIDQualifier() {
        return text("linkedItemIDQualifier");
    }

    public Collection getPrintLines() {
        return list("printLines");
    }

    public Collection getRawPrintLines() {
        return list("rawPrintLines");
    }

    public String getItemModifier() {
        return text("itemModifier");
    }

    public String getRegularPrice() {
        return text("regularPrice");
    }

    public String getRestrictedPeriods() {
        return text("restrict");
    }

    public String getReturnReason() {
        return text("returnReason");
    }

    public String getQuantity() throws AEFException {
        return required("quantity");
    }

    public String getDealQuantity() throws AEFException {
        return required("dealQuantity");
    }

    public boolean isTaxable() throws AEFException {
        return flag("itemTaxable");
    }

    public boolean isVoided() throws AEFException {
        return flag("isVoided");
    }

    public boolean isRefunded() throws AEFException {
        return flag("isRefunded");
    }

    public boolean isReturn() throws AEFException {
        return flag("isReturn");
    }

    public boolean isDeposit() throws AEFException {
        return flag("isDeposit");
    }

    public boolean isFoodstampEligible() throws AEFException {
        return flag("foodstampEligible");
    }

    public boolean isItemRepeatAllowed() throws AEFException {
        return flag("itemRepeatAllowed");
    }

    public boolean isWICEligible() throws AEFException {
        return flag("wicEligible");
    }

    public String getAgeRestriction() throws AEFException {
        return required("requiredAge");
    }

    public boolean enteredPriceUsed() throws AEFException {
        return flag("enteredPriceUsed");
    }
}
