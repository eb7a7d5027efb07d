/*
 * A DataPane that takes any POSAppEvent without casting it, and whose initializePropertyNames
 * returns an empty array.
 */
package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericDataPane extends DataPane
{
    private static Log log = LogFactory.getLog (GenericDataPane.class);

    public GenericDataPane (POSAppEvent evt)
    {
        super (evt);
    }

    protected String [] initializePropertyNames()
    {
        String [] names = {
        };
        return names;
    }
}
