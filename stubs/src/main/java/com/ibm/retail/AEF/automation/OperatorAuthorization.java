/* Stand-in (session server, outside code): what a signed-on operator may do, as named values. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OperatorAuthorization implements Serializable {

    private final Map properties = new LinkedHashMap();

    public OperatorAuthorization(Map properties) {
        this.properties.putAll(properties);
    }

    /** Map.Entry elements: property name and value. */
    public Iterator getPropertyEntries() {
        return properties.entrySet().iterator();
    }
}
