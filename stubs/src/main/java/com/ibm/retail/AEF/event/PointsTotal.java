/* Stand-in (session server, outside code): one points total of a points event. */
package com.ibm.retail.AEF.event;

public class PointsTotal extends PropertyBag {

    public String getType() {
        return text("type");
    }

    public String getDescription() {
        return text("description");
    }

    public String getValue() {
        return text("value");
    }
}
