/**
 * Sends remote calls to CallbackClient. It calls the one operation, AEFCallback, by its number 0
 * with the interface hash, so CallbackClient_Skel takes the call on the client's side.
 */
public final class CallbackClient_Stub
    extends java.rmi.server.RemoteStub
    implements com.ibm.retail.AEF.util.AEFErrorCallback, java.rmi.Remote
{
    /**
     * Operation table of the one remote method; the index passed to newCall (0 here) selects the
     * entry the skeleton dispatches on.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("com.ibm.retail.AEF.util.AEFErrorReply AEFCallback(com.ibm.retail.AEF.util.AEFErrorRequest)")
    };
    /**
     * Sent with every call; the skeleton compares it to its own value and refuses a call whose
     * hash differs.
     */
    private static final long interfaceHash = -2837008656638703050L;
    private static final long serialVersionUID = 2;

    public CallbackClient_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    public com.ibm.retail.AEF.util.AEFErrorReply AEFCallback(com.ibm.retail.AEF.util.AEFErrorRequest $param_AEFErrorRequest_1)
        throws com.ibm.retail.si.util.AEFException, java.rmi.RemoteException
    {
        try {
            java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // An argument that cannot be written fails with MarshalException before invoke, so
                // the call is never sent.
                out.writeObject($param_AEFErrorRequest_1);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            // Sends the call and waits for the reply; an exception thrown by the remote method is
            // rethrown from here.
            ref.invoke(call);
            com.ibm.retail.AEF.util.AEFErrorReply $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $result = (com.ibm.retail.AEF.util.AEFErrorReply) in.readObject();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                // Runs whether reading the result worked or not, so the call is always released
                // after its reply is read.
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.ibm.retail.si.util.AEFException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
