/* Stand-in (session server, outside code): the error callback's answer, with the user's data. */
package com.ibm.retail.AEF.util;

import java.io.Serializable;

public class AEFErrorReply implements Serializable {

    private String[] userData;

    public void setUserData(String[] userData) {
        this.userData = userData;
    }

    public String[] getUserData() {
        return userData;
    }
}
