/*
 * Shows one remote session in an internal frame and acts as its remote listener: being a
 * UnicastRemoteObject, it can be called by the session's data provider through eventOccurred,
 * which appends each event to the list on the Swing thread. Selecting an event replaces the split
 * pane's lower half with the pane createDataPane picks for it. addListener and consumeKeys
 * register with the data provider and record the names and the keyboard state, and close uses that
 * record to unregister everything before unexporting and disposing the frame. The control commands
 * pass straight to the session, and their failures are reported through showError.
 */
package monitor;

import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.DiscountEvent;
import com.ibm.retail.AEF.event.ItemSalesEvent;
import com.ibm.retail.AEF.event.OperatorEvent;
import com.ibm.retail.AEF.event.OptionsEvent;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.POSEventListener;
import com.ibm.retail.AEF.event.PointsEvent;
import com.ibm.retail.AEF.event.ReportEvent;
import com.ibm.retail.AEF.event.TenderEvent;
import com.ibm.retail.AEF.event.TransactionStatusEvent;
import com.ibm.retail.AEF.event.TransactionTotalsEvent;
import com.ibm.retail.AEF.event.WorkstationStatusEvent;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One internal frame per session: the events its listeners receive, in arrival order, and the
 * selected event in the data pane of its kind. While the POS keyboard is disabled the frame is the
 * session's key consumer, so the keys come here instead of to the terminal application.
 */
public class SessionFrame extends UnicastRemoteObject implements POSEventListener, ListSelectionListener
{
    private static Log log = LogFactory.getLog(SessionFrame.class);

    protected MonitorDesktop desktop;
    protected AEFSession session;
    protected POSDataProvider data;
    protected String terminalNumber;
    protected JInternalFrame frame;
    protected JSplitPane split;
    protected DefaultListModel eventListModel;
    protected JList eventList;
    /**
     * Names registered with the data provider; used to skip duplicate registrations and to tell
     * close what to remove.
     */
    protected Vector listenerNames;
    /**
     * True while this frame is registered as "KeyConsumer"; consumeKeys reads it so it never
     * registers or removes twice.
     */
    protected boolean keyboardDisabled;

    public SessionFrame (MonitorDesktop desktop, AEFSession session) throws RemoteException
    {
        this.desktop = desktop;
        this.session = session;
        // Read once and kept, because it titles the frame and the error messages.
        terminalNumber = session.getTerminalNumber();
        try
        {
            data = session.getPOSDataProvider();
        }
        catch (AEFException ae)
        {
            // Converted so the constructor throws a single checked exception type; the description
            // carries the server's reason.
            throw new RemoteException ("No data provider for session " + terminalNumber + ": " + ae.getDescription());
        }
        listenerNames = new Vector();

        eventListModel = new DefaultListModel();
        eventList = new JList (eventListModel);
        eventList.addListSelectionListener (this);
        split = new JSplitPane (JSplitPane.VERTICAL_SPLIT, new JScrollPane (eventList),
                                new JLabel ("Select an event to see its data."));
        // The event list gets the top 150 pixels; valueChanged keeps whatever position the user
        // moves it to.
        split.setDividerLocation (150);

        frame = new JInternalFrame ("Session " + terminalNumber, true, true, true, true);
        // Closing only hides the frame; MonitorDesktop shows it again when the session is opened.
        frame.setDefaultCloseOperation (JInternalFrame.HIDE_ON_CLOSE);
        frame.setContentPane (split);
        frame.setSize (450, 380);
        // Activating the frame makes its session the desktop's current one, so the desktop's
        // commands act on the session in front.
        frame.addInternalFrameListener (new InternalFrameAdapter() {
            public void internalFrameActivated (InternalFrameEvent e)
            {
                SessionFrame.this.desktop.setCurrentSession (SessionFrame.this.session);
            }
        });
    }

    public JInternalFrame getFrame()
    {
        return frame;
    }

    public String getTerminalNumber()
    {
        return terminalNumber;
    }

    /**
     * Registers the frame for one kind of event, by the listener name ListenerDialog offers; "All"
     * means every kind. A name already registered is not registered again.
     */
    public void addListener (String listenerName)
    {
        // Registering the same name twice returns here, without a remote call.
        if (listenerNames.contains (listenerName))
            return;
        try
        {
            data.addListener (listenerName, this);
            // Recorded only after the remote registration succeeded, so close never removes a name
            // the server did not accept, and a failed add can be retried.
            listenerNames.add (listenerName);
        }
        catch (Exception e)
        {
            showError ("Cannot add " + listenerName, e);
        }
    }

    /** Receives the session's events; they are listed on the Swing event thread. */
    public void eventOccurred (final POSAppEvent evt)
    {
        // Events arrive on an RMI thread, but the list model may only be changed on the Swing
        // thread; invokeLater runs tasks in queue order, so the list keeps arrival order.
        SwingUtilities.invokeLater (new Runnable() {
            public void run()
            {
                eventListModel.addElement (evt);
            }
        });
    }

