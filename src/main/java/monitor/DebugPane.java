/*
 * Shows log records received over a socket as rows of a table and opens a message dialog on a
 * double-click. The constructor builds the table and starts a SocketLogParser on
 * AEFMonitor.DEBUG_PORT with this pane as its listener. Each reported event goes to
 * logEventOccurred, which defers the work to the Swing event thread through a TableUpdate. That
 * update appends the raw event to debugVector and a formatted row to debugModel, so row n and
 * element n describe the same event. valueChanged remembers the selected row, and mouseClicked
 * uses that index to fetch the event shown in a modal DebugDialog.
 */
package monitor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DebugPane extends JScrollPane
    implements LogListener, MouseListener, ListSelectionListener
{
    private static Log log = LogFactory.getLog (MonitorDesktop.class);

    protected AEFMonitor monitor;
    protected SocketLogParser logMonitor;

    protected JTable debugTable;
    protected DefaultTableModel debugModel;
    /**
     * Raw LogEvent objects in arrival order. Only TableUpdate.run adds to it, right before adding
     * the matching table row, which keeps the indexes of the vector and the model aligned.
     */
    protected Vector debugVector;

    /**
     * Last selected row index, set by valueChanged. It starts at 0, so a double-click on an empty
     * table is stopped by the size check in mouseClicked instead of reading element 0.
     */
    protected int debugTableSelectedRow;

    /**
     * This order fixes the column indexes used by the width loop and by the rowData slots in
     * TableUpdate.run.
     */
    protected String [] debugColumnNames =
        { "Level", "Session", "Date", "Time", "Class", "Message" };


    public DebugPane (AEFMonitor monitor)
    {
        super();

        this.monitor = monitor;

        debugVector = new Vector();

        debugModel = new DefaultTableModel (debugColumnNames, 0);

        debugTable = new DataTable (debugModel);
        debugTable.addMouseListener (this);

        // The selection listener supplies the row index that mouseClicked later reads; the mouse
        // listener above only reacts to the click.
        ListSelectionModel rowSM = debugTable.getSelectionModel();
        rowSM.addListSelectionListener (this);

        TableColumn column = null;
        // Preferred widths act as relative weights when the table shares out its width; Message
        // gets 400 of the 700 total.
        for (int i = 0; i < debugColumnNames.length; i++)
        {
            column = debugTable.getColumnModel().getColumn(i);
            if (i == 0)
                column.setPreferredWidth(25);
            else
                if (i == 1)
                    column.setPreferredWidth(25);
                else
                    if (i == 2)
                        column.setPreferredWidth(50);
                    else
                        if (i == 3)
                            column.setPreferredWidth(50);
                        else
                            if (i == 4)
                                column.setPreferredWidth(150);
                            else
                                if (i == 5)
                                    column.setPreferredWidth(400);
        }

        System.err.println ("Create log monitor");
        logMonitor = new SocketLogParser (AEFMonitor.DEBUG_PORT);
        // Each record the parser reports comes back through logEventOccurred below.
        logMonitor.addListener (this);

        setViewportView (debugTable);
    }

    /**
     * The update is queued with invokeLater instead of run here, so the table and vector are only
     * changed on the Swing event thread, whatever thread the parser calls from.
     */
    public void logEventOccurred (LogEvent evt)
    {
        TableUpdate upd = new TableUpdate (evt);
        SwingUtilities.invokeLater (upd);
    }

    public void valueChanged (ListSelectionEvent e)
    {
        System.err.println ("VALUE CHANGED ---");

        // Skips intermediate events while a selection is still changing, so only the final one is
        // recorded.
        if (e.getValueIsAdjusting())
            return;

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();

        if (lsm.isSelectionEmpty())
            System.err.println ("NO ROW ---");
        else
        {
            // With several rows selected, the lowest index wins.
            debugTableSelectedRow = lsm.getMinSelectionIndex();
            System.err.println ("ROW = " + debugTableSelectedRow);
        }
    }

    public void mouseClicked(MouseEvent e) {

        System.err.println ("mouse click " + e.getClickCount());

        if (e.getSource() == debugTable)
        {
            System.err.println ("mouse click on debug table " + e.getClickCount());

            // Only a left-button double-click opens the dialog. The bound check skips it when the
            // remembered row has no event yet.
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2
                && debugTableSelectedRow < debugVector.size())
            {
                LogEvent evt = (LogEvent)debugVector.elementAt(debugTableSelectedRow);

                DebugDialog msg = new DebugDialog (this, monitor.getDesktop().getFrame(), evt);
                // The dialog is modal, so show blocks here until a button disposes it.
                msg.show();
            }
        }
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    /**
     * Returns the part before the first "T": "abcTxyz" gives "abc". A string without "T" comes
     * back whole.
     */
    protected String formatDate (String dateString)
    {
        String date = dateString;
        int i = dateString.indexOf("T");
        if (i != -1)
            date = dateString.substring(0, i);
        return date;
    }

    /**
     * Returns the part after the first "T": "abcTxyz" gives "xyz". Without "T" the whole string is
     * returned.
     */
    protected String formatTime (String dateString)
    {
        String time = dateString;
        int i = dateString.indexOf("T");
        if (i != -1)
            time = dateString.substring(i+1);
        return time;
    }

    // Strips a leading ":sessionID=...:" prefix from the message, if present
    protected String formatMessage (String msgString)
    {
        String msg = msgString;
        int i = msgString.indexOf(":sessionID=");
        if (i != -1)
        {
            // Searching from i+1 skips the colon that opens the marker and finds the one closing
            // the session id. Everything up to it is dropped, including any text before the
            // marker: "x:sessionID=7:hi" gives "hi". A marker with no closing colon leaves the
            // message unchanged.
            int j = msgString.indexOf (":", i+1);
            if (j != -1)
                msg = msgString.substring(j+1);
        }
        return msg;
    }

    /**
     * Static, so it has no implicit outer instance; the DebugPane is passed in explicitly to reach
     * formatMessage.
     */
    static class DebugDialog extends JDialog implements ActionListener
    {
        protected JFrame frame;
        protected JPanel buttonPanel;
        protected JButton ok;
        protected boolean okPressed;

        private final DebugPane debugPane;

        public DebugDialog (DebugPane debugPane, JFrame frame, LogEvent evt)
        {
            super (frame, true);
            this.debugPane = debugPane;

            okPressed = false;
            setVisible (false);

            this.frame = frame;
            setTitle ("Debug Dialog");

            buttonPanel = new JPanel();
            ok = new JButton ("OK");
            ok.addActionListener (this);
            buttonPanel.add (ok);

            Container contentPane = getContentPane();

            JScrollPane messagePane = new JScrollPane();
            // Shows the message with its session prefix removed, in a read-only area scrolled by
            // messagePane.
            JTextArea textArea = new JTextArea (debugPane.formatMessage(evt.getMessage()));
            textArea.setEditable (false);
            messagePane.setViewportView (textArea);

            contentPane.add (messagePane, BorderLayout.CENTER);
            contentPane.add (buttonPanel, BorderLayout.SOUTH);

            setSize(new Dimension (500, 300));
            setLocationRelativeTo(frame);
        }

        /**
         * Both paths dispose the dialog, which releases the blocked show call in mouseClicked;
         * okPressed records whether OK was the source.
         */
        public void actionPerformed (ActionEvent evt)
        {
            if (evt.getSource() == ok)
                okPressed = true;
            else
                okPressed = false;
            dispose();
        }
    }


    // Extracts the session ID between ":sessionID=" and the following ':'
    protected String formatSession (String msgString)
    {
        // A single space is the result whenever no complete marker is found.
        String session = " ";

        int i = msgString.indexOf(":sessionID=");
        if (i != -1)
        {
            // Searching from i finds the "=" inside the marker itself, and the id runs to the next
            // colon, so ":sessionID=42:hello" yields "42".
            int j = msgString.indexOf ("=", i);
            if (j != -1)
            {
                int k = msgString.indexOf (":", j);
                if (k != -1)
                    session = msgString.substring(j+1,k);
            }
        }
        return session;
    }

    protected Object formatLevel (String levelString, String msgString)
    {
        Object level = levelString;

        // A ":PERF" tag anywhere in the message prefixes the level with "P", so level "DEBUG"
        // becomes "PDEBUG".
        if (msgString.indexOf(":PERF") != -1)
            level = "P" + level;

        return level;
    }

    /**
     * Inner class, so run reaches the pane's vector, model and format methods. It runs on the
     * event thread, as queued by logEventOccurred.
     */
    class TableUpdate implements Runnable
    {
        protected LogEvent logEvent;

        public TableUpdate(LogEvent evt)
        {
            logEvent = evt;
        }

        public void run()
        {
           // Both additions happen in this one event-thread task, so mouseClicked never sees the
           // vector and the table at different lengths.
           debugVector.addElement (logEvent);

           Object [] rowData = new Object[debugColumnNames.length];
           rowData[0] = formatLevel (logEvent.getLevel(), logEvent.getMessage());
           rowData[1] = formatSession (logEvent.getMessage());
           rowData[2] = formatDate (logEvent.getDate());
           rowData[3] = formatTime (logEvent.getDate());
           rowData[4] = logEvent.getClassName();
           rowData[5] = formatMessage (logEvent.getMessage());

           debugModel.addRow(rowData);
        }
    }
}
