/*
 * Checks the monitor's parsing and display rules one component at a time, building panes, dialogs
 * and desktops directly rather than through a running monitor. A class-level setup saves the
 * static AEFMonitor.DEBUG_PORT, replaces it with a free port before any test runs and restores it
 * after all tests finish, so every pane built here uses that substitute. Most tests feed fixed
 * strings or events into one component and compare the returned text or table cells. The socket
 * test instead opens a real TCP connection to the parser and polls until its listener has
 * collected the events.
 */
package monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.retail.AEF.automation.OperatorAuthorization;
import com.ibm.retail.AEF.event.EventXML;
import com.ibm.retail.AEF.event.ItemSalesEvent;
import com.ibm.retail.AEF.event.OperatorEvent;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.SessionParameters;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import util.Components;

public class MonitorRulesTest {

    /**
     * Holds the monitor's own debug port between ownDebugPort and restoreDebugPort, so the static
     * field ends up as it was found.
     */
    private static int debugPort;

    /** The panes made here listen on a port of their own, so the monitor's debug port stays free. */
    @BeforeClass
    public static void ownDebugPort() throws Exception {
        // Saving must come first, because the following lines overwrite the shared static field
        // and restoreDebugPort needs this value to undo the change.
        debugPort = AEFMonitor.DEBUG_PORT;
        // Binding port 0 lets the system choose a free port. The probe closes when the try block
        // ends, so the number is only likely, not certain, to still be free when a pane binds it.
        try (ServerSocket probe = new ServerSocket(0)) {
            AEFMonitor.DEBUG_PORT = probe.getLocalPort();
        }
    }

    /**
     * Runs once after all tests in the class and puts back the port saved in ownDebugPort.
     */
    @AfterClass
    public static void restoreDebugPort() {
        AEFMonitor.DEBUG_PORT = debugPort;
    }

    @Test
    public void debugPaneFormatting() {
        DebugPane pane = new DebugPane(new AEFMonitor());
        // Splits a timestamp at 'T': the date is the part before it and the time the part after
        // it. Text with no 'T', such as "no date", comes back whole from formatDate.
        assertEquals("2026-12-17", pane.formatDate("2026-12-17T20:08:53.1Z"));
        assertEquals("20:08:53.1Z", pane.formatTime("2026-12-17T20:08:53.1Z"));
        assertEquals("no date", pane.formatDate("no date"));
        // Takes the text between "sessionID=" and the next colon, so "x:sessionID=7:hi" gives "7".
        // An empty id gives "", and text with no marker gives a single space rather than an empty
        // string.
        assertEquals("7", pane.formatSession("x:sessionID=7:hi"));
        assertEquals("", pane.formatSession(":sessionID=:hi"));
        assertEquals(" ", pane.formatSession("plain"));
        // Returns the text after the colon that closes the session marker. When no closing colon
        // follows, as in ":sessionID=7", the input comes back unchanged.
        assertEquals("hi", pane.formatMessage("x:sessionID=7:hi"));
        assertEquals(":sessionID=7", pane.formatMessage(":sessionID=7"));
        // A message ending in ":PERF" gets a "P" prefixed to its level, so INFO becomes PINFO. Any
        // other message leaves the level as it is.
        assertEquals("PINFO", pane.formatLevel("INFO", "took 5 ms :PERF"));
        assertEquals("INFO", pane.formatLevel("INFO", "plain"));
    }

    @Test
    public void socketLogParserTurnsRecordsIntoEvents() throws Exception {
        int port;
        // The probe frees its port at once, so the parser can bind the same number on the next
        // line.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        SocketLogParser parser = new SocketLogParser(port);
        // The listener may be called from another thread while the test thread polls the size, so
        // the list is synchronized.
        List events = Collections.synchronizedList(new ArrayList());
        parser.addListener(evt -> events.add(evt));
        try (Socket socket = new Socket("localhost", port)) {
            OutputStream out = socket.getOutputStream();
            // Sends four records in a single write: one complete record, one with its fields in a
            // different order, one with an empty message and an empty class element, and one
            // holding only a message. The parser is expected to yield one event per record.
            out.write(("<log><record><date>2026-12-17T10:00:00</date><millis>1</millis><sequence>4</sequence>"
                + "<logger>a.b</logger><level>INFO</level><class>a.b.C</class><method>m</method><thread>9</thread>"
                + "<message>:sessionID=001: one</message></record>"
                + "<record><level>FINE</level><message>two</message><date>d</date></record>"
                + "<record><level>INFO</level><message></message><class/></record><record><message>four</message></record></log>").getBytes());
            out.flush();
            // Polls for up to five seconds. The socket stays open until four events arrive,
            // because closing it first could end the stream before parsing finishes.
            Components.waitFor("four records", 5000, () -> events.size() == 4);
        }
        LogEvent first = (LogEvent) events.get(0);
        assertEquals(":sessionID=001: one", first.getMessage());
        assertEquals("INFO", first.getLevel());
        assertEquals("2026-12-17T10:00:00", first.getDate());
        assertEquals("a.b.C", first.getClassName());
        assertEquals("FINE", ((LogEvent) events.get(1)).getLevel());
        assertEquals("two", ((LogEvent) events.get(1)).getMessage());
        // An empty message element becomes an empty string, not null.
        assertEquals("", ((LogEvent) events.get(2)).getMessage());
        assertEquals("four", ((LogEvent) events.get(3)).getMessage());
    }

