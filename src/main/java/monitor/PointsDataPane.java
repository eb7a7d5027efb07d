/*
 * Builds a display pane for a retail points event by handing the event to the DataPane base class
 * and then writing the event's fields to stderr. The fields printed are ID, qualifier,
 * description, void flag, quantity, each additional points total, and the formatted and raw print
 * lines. initializePropertyNames supplies the property names the pane displays for the event.
 */
package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.PointsEvent;
import com.ibm.retail.AEF.event.PointsTotal;
import com.ibm.retail.si.util.AEFException;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * This is a pane for retail points events.
 *
 *
 */
public class PointsDataPane extends DataPane
{
  /**
   * Constructor for PointsDataPane; also dumps the points event to stderr.
   */
  public PointsDataPane(POSAppEvent appEvent)
  {
    super(appEvent);
    // The cast throws ClassCastException if the event is not a PointsEvent, and by then the base
    // constructor has already run.
    PointsEvent pts = (PointsEvent) appEvent;
    System.err.println("ID = " + pts.getID());
    System.err.println("IDQualifier = " + pts.getIDQualifier());
    System.err.println("description = " + pts.getDescription());
    // isVoided and getQuantity can each throw AEFException, so each has its own try; a failure
    // prints the exception's description and the dump goes on to the next field.
    try
    {
      System.err.println("isVoided = " + pts.isVoided());
    }
    catch (AEFException ae)
    {
      System.err.println(ae.getDescription());
    }

    try
    {
      System.err.println("qty = " + pts.getQuantity());
    }
    catch (AEFException ae)
    {
      System.err.println(ae.getDescription());
    }

    Collection totals = null;

    totals = pts.getAdditionalPointsTotals();
    // A null totals collection is skipped; each PointsTotal is printed as a type, description and
    // value block.
    if (totals != null)
    {
      for (Iterator i = totals.iterator(); i.hasNext(); )
      {
        PointsTotal p = (PointsTotal) i.next();
        System.err.println("---> POINTS TOTAL <--- ");
        System.err.println("--->   type = " + p.getType());
        System.err.println("--->   desc = " + p.getDescription());
        System.err.println("--->   val  = " + p.getValue());
      }
    }

    Collection lines = null;
    lines = pts.getPrintLines();
    if (lines != null)
    {
      for (Iterator i = lines.iterator(); i.hasNext(); )
      {
        System.err.println("--->   print line = " + i.next());
      }
    }
    // The same variable is reused for the raw print lines, with the same null check as the
    // formatted lines.
    lines = null;
    lines = pts.getRawPrintLines();
    if (lines != null)
    {
      for (Iterator i = lines.iterator(); i.hasNext(); )
      {
        System.err.println("--->   raw print line = " + i.next());
      }
    }
  }

  /**
   * Override of method in base class.
   * Returns the names of the properties of the current event
   * that should be displayed.
   */
  protected String[] initializePropertyNames()
  {
    // A new array is built on every call, so callers can change the returned array without
    // affecting later calls.
    String[] props =
      {
      "element-name", "id", "idQualifier", "quantity", "description", "type",
      "points", "redeemed", "isVoided", "pointsTotals", "printLines", "rawPrintLines"};
    return props;
  }

  /** Logging */
  private static Log log = LogFactory.getLog(PointsDataPane.class);
}
