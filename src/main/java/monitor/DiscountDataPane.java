/*
 * Builds a DataPane for a discount event and prints the event's fields to standard error as it is
 * created. The constructor casts the event to DiscountEvent, so any other event type fails with
 * ClassCastException. It then prints the plain getters in one run. The three calls that can throw
 * AEFException each get their own try block, so a failure prints its description and the remaining
 * fields still print. initializePropertyNames supplies the thirteen property names for this pane,
 * starting with "element-name".
 */
package monitor;

import com.ibm.retail.AEF.event.DiscountEvent;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.si.util.AEFException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiscountDataPane extends DataPane
{
    private static Log log = LogFactory.getLog (DiscountDataPane.class);

    public DiscountDataPane (POSAppEvent evt)
    {
        super (evt);

        DiscountEvent disco = (DiscountEvent)evt;
        // An exception from any of these unguarded getters escapes the constructor, and the pane
        // is not created.
        System.err.println ("Description = " + disco.getDescription());
        System.err.println ("Applies to = " + disco.getAppliesTo());
        System.err.println ("Method = " + disco.getDiscountMethod());
        System.err.println ("Rate = " + disco.getDiscountRate());
        System.err.println ("Amount = " + disco.getAmount());
        System.err.println ("Print lines = " + disco.getPrintLines());
        System.err.println ("Raw print lines = " + disco.getRawPrintLines());
        System.err.println ("Type = " + disco.getDiscountType());
        System.err.println ("Reason = " + disco.getDiscountReason());

        try
        {
            System.err.println ("Reduce tax = " + disco.reducesTaxBalanceDue());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("Is transaction disco? = " + disco.isTransactionDiscount());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("Is voided = " + disco.isVoided());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
    }

    /**
     * A new array is built on each call. Its order differs from the print order above: amount
     * comes before rate here.
     */
    protected String [] initializePropertyNames()
    {
        String [] names = {
            "element-name",
            "description",
            "appliesTo",
            "discountMethod",
            "amount",
            "rate",
            "discountType",
            "discountReason",
            "reducesTaxBalanceDue",
            "isTransactionDiscount",
            "isVoided",
            "printLines",
            "rawPrintLines"
        };
        return names;
    }

}
