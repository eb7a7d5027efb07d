/* Stand-in (session server, outside code): identifies an item by its ID and qualifier. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class ItemIdentifierImpl implements Serializable {

    private final String itemID;
    private final String qualifier;

    public ItemIdentifierImpl(String itemID, String qualifier) {
        this.itemID = itemID;
        this.qualifier = qualifier;
    }

    public String toString() {
        return "ItemIdentifierImpl " + itemID;
    }
}
