/* Stand-in (session server, outside code): a department. */
package com.ibm.retail.AEF.event;

public class DepartmentDefinition extends PropertyBag {

    public String getDepartmentNumber() {
        return text("departmentNumber");
    }

    public String getDescription() {
        return text("description");
    }

    public String getKey() {
        return text("key");
    }

    public String getToggleTaxAllowed() {
        return text("toggleTaxAllowed");
    }

    public String getToggleFoodstampAllowed() {
        return text("toggleFoodstampAllowed");
    }

    public String getRefundAllowed() {
        return text("refundAllowed");
    }

    public String getPriceAllowed() {
        return text("priceAllowed");
    }

    public String getManufacturerCouponAllowed() {
        return text("manufacturerCouponAllowed");
    }

    public String getStoreCouponAllowed() {
        return text("storeCouponAllowed");
    }
}
