/* Stand-in (session server, outside code): what a session factory is. */
package com.ibm.retail.AEF.factory;

import java.io.Serializable;

public class FactoryInfo implements Serializable {

    private final String id;

    public FactoryInfo(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
