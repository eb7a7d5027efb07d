/*
 * Stand-in (session server, outside code): named values, the base of the events and of the
 * objects they carry. A nested object's values are kept as a list under its name; the getters
 * read the property of the name the monitor's data panes list.
 */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyBag implements Serializable {

    public static final int PROPERTY_NOT_SET = 40;

    protected final Map properties = new LinkedHashMap();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public PropertyBag setProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    protected String text(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    protected Collection list(String name) {
        return (Collection) properties.get(name);
    }

    /** The first of the nested objects of this name, or null. */
    protected Object first(String name) {
        List values = (List) properties.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** A property that must be set; the getters declared with AEFException read through it. */
    protected String required(String name) throws AEFException {
        Object value = properties.get(name);
        if (value == null) {
            throw new AEFException("Property " + name + " is not set", PROPERTY_NOT_SET);
        }
        return value.toString();
    }

    protected boolean flag(String name) throws AEFException {
        return Boolean.valueOf(required(name)).booleanValue();
    }

    public String toString() {
        return properties.toString();
    }
}
