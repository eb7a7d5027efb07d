/* Stand-in (session server, outside code): who an operator is. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class OperatorInfo implements Serializable {

    private final String id;
    private final String name;

    public OperatorInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return id + " " + name;
    }
}
