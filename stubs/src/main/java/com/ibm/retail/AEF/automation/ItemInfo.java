/* Stand-in (session server, outside code): an entry of the item table. */
package com.ibm.retail.AEF.automation;

import java.io.Serializable;
import java.math.BigDecimal;

public class ItemInfo implements Serializable {

    private final String id;
    private final String description;
    private final BigDecimal price;

    public ItemInfo(String id, String description, BigDecimal price) {
        this.id = id;
        this.description = description;
        this.price = price;
    }

    public String getID() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String toString() {
        return id + " " + description + " " + price;
    }
}
