/* Stand-in (session server, outside code): identifies an operator by ID and password. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class OperatorIdentifierImpl implements Serializable {

    private final String operatorID;
    private final String password;

    public OperatorIdentifierImpl(String operatorID, String password) {
        this.operatorID = operatorID;
        this.password = password;
    }

    public String toString() {
        return "OperatorIdentifierImpl " + operatorID;
    }
}
