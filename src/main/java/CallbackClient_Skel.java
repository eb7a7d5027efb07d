/**
 * Receives incoming RMI calls for CallbackClient's single remote method and routes them. A
 * negative operation number means the caller named the method by hash, which must equal the one
 * known value and is then mapped to operation 0; otherwise the interface hash must match.
 * Operation 0 reads one AEFErrorRequest from the call's input stream, releasing that stream even
 * when reading fails, passes it to AEFCallback and writes the reply to the result stream. Read and
 * write failures are rethrown as unmarshal or marshal exceptions. getOperations returns a copy of
 * the operation table, so callers cannot change the shared array.
 */
public final class CallbackClient_Skel implements java.rmi.server.Skeleton {
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("com.ibm.retail.AEF.util.AEFErrorReply AEFCallback(com.ibm.retail.AEF.util.AEFErrorRequest)")
    };
    private static final long interfaceHash = -2837008656638703050L;
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
        throws java.lang.Exception
    {
        if (opnum < 0) {
            if (hash == -8039672108877920753L) {
                opnum = 0;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        CallbackClient server = (CallbackClient) obj;
        switch (opnum) {
        case 0:		// AEFCallback(AEFErrorRequest)
        {
            com.ibm.retail.AEF.util.AEFErrorRequest $param_AEFErrorRequest_1;
            try {
                java.io.ObjectInput in = theCall.getInputStream();
                $param_AEFErrorRequest_1 = (com.ibm.retail.AEF.util.AEFErrorRequest) in.readObject();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } finally {
                theCall.releaseInputStream();
            }
            com.ibm.retail.AEF.util.AEFErrorReply $result = server.AEFCallback($param_AEFErrorRequest_1);
            try {
                java.io.ObjectOutput out = theCall.getResultStream(true);
                out.writeObject($result);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        default:
            throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
    public java.rmi.server.Operation[] getOperations() {
        return (java.rmi.server.Operation[]) operations.clone();
    }
}
