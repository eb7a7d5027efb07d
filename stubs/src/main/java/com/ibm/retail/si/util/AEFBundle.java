/*
 * Stand-in for the session server's settings bundle (outside code that cannot be had): the keys of
 * one properties file read from the class path.
 */
package com.ibm.retail.si.util;

import java.util.MissingResourceException;
import java.util.Properties;

public class AEFBundle {

    private final String name;
    private final Properties properties;

    public AEFBundle(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
    }

    /** @throws MissingResourceException when the key is not in the bundle */
    public String getString(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            throw new MissingResourceException("No key " + key + " in " + name + ".properties", name, key);
        }
        return value.trim();
    }

    /** The key's whole-number value, or dflt when the key is missing or not a number. */
    public int getConfigInteger(String key, int dflt) {
        try {
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