    @Test
    public void closingTheTreeRemovesTheSocketHandlerOfEachServerShown() throws Exception {
        List removed = new ArrayList();
        // The override records each server it is given instead of removing a real log handler, so
        // the test can count the calls.
        AEFMonitor monitor = new AEFMonitor() {
            public void removeSocketHandler(SessionServer server) {
                removed.add(server);
            }
        };
        MonitorDesktop desktop = new MonitorDesktop(monitor, "test");
        SessionServer server = AEFBase.getInstance().getSessionServer();
        // Adds one server under the name "aefbase", so close should call removeSocketHandler
        // exactly once, with that same server.
        desktop.serverTree.addServer("aefbase", server);
        desktop.serverTree.close();
        assertEquals(List.of(server), removed);
        desktop.dispose();
    }

    @Test
    public void sessionParameters() {
        MonitorDesktop desktop = new MonitorDesktop(new AEFMonitor(), "test");
        // In "a=1;b;c=2" the token "b" has no '=', and c is then expected to be absent. "a=b=c"
        // keeps only "b" for a, and a trailing ';' is accepted. A null string still yields a
        // timeout of "-1".
        SessionParameters parms = desktop.parseSessionParms("a=1;b;c=2");
        assertEquals("1", parms.get("a"));
        assertNull(parms.get("c"));
        assertEquals("b", desktop.parseSessionParms("a=b=c").get("a"));
        assertEquals("2", desktop.parseSessionParms("a=1;c=2;").get("c"));
        assertEquals("-1", desktop.parseSessionParms(null).get("timeout"));
        desktop.dispose();
    }

    @Test
    public void dialogsTakeBlankInputAsNone() {
        JFrame frame = new JFrame();
        ServerDialog server = new ServerDialog(frame);
        server.serverURL.setText("  ");
        assertNull(server.getServerURL());
        server.serverURL.setText(" rmi://x ");
        assertEquals(" rmi://x ", server.getServerURL());
        DebugLevelDialog level = new DebugLevelDialog(frame);
        level.loggerName.setText(" ");
        level.loggerLevel.setText("");
        assertNull(level.getLoggerName());
        assertNull(level.getLoggerLevel());
        TerminalNumberDialog terminal = new TerminalNumberDialog(frame, true);
        terminal.terminalNumber.setText(" ");
        assertNull(terminal.getTerminalNumber());
        KeySequenceDialog keys = new KeySequenceDialog(frame);
        keys.keySequence.setText("\t");
        assertNull(keys.getKeySequence());
        frame.dispose();
    }

    @Test
    public void dataPaneRowsFollowThePropertyNames() {
        // ItemDataPane shows thirty fixed property names, one per row, in a fixed order: itemID is
        // row 0 and groupID is row 11. A property the event lacks shows as an empty string.
        ItemSalesEvent item = new ItemSalesEvent("itemSale");
        item.setProperty("itemID", "7").setProperty("groupID", "G");
        DataPane pane = new ItemDataPane(item);
        assertEquals(30, pane.dataModel.getRowCount());
        assertEquals("itemID", pane.dataModel.getValueAt(0, 0));
        assertEquals("7", pane.dataModel.getValueAt(0, 1));
        assertEquals("G", pane.dataModel.getValueAt(11, 1));
        assertEquals("", pane.dataModel.getValueAt(2, 1));

        // A LinkedHashMap keeps insertion order, so specialAllowed is the last right and is
        // expected in the last row.
        Map rights = new LinkedHashMap();
        rights.put("salesAllowed", "true");
        rights.put("specialAllowed", "false");
        OperatorEvent signOn = new OperatorEvent("signOn");
        signOn.setProperty("operatorID", "1").setProperty("operatorAuthorization", new OperatorAuthorization(rights));
        DataPane operator = new OperatorDataPane(signOn);
        int rows = operator.dataModel.getRowCount();
        // The last row holds the last right, named with a leading '*'. The next assertion only
        // requires salesAllowed to appear once, with or without that mark.
        assertEquals("*specialAllowed", operator.dataModel.getValueAt(rows - 1, 0));
        assertEquals("false", operator.dataModel.getValueAt(rows - 1, 1));
        assertEquals(1, Collections.frequency(columnOf(operator), "*salesAllowed") + Collections.frequency(columnOf(operator), "salesAllowed"));
        // A signOff event carrying only operatorID, with no authorization, gives a two-row pane.
        assertEquals(2, new OperatorDataPane(new OperatorEvent("signOff").setProperty("operatorID", "1")).dataModel.getRowCount());
    }

