/*
 * Shows a transaction totals event in a data pane: the constructor passes the event to DataPane,
 * then prints the totals figures, including the food stamp, coupon, foreign and layaway values, to
 * standard error, while initializePropertyNames returns the property names for this event type.
 */
package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.TransactionTotalsEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data pane for TransactionTotalsEvent

 **/

public class TransactionTotalsDataPane
    extends DataPane
{
    private static Log log = LogFactory.getLog(TransactionTotalsDataPane.class);

    public TransactionTotalsDataPane (POSAppEvent evt)
    {
		super (evt);

		// Casts without checking, so a pane built for another event type fails here with
		// ClassCastException once the base constructor has run.
		TransactionTotalsEvent trans = (TransactionTotalsEvent) evt;

		// The padded labels line the values up in one column on standard error.
		System.err.println ("Total         = " + trans.getTotal());
		System.err.println ("SubTotal      = " + trans.getSubTotal());
		System.err.println ("Total Savings = " + trans.getTotalSavings());
		System.err.println ("Total         = " + trans.getTotal());
		System.err.println ("Tax           = " + trans.getTax());
		System.err.println ("Amt Due       = " + trans.getAmountDue());
		System.err.println ("Chg Due       = " + trans.getChangeDue());
		System.err.println ("FS Total      = " + trans.getFoodStampTotal());
		System.err.println ("FS Bal        = " + trans.getFoodStampBalance());
		System.err.println ("FS Chg Due    = " + trans.getFoodStampChange());
		System.err.println ("Tendered      = " + trans.getTenderExchanged());
		System.err.println ("Coupon Total  = " + trans.getCouponTotal());
		System.err.println ("Num'o Coupons = " + trans.getNumberOfCoupons());
		System.err.println ("Total Items   = " + trans.getTotalItems());
		System.err.println ("Foreign Bal   = " + trans.getForeignBalanceDue());
		System.err.println ("Layaway Bal   = " + trans.getLayawayBalanceDue());
		System.err.println ("Layaway Fee   = " + trans.getLayawayFee());
		System.err.println ("Layaway Depo  = " + trans.getLayawayDeposit());
		
    }

	protected String[] initializePropertyNames()
	{
		// The array is rebuilt on each call and starts with element-name, an entry that has no
		// counterpart in the constructor's printout.
		String [] names = 
		{
		    "element-name",
		    "total",
		    "subTotal",
		    "totalSavings",
		    "tax",
		    "balanceDue",
		    "changeDue",
		    "foodStampTotal",
		    "foodStampBalance",
			"foodStampChange",
			"tenderExchanged",
		    "totalCouponAmount",
		    "totalCouponCount",
		    "totalItems",
			"foreignBalanceDue",
			"layawayBalanceDue",
			"layawayFee",
			"layawayDeposit"
		};

		return names;
	}
}
