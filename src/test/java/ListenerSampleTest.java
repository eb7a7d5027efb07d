/*
 * Tests ListenerSample, which lists a session's receipt lines and cash drawer changes in
 * receiptList. One test runs a sale over RMI on the sample's terminal and compares the rows;
 * another checks that releasing returns the session for reuse; the last checks how propertyChanged
 * filters events and which thread adds the rows. Tests that release the session themselves set
 * sample.session to null before tearDown calls releaseSession.
 */
import static org.junit.Assert.assertEquals;

import com.ibm.retail.AEF.automation.CreditIdentifierImpl;
import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.automation.SalesTransaction;
import com.ibm.retail.AEF.event.AEFPropertyChangeEvent;
import com.ibm.retail.AEF.event.CashReceiptEvent;
import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;

import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ListenerSampleTest {

    private ListenerSample sample;

    @Before
    public void setUp() throws Exception {
        AEFBase.getInstance();
        sample = new ListenerSample(new JFrame());
    }

    @After
    public void tearDown() {
        sample.releaseSession();
    }

    @Test
    public void listsReceiptLinesAndDrawerChangesOfASaleRunOverRmi() throws Exception {
        String terminal = sample.session.getTerminalNumber();
        // The sale runs on the same terminal as the sample, so its listeners receive the receipt
        // and drawer events.
        SessionServer server = (SessionServer) Naming.lookup("rmi://localhost:11099/SessionServer");
        AEFSession session = server.getSession(terminal);
        POSAutomationProvider automation = session.getPOSAutomationProvider();
        // Waits up to 10 s for the session before driving it.
        session.waitUntilReady(10000);
        automation.initialize(1);
        automation.logon();
        SalesTransaction sale = automation.startTransaction();
        sale.addItem("1");
        // 5.00 tendered for the 2.49 item gives the expected CHANGE 2.51 line (5.00 - 2.49).
        sale.addTender(new CreditIdentifierImpl("5.00", "visa", "1", "1"));
        // The expected rows end with a TRANSACTION VOIDED receipt line after these two calls.
        automation.startTransaction();
        automation.initialize(1);

        assertEquals(Arrays.asList(new Object[] {
            "Waiting for events...",
            "[CashReceipt] Velocity Bar Soap 2.49",
            "[CashReceipt] VISA 5.00",
            "[CashReceipt] TOTAL 2.49",
            "[CashReceipt] CHANGE 2.51",
            "[*** Cash Drawer is OPEN ***]",
            "[*** Cash Drawer is CLOSED ***]",
            "[CashReceipt] *** TRANSACTION VOIDED ***"}), rows());

        // Once the sample releases it, the server hands out the same terminal again, showing the
        // session was returned.
        sample.releaseSession();
        AEFSession again = server.getAvailableSession();
        assertEquals(terminal, again.getTerminalNumber());
        again.release();
        sample.session = null;
    }

    /** The list's rows, runs of spaces folded to one, once the event thread has added them. */
    private List rows() throws Exception {
        // An empty task that returns only after the tasks queued before it, so every row added
        // with invokeLater is in the model.
        SwingUtilities.invokeAndWait(() -> { });
        List rows = new ArrayList();
        for (int i = 0; i < sample.receiptList.size(); i++) {
            // Runs of spaces are folded to one, so "Velocity Bar Soap 2.49" matches however wide
            // the receipt's columns are.
            rows.add(sample.receiptList.get(i).toString().replaceAll(" +", " "));
        }
        return rows;
    }

    @Test
    public void closingReleasesTheSessionWhenNoListenerWasRegistered() throws Exception {
        // Both listeners are removed first, so releasing is tested with nothing registered.
        sample.receiptListenerProxy.removeListener();
        sample.propertyListenerProxy.removeAEFPropertyChangeListener("POS_DEVICE", "CASH_DRAWER_OPEN");
        sample.receiptListenerProxy = null;
        sample.propertyListenerProxy = null;
        String terminal = sample.session.getTerminalNumber();
        sample.releaseSession();
        AEFSession again = AEFBase.getInstance().getSessionServer().getAvailableSession();
        assertEquals(terminal, again.getTerminalNumber());
        again.release();
        sample.session = null;
    }

    @Test
    public void showsOnlyTheCashDrawerAndOnlyTrueAsOpen() throws Exception {
        List threads = new ArrayList();
        sample.receiptList.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                // Records, for each added row, whether it was added on the event thread.
                threads.add(SwingUtilities.isEventDispatchThread());
            }
            public void intervalRemoved(ListDataEvent e) { }
            public void contentsChanged(ListDataEvent e) { }
        });
        // Only POS_DEVICE/CASH_DRAWER_OPEN is listed; the first two events differ in one key and
        // add nothing. "TRUE" shows OPEN, so case is ignored, and "yes" shows CLOSED. With the
        // printed line that makes three rows, all added on the event thread.
        sample.propertyChanged(new AEFPropertyChangeEvent("POS_DEVICE", "OTHER", "true"));
        sample.propertyChanged(new AEFPropertyChangeEvent("OTHER", "CASH_DRAWER_OPEN", "true"));
        sample.propertyChanged(new AEFPropertyChangeEvent("POS_DEVICE", "CASH_DRAWER_OPEN", "TRUE"));
        sample.propertyChanged(new AEFPropertyChangeEvent("POS_DEVICE", "CASH_DRAWER_OPEN", "yes"));
        sample.linePrinted(new CashReceiptEvent(Arrays.asList("TOTAL")));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Arrays.asList(new Object[] {
            "Waiting for events...",
            "[***  Cash Drawer is OPEN  ***]",
            "[*** Cash Drawer is CLOSED ***]",
            "[CashReceipt] TOTAL"}), Arrays.asList(sample.receiptList.toArray()));
        assertEquals(Arrays.asList(true, true, true), threads);
    }
}
