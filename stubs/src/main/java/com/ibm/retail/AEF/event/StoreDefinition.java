/* Stand-in (session server, outside code): the store's name and address. */
package com.ibm.retail.AEF.event;

public class StoreDefinition extends PropertyBag {

    public String getName() {
        return text("name");
    }

    public String getStoreNumber() {
        return text("storeNumber");
    }

    public String getDivision() {
        return text("division");
    }

    public String getAddress1() {
        return text("address1");
    }

    public String getAddress2() {
        return text("address2");
    }

    public String getCity() {
        return text("city");
    }

    public String getState() {
        return text("state");
    }

    public String getZip() {
        return text("zip");
    }

    public String getPhone1() {
        return text("phone1");
    }

    public String getPhone2() {
        return text("phone2");
    }
}
