/* Stand-in (session server, outside code): receives a session's status events. */
package com.ibm.retail.AEF.session;

public interface SessionStatusListener {

    void sessionStatusChanged(SessionStatusEvent evt);

    void sessionReady(SessionStatusEvent evt);

    void sessionEnded(SessionStatusEvent evt);
}
