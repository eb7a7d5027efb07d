/* Stand-in (session server, outside code): delivers a session's status events to a local listener. */
package com.ibm.retail.AEF.client;

import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.SessionStatusEvent;
import com.ibm.retail.AEF.session.SessionStatusListener;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;

public class SessionStatusListenerProxy extends EventListenerProxy {

    private final SessionStatusListener listener;

    public SessionStatusListenerProxy(AEFSession session, SessionStatusListener listener) throws RemoteException, AEFException {
        super(session, "SessionStatusListener");
        this.listener = listener;
    }

    public void eventOccurred(POSAppEvent evt) {
        SessionStatusEvent status = (SessionStatusEvent) evt;
        String kind = (String) status.getProperty("element-name");
        if (kind.equals("sessionReady")) {
            listener.sessionReady(status);
        } else if (kind.equals("sessionEnded")) {
            listener.sessionEnded(status);
        } else {
            listener.sessionStatusChanged(status);
        }
    }
}
