/* Stand-in (session server, outside code): the operator that logon signed on. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class Operator implements Serializable {

    private final OperatorInfo info;

    public Operator(OperatorInfo info) {
        this.info = info;
    }

    public OperatorInfo getInfo() {
        return info;
    }

    public String toString() {
        return "Operator " + info;
    }
}
