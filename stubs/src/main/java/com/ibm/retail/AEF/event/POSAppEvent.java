/*
 * Stand-in (session server, outside code): an event a terminal reports, a bag of named properties;
 * "element-name" names its kind. It reaches the listeners registered under its listener name.
 */
package com.ibm.retail.AEF.event;

public class POSAppEvent extends PropertyBag {

    private final String listenerName;

    /** An event of a kind with no class of its own, such as a coupon (CouponListener). */
    public POSAppEvent(String elementName, String listenerName) {
        this.listenerName = listenerName;
        properties.put("element-name", elementName);
    }

    /** An event whose class names its listener: an ItemSalesEvent reaches ItemSalesListener. */
    public POSAppEvent(String elementName) {
        this(elementName, null);
    }

    public POSAppEvent setProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public String getListenerName() {
        if (listenerName != null) {
            return listenerName;
        }
        String name = getClass().getSimpleName();
        return name.substring(0, name.length() - "Event".length()) + "Listener";
    }

    public String toString() {
        return text("element-name") + " " + properties;
    }
}
