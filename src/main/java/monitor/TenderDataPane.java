/*
 * Shows a tender event in a data pane: the constructor hands the event to DataPane, then dumps the
 * tender's fields to standard error, and initializePropertyNames returns the property names for
 * this event type.
 */
package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.TenderEvent;
import com.ibm.retail.si.util.AEFException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A data pane for a TenderEvent
 *
 *
 **/

public class TenderDataPane
    extends DataPane
{
    private static Log log = LogFactory.getLog(TenderDataPane.class);

    public TenderDataPane (POSAppEvent evt)
    {
		super (evt);

		// The cast assumes the caller passes a TenderEvent; any other POSAppEvent fails here with
		// ClassCastException after the base constructor has already run.
		TenderEvent t = (TenderEvent) evt;

		System.err.println ("Type = " + t.getTenderType());
		System.err.println ("Variety = " + t.getTenderVariety());
		System.err.println ("Description = " + t.getDescription());
		System.err.println ("Amount = " + t.getAmount());
		System.err.println ("Currency = " + t.getCurrency());
		System.err.println ("Fee = " + t.getFee());
		System.err.println ("Acct = " + t.getAccountNumber());
		System.err.println ("Ref = " + t.getReferenceNumber());
		System.err.println ("Print lines = " + t.getPrintLines());
		System.err.println ("Raw print lines = " + t.getRawPrintLines());

		try
		{
		    // If reading the void flag throws AEFException, the exception's description is printed
		    // instead, so the constructor still completes.
		    System.err.println ("Is Voided = " + t.isVoided());
		}
		catch (AEFException ae)
		{
			System.err.println (ae.getDescription());
		}

    }

	protected String[] initializePropertyNames()
	{
		String [] names = 
		{
		    "element-name",
		    "tenderType",
		    "tenderVariety",
		    "currency",
			"isVoided",
		    "description",
		    "amount",
		    "accountNumber",
		    "referenceNumber",
			"fee",
			"rawPrintLines",
			"printLines"
		};

		return names;
	}
}
