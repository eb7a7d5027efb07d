/*
 * Stand-in for the session server's event type (outside code that cannot be had): a bag of named
 * properties that a terminal reports; "element-name" names the kind. The typed getters of the
 * subclasses read the property of the name their monitor data pane lists.
 */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class POSAppEvent implements Serializable {

    public static final int PROPERTY_NOT_SET = 40;

    protected final Map properties = new LinkedHashMap();

    public POSAppEvent(String elementName) {
        properties.put("element-name", elementName);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public POSAppEvent setProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Map getProperties() {
        return properties;
    }

    /** The listener kind this event reaches, such as ItemSalesListener for an ItemSalesEvent. */
    public String getListenerName() {
        String name = getClass().getSimpleName();
        return name.substring(0, name.length() - "Event".length()) + "Listener";
    }

    protected String text(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    protected Collection list(String name) {
        return (Collection) properties.get(name);
    }

    /** A property the event must carry; the getters declared with AEFException read through it. */
    protected String required(String name) throws AEFException {
        Object value = properties.get(name);
        if (value == null) {
            throw new AEFException("Property " + name + " is not set in " + text("element-name"), PROPERTY_NOT_SET);
        }
        return value.toString();
    }

    protected boolean flag(String name) throws AEFException {
        return Boolean.valueOf(required(name)).booleanValue();
    }

    public String toString() {
        return text("element-name") + " " + properties;
    }
}