    /**
     * Collects column 0 of every row, which is the property names in display order. Callers use
     * indexOf on this list to find a property's row.
     */
    private static List columnOf(DataPane pane) {
        List names = new ArrayList();
        for (int i = 0; i < pane.dataModel.getRowCount(); i++) {
            names.add(pane.dataModel.getValueAt(i, 0));
        }
        return names;
    }

    @Test
    public void eachEventKindGetsItsPane() throws Exception {
        // Pairs event XML with the data pane class expected for it. Coupon, customer and unknown
        // elements all fall back to GenericDataPane.
        String[][] kinds = {
            {"<itemSale itemID=\"1\"/>", "ItemDataPane"}, {"<discount amount=\"1.00\"/>", "DiscountDataPane"},
            {"<signOn operatorID=\"1\"/>", "OperatorDataPane"}, {"<options><store name=\"S\"/></options>", "OptionsDataPane"},
            {"<points id=\"1\"><pointsTotals type=\"t\" value=\"5\"/></points>", "PointsDataPane"},
            {"<report id=\"R\"><section id=\"S\"><line type=\"t\" data=\"d\"/></section></report>", "ReportDataPane"},
            {"<scale scaleWeightValue=\"1.5\"/>", "ScaleDataPane"}, {"<state POS_STATE=\"1\"/>", "StateDataPane"},
            {"<tender amount=\"1.00\"/>", "TenderDataPane"}, {"<transactionStart id=\"1\"/>", "TransactionStatusDataPane"},
            {"<totals total=\"1.00\"/>", "TransactionTotalsDataPane"}, {"<workstationStatus terminalStatus=\"up\"/>", "WorkstationStatusDataPane"},
            {"<coupon id=\"1\"/>", "GenericDataPane"}, {"<customer id=\"1\"/>", "GenericDataPane"}, {"<anything/>", "GenericDataPane"}};
        for (int i = 0; i < kinds.length; i++) {
            POSAppEvent evt = EventXML.parse(kinds[i][0]);
            // Passes the XML as the assertion message, so a failure names the event that got the
            // wrong pane.
            assertEquals(kinds[i][0], kinds[i][1], SessionFrame.createDataPane(evt).getClass().getSimpleName());
        }
        // The scale weight lands in the first row, and a DataTable built on that model refuses
        // edits to the value cell.
        DataPane scale = SessionFrame.createDataPane(EventXML.parse("<scale scaleWeightValue=\"1.5\"/>"));
        assertEquals("1.5", scale.dataModel.getValueAt(0, 1));
        assertTrue(new DataTable(scale.dataModel).isCellEditable(0, 1) == false);
    }

    @Test
    public void printLinesSentAsXmlReadAsLists() throws Exception {
        // printLines given as child elements read back as a list. One element shows as a one-item
        // list, and two show in document order as "[Apple, 1.00]".
        DataPane one = SessionFrame.createDataPane(EventXML.parse(
            "<itemSale itemID=\"55\" description=\"Typed Item\" unitPrice=\"1.25\"><printLines>Typed Item 1.25</printLines></itemSale>"));
        assertEquals("[Typed Item 1.25]", one.dataModel.getValueAt(columnOf(one).indexOf("printLines"), 1));
        DataPane two = SessionFrame.createDataPane(EventXML.parse(
            "<itemSale itemID=\"1\"><printLines>Apple</printLines><printLines>1.00</printLines></itemSale>"));
        assertEquals("[Apple, 1.00]", two.dataModel.getValueAt(columnOf(two).indexOf("printLines"), 1));
    }
}
