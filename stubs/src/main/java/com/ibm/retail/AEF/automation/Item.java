/* Stand-in (session server, outside code): one line item of a sale. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;

public class Item implements Serializable {

    private final ItemInfo info;

    public Item(ItemInfo info) {
        this.info = info;
    }

    public ItemInfo getInfo() {
        return info;
    }

    public String toString() {
        return "Item " + info;
    }
}
