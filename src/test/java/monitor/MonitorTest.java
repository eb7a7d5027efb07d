/*
 * Drives the monitor end to end against an in-process session server. The desktop is built on the
 * event thread the way the application starts it, and one monitor, desktop and server are shared
 * through static fields. Menu actions are queued with perform, and Dialogs.answer then fills in
 * and confirms the dialog the action opens, so each perform is followed by the answer its dialog
 * expects. Results are observed by polling with Components.waitFor over the server tree's labels,
 * a session frame's event list and the debug pane's rows. Sessions, the tree's current server and
 * frame listeners all persist between tests, so several tests set currentServer before acting.
 */
package monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.retail.AEF.automation.CreditIdentifierImpl;
import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.automation.SalesTransaction;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import util.Components;
import util.Dialogs;

/** The monitor's jobs, with the desktop built as AEFMonitor.main builds it. */
public class MonitorTest {

    /**
     * Assigned once inside start on the event thread and then read by every test.
     */
    static AEFMonitor monitor;
    static MonitorDesktop desktop;
    static SessionServer server;

    /**
     * Builds the desktop inside invokeAndWait so the Swing work runs on the event thread, and
     * start returns only after autoConnectServers has finished.
     */
    @BeforeClass
    public static void start() throws Exception {
        server = AEFBase.getInstance().getSessionServer();
        SwingUtilities.invokeAndWait(() -> {
            monitor = new AEFMonitor();
            monitor.desktop = new MonitorDesktop(monitor, "AEF Monitor");
            monitor.desktop.setSize(1024, 768);
            monitor.desktop.setVisible(true);
            monitor.desktop.autoConnectServers();
        });
        // Copied out after invokeAndWait returns, by which time the lambda has assigned
        // monitor.desktop.
        desktop = monitor.desktop;
    }

    /** Runs a menu action on the event thread without waiting, as a menu click does. */
    static void perform(final AbstractAction action) {
        // Uses invokeLater instead of invokeAndWait because, when the action opens a modal dialog,
        // waiting here would block the very thread that has to answer it.
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
    }

