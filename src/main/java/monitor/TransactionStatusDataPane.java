/*
 * Shows a transaction status event in a data pane: after handing the event to DataPane, the
 * constructor prints its identifying fields and its permission flags to standard error, and
 * initializePropertyNames lists the property names for this event type.
 */
package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.TransactionStatusEvent;
import com.ibm.retail.si.util.AEFException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data pane for a TransactionStatusEvent
 *
 **/

public class TransactionStatusDataPane
    extends DataPane
{
    private static Log log = LogFactory.getLog(TransactionStatusDataPane.class);

    public TransactionStatusDataPane (POSAppEvent evt)
    {
		super (evt);

		// The cast fails with ClassCastException if the pane is built for any event other than a
		// TransactionStatusEvent.
		TransactionStatusEvent trans = (TransactionStatusEvent) evt;

		System.err.println ("ID=" + trans.getID());
		System.err.println ("Date=" + trans.getDate());
		System.err.println ("Time=" + trans.getTime());
		System.err.println ("Category=" + trans.getCategory());
		System.err.println ("Type=" + trans.getType());
		System.err.println ("Modifier=" + trans.getModifier());
		System.err.println ("Acct=" + trans.getAccountNumber());
		System.err.println ("Tax type=" + trans.getTaxType());
		System.err.println ("Tax reason=" + trans.getTaxReason());

		// Each flag is read in its own try block, so an AEFException from one accessor skips only
		// that line and the rest still print; the exception itself is dropped.
		try { System.err.println ("return payments=" + trans.returnPayments()); } catch (AEFException ae) { }
		try { System.err.println ("cancel all=" + trans.cancelAllItems()); } catch (AEFException ae) { }
		try { System.err.println ("item allowance OK=" + trans.isItemAllowanceAllowed()); } catch (AEFException ae) { }
		try { System.err.println ("item disco OK=" + trans.isItemDiscountAllowed()); } catch (AEFException ae) { }
		try { System.err.println ("trans disco OK=" + trans.isTransactionDiscountAllowed()); } catch (AEFException ae) { }
		try { System.err.println ("item void OK=" + trans.isVoidLineItemAllowed()); } catch (AEFException ae) { }
		try { System.err.println ("tax chg voided=" + trans.isTaxChangeVoided()); } catch (AEFException ae) { }

    }

@Override
protected String[] initializePropertyNames() {
	// A new array is built on every call; the names are grouped as the identifying fields, then
	// the status properties, then the two whole-transaction actions.
	String [] names = 
	{
	    "id",
	    "date",
	    "time",
	    "category",
	    "type",
	    "modifier",
	    
	    /* properties */
	    "transactionDiscountAllowed",
		"voidTransactionDiscountAllowed",
		"lastCreditApproved",
		"itemAllowanceAllowed",
		"itemDiscountAllowed",
		"itemVoidAllowed",
		"taxReason",
		"taxType",
		"isVoided",
		"accountNumber",
		
		"cancelAllItems",
	    "returnPayments"
	};

	return names;
}
}
