/*
 * Stand-in for the session server's bundle factory (outside code that cannot be had): loads
 * name.properties from the class path.
 */
package com.ibm.retail.AEF.factory;

import com.ibm.retail.si.util.AEFBundle;
import com.ibm.retail.si.util.AEFException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BundleFactory {

    public static final int BUNDLE_NOT_FOUND = 10;

    public static AEFBundle getBundle(String name) throws AEFException {
        String resource = name + ".properties";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = BundleFactory.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new AEFException("Bundle not found: " + resource, BUNDLE_NOT_FOUND);
            }
            Properties properties = new Properties();
            properties.load(in);
            return new AEFBundle(name, properties);
        } catch (IOException e) {
            throw new AEFException("Cannot read " + resource + ": " + e.getMessage(), BUNDLE_NOT_FOUND);
        }
    }
}
