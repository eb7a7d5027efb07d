/*
 * Builds a DataPane for an item sale and prints the event's fields to standard error as it is
 * created. The constructor casts the event to ItemSalesEvent, so any other event type throws
 * ClassCastException. Eighteen getters are printed in one run without a guard. The twelve calls
 * that can throw AEFException each have their own try block, so a failing one prints the exception
 * description and the rest still print. initializePropertyNames returns thirty property names for
 * the pane.
 */
package monitor;

import com.ibm.retail.AEF.event.ItemSalesEvent;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.si.util.AEFException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ItemDataPane extends DataPane
{
    private static Log log = LogFactory.getLog (ItemDataPane.class);

    public ItemDataPane (POSAppEvent evt)
    {
        super (evt);

        ItemSalesEvent itemEvt = (ItemSalesEvent)evt;
        // An exception from any of these unguarded getters escapes the constructor, and the pane
        // is not created.
        System.err.println ("ID = " + itemEvt.getItemID());
        System.err.println ("qualifier = " + itemEvt.getItemIDQualifier());
        System.err.println ("description = " + itemEvt.getDescription());
        System.err.println ("unit price = " + itemEvt.getUnitPrice());
        System.err.println ("wgt = " + itemEvt.getWeight());
        System.err.println ("ext price = " + itemEvt.getExtendedPrice());
        System.err.println ("PM = " + itemEvt.getPricingMethod());
        System.err.println ("deal price = " + itemEvt.getDealPrice());
        System.err.println ("reduced price = " + itemEvt.getReducedPrice());
        System.err.println ("MP group = " + itemEvt.getMultiPricingGroup());
        System.err.println ("linked id = " + itemEvt.getLinkedItemID());
        System.err.println ("linked id qual = " + itemEvt.getLinkedItemIDQualifier());
        System.err.println ("print lines = " + itemEvt.getPrintLines());
        System.err.println ("raw lines = " + itemEvt.getRawPrintLines());
        System.err.println ("item mod = " + itemEvt.getItemModifier());
        System.err.println ("reg price = " + itemEvt.getRegularPrice());
        System.err.println ("restricted periods = " + itemEvt.getRestrictedPeriods());
        System.err.println ("return reason = " + itemEvt.getReturnReason());

        // Each checked call below is wrapped alone. On failure only the description is printed,
        // with no field label, so the output shows which value failed only by its position.
        try
        {
            System.err.println ("qty = " + itemEvt.getQuantity());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("deal qty = " + itemEvt.getDealQuantity());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("is taxable = " + itemEvt.isTaxable());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("is voided = " + itemEvt.isVoided());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("is refunded = " + itemEvt.isRefunded());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("is return = " + itemEvt.isReturn());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("is deposit = " + itemEvt.isDeposit());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("is food stamp eligible = " + itemEvt.isFoodstampEligible());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("repeat ok = " + itemEvt.isItemRepeatAllowed());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("wic eligible = " + itemEvt.isWICEligible());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("req age = " + itemEvt.getAgeRestriction());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
        try
        {
            System.err.println ("entered price used = " + itemEvt.enteredPriceUsed());
        }
        catch (AEFException ae)
        {
            System.err.println (ae.getDescription());
        }
    }

    /**
     * A new array is returned on each call. Several names differ from the getters printed above,
     * such as "groupID" for getMultiPricingGroup, "itemTaxable" for isTaxable, "requiredAge" for
     * getAgeRestriction and "restrict" for getRestrictedPeriods, so the two lists cannot be paired
     * by name.
     */
    protected String [] initializePropertyNames()
    {
        String [] names = {
            "itemID",
            "itemIDQualifier",
            "description",
            "unitPrice",
            "quantity",
            "weight",
            "extendedPrice",
            "pricingMethod",
            "dealPrice",
            "dealQuantity",
            "reducedPrice",
            "groupID",
            "itemTaxable",
            "isVoided",
            "isRefunded",
            "isReturn",
            "returnReason",
            "isDeposit",
            "foodstampEligible",
            "itemRepeatAllowed",
            "linkedItemID",
            "linkedItemIDQualifier",
            "printLines",
            "rawPrintLines",
            "itemModifier",
            "requiredAge",
            "wicEligible",
            "regularPrice",
            "restrict",
            "enteredPriceUsed"

        };
        return names;
    }

}
