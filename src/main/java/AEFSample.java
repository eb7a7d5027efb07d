import com.ibm.retail.AEF.automation.CreditIdentifierImpl;
import com.ibm.retail.AEF.automation.Item;
import com.ibm.retail.AEF.automation.Operator;
import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.automation.SalesTransaction;
import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.si.util.AEFException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sample application to demonstrate use of the POSAutomationProvider
 * and the SalesTransaction interface.
 * <P>
 *
 * This sample application requires the following
 * to be available:
 * <UL>
 * <LI>Item #1</LI>
 * </UL>
 *
 * @see POSAutomationProvider
 * @see SalesTransaction 
 *      
 */
public class AEFSample {

   /**
    * Runs the sale in a fixed order: ready check, sign-on state, logon, transaction, item, tender,
    * logoff, release; each step relies on the state left by the one before.
    */
   public static void main(String[] args) {

      System.out.println("Starting AEFSample...");

      try {
         // 1.  Get the SessionServer from the AEFBase
         SessionServer server = AEFBase.getInstance().getSessionServer();
         if (server != null) {

            // 2.  Obtain an available Session from the SessionServer
            System.out.println("Get an available session");
            AEFSession session = server.getAvailableSession();
            if (session != null) {
               System.out.println("Obtained session. Terminal number is "
                  + session.getTerminalNumber());

               // 3.  Obtain a POSAutomationProvider interface from the Session
               System.out.println("Get an automation provider");
               POSAutomationProvider automation = session.getPOSAutomationProvider();

               // 4.  Ensure that the session is ready to process application 
               // commands.
               System.out.println("Wait until session is ready for commands...");
               // Waits up to 10000 per call. If the first wait fails, the loop retries until
               // retryCount passes 5. That gives at most 7 calls, for example 7 × 10000 in total
               // when the session never becomes ready.
               boolean sessionReady = session.waitUntilReady(10000);
               int retryCount = 0;
               while (!sessionReady) {
                  retryCount++;
                  System.out.println("Retrying... #" + retryCount);
                  sessionReady = session.waitUntilReady(10000);
                  // The check comes after the retry's wait, so the sixth retry's result is still
                  // used before leaving the loop.
                  if (retryCount > 5) {
                     break;
                  }
               }
               if (sessionReady) {
                  System.out.println("Session is ready for commands.");

                  
                  // **********************************************************************
                  // ***
                  // ***  The following section of code is coded assuming that
                  // ***  the session has been initialized to "signon on" state.
                  // ***
                  // **********************************************************************
                  // 5.  For the purposes of this sample, initialize the session to
                  // Signon on state
                  System.out.println("Initialize the session to sigon on state.");
                  // The logon and sale steps below rely on the session starting in the state this
                  // call sets up.
                  automation.initialize(1);

                  // 6.  Logon using default logon.
                  System.out.println("Logon using default logon.");
                  Operator op = automation.logon();
                  System.out.println("Logged on as " + op.getInfo().getID());

                  // 7.  Start a new transaction.  This will result in the 
                  // retrieval of a SalesTransaction object.
                  System.out.println("Start a new transaction.");
                  SalesTransaction t1 = automation.startTransaction();
                  System.out.println("Transaction started.   ");

                  // 8.  Add an item.
                  System.out.println("Add an item.");
                  // Item 1 must exist, as the class comment states. A null or empty list prints
                  // nothing, and the sale goes on to tender.
                  ArrayList itemList = t1.addItem("1");
                  if (itemList != null && !itemList.isEmpty()) {
                     Iterator it = itemList.iterator();
                     while (it.hasNext()) {
                        Item item = (Item)it.next();
                        System.out.println("Item added.  Description = " +
                           item.getInfo().getDescription());
                     }
                  }

                  // 9.  Tender with credit.
                  System.out.println("Tender with credit.");
                  // The amount is passed as a string.
                  t1.addTender(new CreditIdentifierImpl("15.00","visa","123456999","1004"));

                  // 10.  Logoff.
                  System.out.println("Logoff.");
                  automation.logoff();

                  // 11.  Release the session when it is no longer in use.
                  System.out.println("Release the session.");
                  session.release();
               }
               else {
                  System.err.println("Timed out waiting for session ready");
                  session.release();
               }

               System.out.println("AEFSample completed.");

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
      // Printed on every path, including after a caught exception. The process always exits with
      // status 0, whatever the outcome.
      System.out.println("AEFSample complete.");
      // always exit
      System.exit(0);
   }
}
