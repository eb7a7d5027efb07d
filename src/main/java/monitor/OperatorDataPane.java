/*
 * Shows an operator event's properties as rows in a two-column table, with names in column 0 and
 * values in column 1. `initializePropertyNames` picks the list of names from the event's
 * "element-name": a long authorization list for sign-on events and a short default list otherwise.
 * `updateDataTable` first runs the base update. For sign-on events it then copies each entry of
 * the operator authorization into the row whose name matches, or appends a new row when no name
 * matches.
 */
package monitor;

import com.ibm.retail.AEF.automation.OperatorAuthorization;
import com.ibm.retail.AEF.event.OperatorEvent;
import com.ibm.retail.AEF.event.POSAppEvent;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OperatorDataPane extends DataPane
{
  private static Log log = LogFactory.getLog(OperatorDataPane.class);

  public OperatorDataPane(POSAppEvent evt)
  {
    super(evt);
  }

  // -----------------------------------------------------------------------
  //
  // PROTECTED METHODS
  //
  // -----------------------------------------------------------------------

  protected void updateDataTable()
  {
    super.updateDataTable();

    // "element-name" must be present, since it is dereferenced without a null check; the same
    // property drives the choice of names in `initializePropertyNames`.
    String element = (String) appEvent.getProperty("element-name");

    if (element.equalsIgnoreCase("signOn"))
    {
      // The cast assumes that any event named "signOn" is an `OperatorEvent`; any other type would
      // throw `ClassCastException` here.
      OperatorEvent opEvt = (OperatorEvent) appEvent;

      OperatorAuthorization opAuth = opEvt.getOperatorAuthorization();

      if (opAuth != null)
      {
        Iterator iter = opAuth.getPropertyEntries();

        while (iter.hasNext())
        {
          Map.Entry entry = (Map.Entry) iter.next();

          System.err.println("    - " + entry.getKey() + "=" + entry.getValue());

          String name = (String) entry.getKey();
          // Values may be any object and are shown through `toString`, while keys must be strings.
          String value = entry.getValue().toString();

          // The value -1 means that no listed name matched this entry.
          int row = -1;

          if (propertyNames != null)
          {
            for (int i = 0; i < propertyNames.length; i++)
            {
              // Names match case-insensitively, and a name listed twice has each of its rows
              // updated.
              if (propertyNames[i].equalsIgnoreCase(name))
              {
                row = i;
                dataModel.setValueAt(value, row, 1);
              }
            }
          }

          if (row == -1)
          {
            // An unlisted authorization entry, such as a key `extraFlag`, becomes the row
            // {"*extraFlag", value}, so the star marks names that are absent from the list.
            String newRow[] = { "*" + name, value };

            dataModel.addRow(newRow);
          }
        }

        return;
      }
    }
  }

  protected String[] initializePropertyNames()
  {
    String element = (String) appEvent.getProperty("element-name");

    System.err.println("OP EVT NAME = " + element);

    // Events other than sign-on show only these two names.
    String defaultNames[] = { "element-name", "operatorID" };

    if (element.equalsIgnoreCase("signOn"))
    {
      // The position of each name here is its row index, which `updateDataTable` uses to write the
      // matching value into column 1.
      String names[] = {
          // EventPropertyCollection
          "element-name",
          // OperatorAuthorization.Acronyms
          "operatorName", "operatorID",
          // CoreAuthorization.Acronyms
          "itemPriceChangeAllowed", "layawayAllowed", "loanAllowed",
          "obtainItemMovementAllowed", "deptTotalsReportAllowed",
          "operatorTrainingAllowed", "reentryOfflineSalesAllowed",
          "registerReadoutAllowed", "returnsAllowed", "voidTransactionAllowed",
          "salesAllowed", "tenderCashingAllowed", "tenderExchangeAllowed",
          "pickupAllowed", "priceVerifyAllowed", "terminalTransferAllowed",
          "tenderCountAllowed", "returnItemAllowed", "wicTransactionAllowed",
          "userNonsales1Allowed", "userNonsales2Allowed",
          "nosaleOpenCashDrawerAllowed", "nosaleTenderRemovalAllowed",
          "nosaleTillExchangeAllowed", "nosaleTenderVerifyAllowed",
          "nosaleTillReportAllowed", "refundsAllowed", "miscItemPayoutAllowed",
          "immediateItemChangeAllowed", "delayedItemChangeAllowed",
          "moreThanPriceChangesAllowed", "nosalePriceVerifyAllowed",
          "managersProceduresAllowed", "reprintTenderReceiptAllowed",
          "userFunction1Allowed",
          "frontEndCashierAllowed", "deptTotalsReportAllowed",
          "terminalMonitorAllowed", "discountsAllowed", "tenderListingAllowed",
      };

      return names;
    }
    else
    {
      return defaultNames;
    }
  }
}