    public void valueChanged (ListSelectionEvent e)
    {
        // Ignores intermediate changes while a selection is being dragged, so a pane is built once
        // per final selection.
        if (e.getValueIsAdjusting())
            return;
        POSAppEvent evt = (POSAppEvent) eventList.getSelectedValue();
        // Null when the selection is cleared; the pane shown stays as it is.
        if (evt != null)
        {
            // The divider position is saved and set again, so swapping the pane leaves it where
            // the user put it.
            int divider = split.getDividerLocation();
            split.setBottomComponent (createDataPane (evt));
            split.setDividerLocation (divider);
        }
    }

    /**
     * The data pane of the event's kind; kinds without a pane of their own (coupon, customer,
     * generic, keys) get the generic pane.
     */
    public static DataPane createDataPane (POSAppEvent evt)
    {
        // Order matters: the scale and state checks go by listener name and come before the tender
        // and later class checks, so a StateChangeListener event gets StateDataPane even if it is
        // also a TenderEvent.
        String listenerName = evt.getListenerName();
        if (evt instanceof ItemSalesEvent)
            return new ItemDataPane (evt);
        if (evt instanceof DiscountEvent)
            return new DiscountDataPane (evt);
        if (evt instanceof OperatorEvent)
            return new OperatorDataPane (evt);
        if (evt instanceof OptionsEvent)
            return new OptionsDataPane (evt);
        if (evt instanceof PointsEvent)
            return new PointsDataPane (evt);
        if (evt instanceof ReportEvent)
            return new ReportDataPane (evt);
        if (listenerName.equals ("ScaleListener"))
            return new ScaleDataPane (evt);
        if (listenerName.equals ("StateChangeListener"))
            return new StateDataPane (evt, null);
        if (evt instanceof TenderEvent)
            return new TenderDataPane (evt);
        if (evt instanceof TransactionStatusEvent)
            return new TransactionStatusDataPane (evt);
        if (evt instanceof TransactionTotalsEvent)
            return new TransactionTotalsDataPane (evt);
        if (evt instanceof WorkstationStatusEvent)
            return new WorkstationStatusDataPane (evt);
        return new GenericDataPane (evt);
    }

    /**
     * true holds the POS keys back: the frame becomes the session's key consumer. false gives the
     * keyboard back to the terminal application.
     */
    public void consumeKeys (boolean consume)
    {
        try
        {
            // Registers only when not yet consuming and removes only when consuming, so repeating
            // a value makes no remote call. The flag is set only after the remote call returns, so
            // it keeps matching the server.
            if (consume && !keyboardDisabled)
                data.addListener ("KeyConsumer", this);
            else if (!consume && keyboardDisabled)
                data.removeListener ("KeyConsumer", this);
            keyboardDisabled = consume;
        }
        catch (Exception e)
        {
            showError ("Cannot change the POS keyboard", e);
        }
    }

    public boolean isKeyboardDisabled()
    {
        return keyboardDisabled;
    }

    public void toggleManagersKey()
    {
        try
        {
            session.toggleManagersKey();
        }
        catch (Exception e)
        {
            showError ("Cannot toggle the manager keylock", e);
        }
    }

    public void startApplication()
    {
        try
        {
            session.startApplication();
        }
        catch (Exception e)
        {
            showError ("Cannot start terminal sales", e);
        }
    }

    public void stopApplication()
    {
        try
        {
            session.stopApplication();
        }
        catch (Exception e)
        {
            showError ("Cannot stop terminal sales", e);
        }
    }

    public void restartApplication()
    {
        // stopApplication catches its own failure, so a failed stop shows its error and the start
        // is still tried.
        stopApplication();
        startApplication();
    }

    public void sendKeySequence (String keys)
    {
        try
        {
            session.sendKeySequence (keys);
        }
        catch (Exception e)
        {
            showError ("Cannot send the keys", e);
        }
    }

    public void sendXML (String xml)
    {
        try
        {
            session.sendXML (xml);
        }
        catch (Exception e)
        {
            showError ("Cannot send the XML string", e);
        }
    }

    /** Clears the list of events and the data pane. */
    public void resetTrace()
    {
        // Only the local list is cleared; the listeners stay registered, so new events keep
        // arriving.
        eventListModel.clear();
        split.setBottomComponent (new JLabel ("Select an event to see its data."));
    }

    /** Removes the frame's listeners and closes it. */
    public void close()
    {
        try
        {
            // The first failure skips the remaining steps (a failed removal skips consumeKeys and
            // the unexport), but the frame is still disposed after the catch.
            for (int i = 0; i < listenerNames.size(); i++)
                data.removeListener ((String) listenerNames.get(i), this);
            listenerNames.clear();
            consumeKeys (false);
            // With force true, the object is unexported even while a call to it is in progress,
            // and later remote calls to it fail.
            UnicastRemoteObject.unexportObject (this, true);
        }
        catch (Exception e)
        {
            System.err.println ("Error removing the listeners of session " + terminalNumber + ": " + e);
        }
        frame.dispose();
    }

    protected void showError (String what, Exception e)
    {
        // AEFException shows its description, any other exception its toString, both on stderr and
        // in a dialog over the desktop's frame.
        String text = e instanceof AEFException ? ((AEFException) e).getDescription() : e.toString();
        System.err.println (what + ": " + text);
        JOptionPane.showMessageDialog (desktop.getFrame(), what + ": " + text);
    }
}
