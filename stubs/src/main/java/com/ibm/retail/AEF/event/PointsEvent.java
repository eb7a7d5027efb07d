/* Stand-in (session server, outside code): loyalty points earned or redeemed; its totals are nested pointsTotal objects. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.util.Collection;

public class PointsEvent extends POSAppEvent {

    public PointsEvent(String elementName) {
        super(elementName);
    }

    public String getID() {
        return text("id");
    }

    public String getIDQualifier() {
        return text("idQualifier");
    }

    public String getDescription() {
        return text("description");
    }

    public Collection getAdditionalPointsTotals() {
        return list("pointsTotals");
    }

    public Collection getPrintLines() {
        return list("printLines");
    }

    public Collection getRawPrintLines() {
        return list("rawPrintLines");
    }

    public boolean isVoided() throws AEFException {
        return flag("isVoided");
    }

    public String getQuantity() throws AEFException {
        return required("quantity");
    }
}
