/*
 * Tests CallbackClient against the local session's automation provider, with System.err captured
 * to check what its tasks print. Each test starts after initialize(1), and tearDown unregisters
 * the callback and initializes again, so no state carries over between tests. Tasks run on
 * CallbackClient.Worker threads while Dialogs.pressOK closes the dialog the callback shows. The
 * last test calls the skeleton's dispatch directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.util.AEFErrorReply;
import com.ibm.retail.AEF.util.AEFErrorRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteObject;
import java.rmi.server.SkeletonMismatchException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import util.Dialogs;

public class CallbackClientTest {

    private CallbackClient client;
    private POSAutomationProvider automation;
    private PrintStream oldErr;
    private ByteArrayOutputStream err;

    @Before
    public void setUp() throws Exception {
        automation = AEFBase.getInstance().getSessionServer().getSession("LOCAL_SESSION").getPOSAutomationProvider();
        automation.initialize(1);
        client = new CallbackClient();
        client.createComponents();
        oldErr = System.err;
        err = new ByteArrayOutputStream();
        // Autoflush, so everything printed is in the buffer when a test reads it.
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void tearDown() throws Exception {
        System.setErr(oldErr);
        automation.registerCallback(null);
        automation.initialize(1);
    }

    /** Runs one button's task as its Worker does; returns the dialog's message, if one was shown. */
    private Object press(int task, boolean expectDialog) throws Exception {
        // Same thread the client's button would start; the test presses no button.
        CallbackClient.Worker worker = new CallbackClient.Worker(client, task);
        worker.start();
        // When a dialog is expected, pressOK waits up to 20 s for it and returns its message; the
        // worker is then joined, also for up to 20 s.
        Object message = expectDialog ? Dialogs.pressOK(20000) : null;
        worker.join(20000);
        return message;
    }

    @Test
    public void addItemWithoutOperatorShowsTheServersPromptThenTheException() throws Exception {
        // The client is exported with this stub, so the server's callback reaches it over RMI.
        assertTrue(RemoteObject.toStub(client) instanceof CallbackClient_Stub);
        // Task 2 with no operator signed on: the server's prompt appears in the client's dialog,
        // then the exception is printed.
        assertEquals("No operator is signed on", press(2, true));
        assertTrue(err.toString(), err.toString().contains("AEFException : AEFException: No operator is signed on"));
    }

    @Test
    public void addItemThenVoidWithAnOperatorSignedOn() throws Exception {
        automation.logon();
        press(2, false);
        assertTrue(err.toString(), err.toString().contains("Item Added successfully."));
        assertEquals("1", automation.getTransaction().getTransactionTotals().getTotalItems());
        press(1, false);
        assertTrue(err.toString(), err.toString().contains("Transaction voided successfully."));
        // A second void, with no transaction left, makes the server prompt again.
        assertEquals("No transaction is in progress", press(1, true));
    }

    @Test
    public void replyCarriesTheUserData() throws Exception {
        // A helper thread closes the dialog, because AEFCallback is called directly on this thread
        // and does not return while its dialog is open.
        Thread dialog = new Thread() {
            public void run() {
                try {
                    Dialogs.pressOK(20000);
                } catch (Exception e) {
                }
            }
        };
        dialog.start();
        AEFErrorReply reply = client.AEFCallback(new AEFErrorRequest("prompt"));
        assertArrayEquals(new String[] {"Hello World"}, reply.getUserData());
    }

    @Test
    public void skeletonRefusesWrongHashesAndMethodNumbers() throws Exception {
        CallbackClient_Skel skeleton = new CallbackClient_Skel();
        // Number 0 with a wrong interface hash gives SkeletonMismatchException; -1 makes the
        // skeleton read the hash as a method hash, and 1 matches none; 1 with the right interface
        // hash is beyond the only operation, 0.
        try {
            skeleton.dispatch(client, null, 0, 1L);
            fail();
        } catch (SkeletonMismatchException expected) {
        }
        try {
            skeleton.dispatch(client, null, -1, 1L);
            fail();
        } catch (UnmarshalException expected) {
            assertEquals("invalid method hash", expected.getMessage());
        }
        try {
            skeleton.dispatch(client, null, 1, -2837008656638703050L);
            fail();
        } catch (UnmarshalException expected) {
            assertEquals("invalid method number", expected.getMessage());
        }
    }
}