    /** The labels of the tree's nodes, depth first. */
    static List tree() {
        List labels = new ArrayList();
        // depthFirstEnumeration visits children before their parents, so the root's label comes
        // last in the list.
        Enumeration nodes = desktop.serverTree.top.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            labels.add(nodes.nextElement().toString());
        }
        return labels;
    }

    /**
     * Waits up to ten seconds for the session to be ready, adds its frame on the event thread,
     * then looks the frame up in sessionTable by session.
     */
    static SessionFrame openSession(String terminal) throws Exception {
        AEFSession session = server.getSession(terminal);
        assertTrue(session.waitUntilReady(10000));
        SwingUtilities.invokeAndWait(() -> desktop.addSessionFrame(session));
        return (SessionFrame) desktop.sessionTable.get(session);
    }

    static List events(SessionFrame frame) throws Exception {
        // An empty invokeAndWait lets every task queued earlier on the event thread finish first,
        // so the list model includes events already handed to the frame.
        SwingUtilities.invokeAndWait(() -> { });
        List names = new ArrayList();
        for (int i = 0; i < frame.eventListModel.size(); i++) {
            // Reads each event's element-name property, which is its XML element name, such as
            // "signOn".
            names.add(((POSAppEvent) frame.eventListModel.get(i)).getProperty("element-name"));
        }
        return names;
    }

    @Test
    public void serversConnectAndShowTheirSessions() throws Exception {
        // Before connecting, the tree should show the in-process server and its factory.
        // Connecting to the RMI URL through the dialog adds a second "SessionServer" node.
        assertTrue(tree().toString(), tree().contains("SessionServer") && tree().contains("TerminalSessionFactory"));
        perform(desktop.connectAction);
        Dialogs.answer(10000, "OK", "rmi://localhost:11099/SessionServer");
        Components.waitFor("the RMI server", 10000, () -> Collections.frequency(tree(), "SessionServer") == 2);

        server.getSession("002");
        // Session 002 now exists on the server, so after the refresh the tree should list it,
        // labeled either "002" or "002 (NR)".
        perform(desktop.refreshAction);
        // The refresh connects the servers' log sockets again; let it end before the next test logs.
        SwingUtilities.invokeAndWait(() -> { });
        Components.waitFor("the session", 10000, () -> tree().contains("002") || tree().contains("002 (NR)"));
    }

    @Test
    public void sessionsAreCreatedDestroyedAndRestarted() throws Exception {
        desktop.serverTree.currentServer = server;
        // A blank terminal number is rejected with an error dialog that the test must press OK on.
        perform(desktop.createAction);
        Dialogs.answer(10000, "OK", "");
        assertEquals("Invalid Terminal Number", Dialogs.pressOK(10000));

        perform(desktop.createAction);
        // The second answer, "a=1", supplies session parameters. Success is judged by factory 0's
        // list of active terminal numbers.
        Dialogs.answer(10000, "OK", "003", "a=1");
        Components.waitFor("session 003", 10000, () -> server.getFactory(0).getActiveTerminalNumbers().contains("003"));

        AEFSession before = server.getSession("003");
        perform(desktop.restartAction);
        Dialogs.answer(10000, "OK", "003");
        // A restart is detected by object identity: getSession must return a different session
        // object than the one held in before.
        Components.waitFor("restarted", 10000, () -> server.getSession("003") != before);
        assertTrue(server.getSession("003").waitUntilReady(10000));

        perform(desktop.destroyAction);
        Dialogs.answer(10000, "OK", "003");
        Components.waitFor("destroyed", 10000, () -> !server.getFactory(0).getActiveTerminalNumbers().contains("003"));

        // Destroying 003 a second time is expected to produce the error dialog "Exception=30".
        perform(desktop.destroyAction);
        Dialogs.answer(10000, "OK", "003");
        assertEquals("Exception=30", Dialogs.pressOK(10000));

        // With no current server, create reports "No server". The last line puts the server back
        // for the tests that follow.
        desktop.serverTree.currentServer = null;
        perform(desktop.createAction);
        Dialogs.answer(10000, "OK", "003");
        assertEquals("No server", Dialogs.pressOK(10000));
        desktop.serverTree.currentServer = server;
    }

    @Test
    public void serverDebugLevelAndLogConfiguration() throws Exception {
        desktop.serverTree.currentServer = server;
        perform(desktop.debugAction);
        // The level text "LOUD" is rejected. The lowercase "fine" is accepted and sets the named
        // logger to Level.FINE.
        Dialogs.answer(10000, "OK", "com.ibm.retail.AEF.test", "LOUD");
        assertEquals("Invalid debug level settings. Please try again.", Dialogs.pressOK(10000));
        perform(desktop.debugAction);
        Dialogs.answer(10000, "OK", "com.ibm.retail.AEF.test", "fine");
        assertEquals("Debug level was set.", Dialogs.pressOK(10000));
        assertEquals(Level.FINE, Logger.getLogger("com.ibm.retail.AEF.test").getLevel());

        SessionFrame frame = openSession("001");
        frame.addListener("All");
        // Toggling the manager's key gives the frame an event, so the frame's list is not empty
        // before logInitAction runs.
        server.getSession("001").toggleManagersKey();
        Components.waitFor("an event", 5000, () -> events(frame).size() > 0);
        SwingUtilities.invokeAndWait(() -> desktop.logInitAction.actionPerformed(null));
        // After the log configuration is reread, the frame's event list is expected to be empty.
        assertEquals(List.of(), events(frame));
        server.getSession("001").getPOSAutomationProvider().initialize(7);
        // A new call on session 001 must still show up in the debug pane, proving log records keep
        // flowing after the configuration is reread.
        Components.waitFor("a record after the log configuration was read", 10000, () -> logged("001", "initialize(7)"));
    }

    @Test
    public void sessionFrameListsAndShowsTheEventsOfASale() throws Exception {
        SessionFrame frame = openSession("001");
        // Clears the frame's trace. The listener dialog is confirmed with its default, which is
        // expected to register the "All" listener.
        SwingUtilities.invokeAndWait(() -> frame.resetTrace());
        perform(new MonitorDesktop.AddListenerAction(desktop));
        Dialogs.answer(10000, "OK");
        Components.waitFor("the listener", 5000, () -> frame.listenerNames.contains("All"));

        POSAutomationProvider automation = server.getSession("001").getPOSAutomationProvider();
        automation.initialize(1);
        automation.logon();
        SalesTransaction sale = automation.startTransaction();
        sale.addItem("1");
        sale.addTender(new CreditIdentifierImpl("2.49", "visa", "4", "1"));
        automation.logoff();
        Components.waitFor("the sale's events", 5000, () -> events(frame).contains("signOff"));
        // One item, a credit tender and a logoff give exactly this sequence of element names, in
        // this order.
        assertEquals(List.of("signOn", "transactionStart", "itemSale", "cashReceipt", "totals", "tender", "cashReceipt",
            "totals", "cashReceipt", "transactionEnd", "propertyChange", "propertyChange", "signOff"), events(frame));

        // Index 2 is the itemSale event. Selecting it puts an ItemDataPane into the bottom of the
        // split, and the value in its third row is checked.
        SwingUtilities.invokeAndWait(() -> frame.eventList.setSelectedIndex(2));
        DataPane pane = (DataPane) frame.split.getBottomComponent();
        assertTrue(pane instanceof ItemDataPane);
        assertEquals("Velocity Bar Soap", pane.dataModel.getValueAt(2, 1));

        perform(new MonitorDesktop.XMLAction(desktop));
        // XMLAction sends the typed XML to the session, and the resulting report event is the
        // newest one in the list.
        Dialogs.answer(10000, "OK", "<report id=\"R1\"><section id=\"S1\"><line type=\"text\" data=\"Sales 10\"/></section></report>");
        Components.waitFor("the report", 5000, () -> events(frame).contains("report"));
        SwingUtilities.invokeAndWait(() -> frame.eventList.setSelectedIndex(frame.eventListModel.size() - 1));
        assertTrue(frame.split.getBottomComponent() instanceof ReportDataPane);

        // Disabling the keyboard enables the matching enable action. A key sequence sent while the
        // keyboard is disabled still arrives as a "keys" event.
        SwingUtilities.invokeAndWait(() -> desktop.disableKeyAction.actionPerformed(null));
        assertTrue(frame.isKeyboardDisabled());
        assertTrue(desktop.enableKeyAction.isEnabled());
        perform(new MonitorDesktop.KeySequenceAction(desktop));
        Dialogs.answer(10000, "OK", "1 2 ENTER");
        Components.waitFor("the keys", 5000, () -> events(frame).contains("keys"));
        SwingUtilities.invokeAndWait(() -> desktop.enableKeyAction.actionPerformed(null));
        assertFalse(frame.isKeyboardDisabled());

        // Toggling the keylock is expected to add exactly one event.
        int before = events(frame).size();
        SwingUtilities.invokeAndWait(() -> desktop.toggleKeylockAction.actionPerformed(null));
        Components.waitFor("the keylock", 5000, () -> events(frame).size() == before + 1);

        // Stopping the application leaves the session not ready, and starting it makes the session
        // ready again within ten seconds.
        SwingUtilities.invokeAndWait(() -> frame.stopApplication());
        assertFalse(server.getSession("001").isReady());
        SwingUtilities.invokeAndWait(() -> frame.startApplication());
        assertTrue(server.getSession("001").waitUntilReady(10000));

        // dumpSession writes session_001.trace in the working directory. Deleting the file first
        // makes the length check reflect only this dump.
        File trace = new File("session_001.trace");
        trace.delete();
        SwingUtilities.invokeAndWait(() -> desktop.dumpSession());
        assertTrue(trace.length() > 0);
    }

    @Test
    public void debugPaneShowsTheServersLogRecords() throws Exception {
        // Calling initialize on session 002 produces a server log record that should appear in the
        // debug pane within ten seconds.
        server.getSession("002").getPOSAutomationProvider().initialize(1);
        Components.waitFor("a record", 10000, () -> logged("002", "initialize(1)"));
        assertEquals("INFO", desktop.debugScrollPane.debugModel.getValueAt(0, 0));
    }

    /** Whether the debug pane shows the server's record of this session and message. */
    static boolean logged(String session, String message) {
        // Column 1 holds the session id and column 5 the message. The message is trimmed before
        // comparing because formatMessage keeps the space after the marker's colon, so
        // ":sessionID=001: one" shows as " one".
        DebugPane pane = desktop.debugScrollPane;
        for (int i = 0; i < pane.debugModel.getRowCount(); i++) {
            if (session.equals(pane.debugModel.getValueAt(i, 1)) && message.equals(pane.debugModel.getValueAt(i, 5).toString().trim())) {
                return true;
            }
        }
        return false;
    }
}
