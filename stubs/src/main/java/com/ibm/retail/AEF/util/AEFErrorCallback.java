/*
 * Stand-in (session server, outside code): a client's error callback. The server calls it with the
 * error it met, while the callback is registered, before the failing call throws.
 */
package com.ibm.retail.AEF.util;

import com.ibm.retail.si.util.AEFException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AEFErrorCallback extends Remote {

    AEFErrorReply AEFCallback(AEFErrorRequest request) throws RemoteException, AEFException;
}
