/* Stand-in (session server, outside code): a terminal property, such as the cash drawer, changed. */
package com.ibm.retail.AEF.event;

public class AEFPropertyChangeEvent extends POSAppEvent {

    public AEFPropertyChangeEvent(String category, String property, Object newValue) {
        super("propertyChange");
        setProperty("category", category);
        setProperty("property", property);
        setProperty("newValue", newValue);
    }

    public String getCategoryName() {
        return text("category");
    }

    public String getPropertyName() {
        return text("property");
    }

    public Object getNewValue() {
        return getProperty("newValue");
    }
}
