/* Stand-in (session server, outside code): identifies a transaction; a new one names the current sale. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class TransactionIdentifierImpl implements Serializable {

    public String toString() {
        return "TransactionIdentifierImpl current";
    }
}
