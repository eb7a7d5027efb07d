import com.ibm.retail.AEF.client.AEFPropertyListenerProxy;
import com.ibm.retail.AEF.client.AEFPropertyListenerProxyImpl;
import com.ibm.retail.AEF.client.CashReceiptListenerProxy;
import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.AEFPropertyChangeEvent;
import com.ibm.retail.AEF.event.AEFPropertyChangeListener;
import com.ibm.retail.AEF.event.CashReceiptEvent;
import com.ibm.retail.AEF.event.CashReceiptListener;
import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.si.util.AEFException;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Sample application to demonstrate use of the event interfaces.
 * <P>
 * This application prints the 'CashReceipt' events to a GUI as they are
 * received and notifies the user that cash drawer is open or closed.
 *
 */
public class ListenerSample extends JPanel 
                            implements CashReceiptListener,
                                       AEFPropertyChangeListener {

   protected AEFSession session;
   protected POSDataProvider data;
   protected JScrollPane scrollPane;
   protected JList cashReceipt;
   protected DefaultListModel receiptList;
   protected CashReceiptListenerProxy receiptListenerProxy;
   protected AEFPropertyListenerProxy propertyListenerProxy;

   public ListenerSample(JFrame frame) {
      
      // Registered before any session is obtained, so closing the window always goes through
      // releaseSession.
      frame.addWindowListener (new MyWindowAdapter (this));
      /* Construct the panel */

      setLayout(new BorderLayout());
      receiptList = new DefaultListModel();
      cashReceipt = new JList(receiptList);
      scrollPane = new JScrollPane(cashReceipt);
      add(scrollPane, BorderLayout.CENTER);
      // A placeholder. Event lines are added after it and never replace it.
      receiptList.addElement("Waiting for events...");

      try {
         // 1.  Get the SessionServer from the AEFBase
         SessionServer server = AEFBase.getInstance().getSessionServer();
         if (server != null) {

            // 2.  Obtain an available Session from the SessionServer
            System.out.println("Get an available session");
            session = server.getAvailableSession();
            if (session != null) {
               System.out.println("Obtained session. Terminal number is "
                  + session.getTerminalNumber());

               // 3.  Get the POSDataProvider
               System.out.println("Get the data provider");
               data = session.getPOSDataProvider();

               // 4.  Register the listeners with the data provider
               System.out.println("Register as cash receipt listener using proxy");
               // Event callbacks go through these proxies. They must stay in fields, because
               // releaseSession uses them to unregister.
               receiptListenerProxy = new CashReceiptListenerProxy(data,this);
               System.out.println("Register as listener for property value changes");
               propertyListenerProxy = new AEFPropertyListenerProxyImpl(data,this);
               // The same category and property pair must be passed again to remove this listener.
               propertyListenerProxy.addAEFPropertyChangeListener("POS_DEVICE",
                  "CASH_DRAWER_OPEN");
            }
            else System.err.println("Unable to obtain AEFSession.  ");
         }
         else System.err.println("Unable to connect to AEF SessionServer.  ");
      }
      catch (AEFException ae) {
         System.err.println("An AEF exception occurred: " + ae.getMessage());
      }
      catch (RemoteException re) {
         System.err.println("A remote exception occurred: " + re.getMessage());
      }

   }

   /**
    * Adds one list row per printed line, each tagged [CashReceipt]. A null collection adds
    * nothing.
    */
   public void linePrinted(CashReceiptEvent evt) throws RemoteException {

      // 5.  On receipt of a printer event, display the data to a GUI
      
      System.out.println("Cash receipt event received");
      // Get the lines printed
      java.util.Collection lines = evt.getPrintLines();
      if (lines != null) {
         java.util.Iterator it = lines.iterator();
         while (it.hasNext()) {
            addRow("[CashReceipt] " +
               it.next().toString());
         }
      }
   }

   public void propertyChanged(AEFPropertyChangeEvent evt)
      throws RemoteException {

      // Only the cash drawer property is shown; other property changes are ignored.
      if ((evt.getCategoryName().equals("POS_DEVICE")) &&
          (evt.getPropertyName().equals("CASH_DRAWER_OPEN"))) {
         // Only the text "true", in any case, counts as open. Any other value is shown as CLOSED.
         boolean flag = Boolean.valueOf(evt.getNewValue().toString()).booleanValue();
         if (flag) {
            addRow("[***  Cash Drawer is OPEN  ***]");
         }
         else {
            addRow("[*** Cash Drawer is CLOSED ***]");
         }
      }
   }

   /**
    * Events arrive on RMI threads; the list model is changed on the Swing event thread only.
    */
   private void addRow(final String row) {
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               receiptList.addElement(row);
            }});
   }

   public void releaseSession() {
      
      // 7.  Remove all listeners and release the session
      try {
         // Does nothing when no session was obtained. A proxy that was never made is skipped, and
         // the session is released even when unregistering fails. Errors are printed, so the
         // window can still exit.
         if (session != null) {
            try {
               System.out.println("Remove all listeners.");
               if (receiptListenerProxy != null) receiptListenerProxy.removeListener();
               if (propertyListenerProxy != null)
                  propertyListenerProxy.removeAEFPropertyChangeListener("POS_DEVICE",
                     "CASH_DRAWER_OPEN");
            }
            finally {
               // 8.  Release session
               System.out.println("Release the session.");
               session.release();
            }
         }
      }
      catch (AEFException ae) {
         System.err.println("An AEF exception occurred: " + ae.getMessage());
      }
      catch (RemoteException re) {
         System.err.println("A remote exception occurred: " + re.getMessage());
      }
   }

   static class MyWindowAdapter extends WindowAdapter {

      private final ListenerSample owner;
      public MyWindowAdapter(ListenerSample owner) {
          this.owner = owner;
      }
      
      /**
       * Window listeners run before the frame's EXIT_ON_CLOSE default, so the session is released
       * before the process ends.
       */
      public void windowClosing(WindowEvent e) {
         // release the session before exiting
         owner.releaseSession();
         System.exit(0);
      }
   }
   
   private static void showGUI() {

      JFrame frame = new JFrame("ListenerSample");
      frame.setSize(400, 400);

      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      JComponent contentPane = new ListenerSample(frame);
      contentPane.setOpaque(true);
      frame.setContentPane(contentPane);
      frame.setVisible(true);
   }


   public static void main(String[] args)  {

      // Schedule a job for the event-dispatching thread:
      // creating and showing this application's GUI.
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               showGUI();
            }});

   }

}
