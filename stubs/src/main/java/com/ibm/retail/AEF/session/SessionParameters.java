/* Stand-in (session server, outside code): named parameters of a session request, and its timeout. */
package com.ibm.retail.AEF.session;

import java.util.Hashtable;

public class SessionParameters extends Hashtable {

    /** Milliseconds the session may stay idle; -1 for no timeout. */
    public void setTimeout(int timeout) {
        put("timeout", String.valueOf(timeout));
    }
}
