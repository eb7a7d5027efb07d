/*
 * Shows a Swing window whose two buttons each start a background Worker thread that looks up an
 * RMI session server, takes the session named "LOCAL_SESSION", registers this object as the error
 * callback and then either voids the current transaction or adds item "99". The object is exported
 * through UnicastRemoteObject, so the AEF side can call AEFCallback remotely; that call shows the
 * request's prompt in a dialog over the shared panel and replies with fixed user data. The panel
 * is created in the constructor and later filled by createComponents, so dialogs are parented to
 * the window's content. The server URL is read from the "config" bundle, which is loaded once into
 * a static field on first use.
 */
import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.automation.SalesTransaction;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CallbackClient 
  extends UnicastRemoteObject
  implements com.ibm.retail.AEF.util.AEFErrorCallback {

  /**
   * Key looked up in the config bundle; its value is the RMI name that doStuff passes to
   * Naming.lookup.
   */
  private static String RMI_SESSION_SERVER_URL = "RMI_SESSION_SERVER_URL" ;
  /**
   * Loaded by the first doStuff call and reused by later ones; being static, it is shared by all
   * instances.
   */
  private static com.ibm.retail.si.util.AEFBundle configBundle = null ;
  private JPanel pane;
  

  /**
   * The UnicastRemoteObject superclass constructor exports this object, which is why construction
   * can throw RemoteException.
   */
  public CallbackClient() throws RemoteException {
    pane = new JPanel();
    
  }

  /**
   * AEF Calls this method when an error occurs in the system and
   * Callback has been enabled.
   * @param request  AEFErrorRequest
   * @return AEFErrorReply
   * @exception RemoteException
   * @exception AEFException
   */
  public com.ibm.retail.AEF.util.AEFErrorReply AEFCallback(com.ibm.retail.AEF.util.AEFErrorRequest request) throws RemoteException, com.ibm.retail.si.util.AEFException {
    // display prompt
    com.ibm.retail.AEF.util.AEFErrorReply retVal = new com.ibm.retail.AEF.util.AEFErrorReply();
    // Blocks the calling thread until the user closes the dialog, so the remote caller waits that
    // long for its reply.
    JOptionPane.showMessageDialog(pane, request.getPrompt());

    // fill response with sample user data
    String[] hello ={"Hello World"};
    retVal.setUserData(hello);

    return retVal;
  }

  /**
   * Runs doStuff off the Swing event thread so the remote calls do not freeze the window while
   * they run.
   */
  public static class Worker extends Thread {
    private int task;
    private final CallbackClient owner;
    public Worker(CallbackClient owner, int jobType) {
        this.owner = owner;
        this.task = jobType;
    }
    public void run() {
        owner.doStuff( this.task);
    }
  }
  public Component createComponents() {
    // Create the Void Transaction button.
    JButton button = new JButton("Void Transaction");
    button.setMnemonic(KeyEvent.VK_V);
    button.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         // Task 1 selects the void branch in doStuff.
         Worker workerThread = new Worker(CallbackClient.this,1);
         workerThread.start();
       }
    });
    // Create the Add Item button
    JButton button2 = new JButton("Add Item 99");
    button2.setMnemonic(KeyEvent.VK_A);
    button2.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         // Task 2 falls into the add-item branch, which any value other than 1 would also reach.
         Worker workerThread = new Worker(CallbackClient.this,2);
         workerThread.start();
       }
    });
    pane.setBorder(
      BorderFactory.createEmptyBorder(30, //top
            30, //left
            10, //bottom
            30) //right
    );
    // Zero rows with one column stacks the buttons vertically, one per row.
    pane.setLayout(new GridLayout(0, 1));
    pane.add(button);
    pane.add(button2);

    return pane;
  }

  public static void main(String[] args )
  {
    try {

      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

      //Create and set up the window.
      JFrame frame = new JFrame("Callback Client");
      
      // Constructing the client exports it for remote calls before any button is pressed.
      CallbackClient app = new CallbackClient();
      Component contents = app.createComponents();
      frame.getContentPane().add(contents, BorderLayout.CENTER);

      //Display the window.
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // Exits explicitly, because a JFrame's default close operation only hides the window.
          System.exit(0);
        }
      });               
      
      frame.pack();
      frame.setVisible(true);
    }
      catch (Exception e) {
        e.printStackTrace();
      }
  }

  void doStuff(int task) {

         System.err.println("[RemoteClient] started...");
         POSAutomationProvider    automation = null;

        // Sets the RMI connection timeout to 90000 milliseconds before the lookup below opens a
        // connection.
        System.getProperties().put("sun.rmi.transport.connectionTimeout", "90000");

    String remoteURL = null ;
        // A bundle that fails to load ends the process with status -1; a missing URL key ends it
        // with -2.
        if ( configBundle == null  ) {
            try {
                configBundle = com.ibm.retail.AEF.factory.BundleFactory.getBundle( "config" ) ;
            }
            catch ( com.ibm.retail.si.util.AEFException e1 ) {
                System.err.println( "RemoteClient.main() AEFException : " + e1.getMessage() );
                System.exit( -1 ) ;
            }
        }
        try {
            remoteURL = configBundle.getString( RMI_SESSION_SERVER_URL ) ;
        }
        catch ( MissingResourceException mre ) {
            System.err.println( "Error: Unable to load config value with key =  " + RMI_SESSION_SERVER_URL
                + " in properties file " + "config" + "." );
            System.exit( -2 ) ;
        }
    System.err.println("             -> retrieve RemoteFactory: " + remoteURL );

        try {
            System.err.println("             -> retrieve RemoteFactory");
            SessionServer server = (SessionServer) Naming.lookup(remoteURL);
            AEFSession session = null ;

            if ( server != null ) {
                System.err.println("             -> got server! ");
                // Asks for the session by the fixed name "LOCAL_SESSION" rather than any available
                // one; when it is null, automation stays null and no command is sent.
                session = server.getSession( "LOCAL_SESSION" ) ;
                    if ( session == null  ){
                       System.err.println(" NULL        -> failed to term LOCAL_SESSION");
                    }
                    else {
                    automation = session.getPOSAutomationProvider();
                    System.err.println("             -> got automation provider! ");
                  }
                if ( automation != null ) {
                  // Registered before the command so that errors raised while it runs come back
                  // through AEFCallback.
                  automation.registerCallback(this);
                  // Switch based on Task
                  if (task == 1) 
                  {
                     // Void the transaction
                             automation.voidCurrentTransaction();
                        System.err.println("Transaction voided successfully.");
                  } 
                  else 
                  {
                     // Add an Item
                    SalesTransaction newSalesTransaction = (SalesTransaction) automation.getTransaction();
                    newSalesTransaction.addItem("99");
                      System.err.println("Item Added successfully.");
                  }
                }
            }
        }
        catch( RemoteException re1 ) {
            System.err.println( "AEFMain.main() RemoteException : " + re1.getMessage() ) ;
        }
        catch ( com.ibm.retail.si.util.AEFException e2 ) {
            System.err.println( "AEFMain.main() AEFException : " + e2.toString() ) ;
        }
        catch ( NotBoundException nbe ) {
            System.err.println( "AEFMain.main() NotBoundException : " + nbe.getMessage() ) ;
        }
        catch ( MalformedURLException mfe ) {
            System.err.println( "AEFMain.main() MalformedURLException : " + mfe.getMessage() );
        }


         System.err.println("[RemoteClient] ended...");
  }    
}
