/*
 * A DataPane for a POS application state event that names two properties, POS_STATE and
 * CHANGE_TO_CURRENT. Only the event is passed to the DataPane constructor.
 */
package monitor;

import com.ibm.retail.AEF.data.StateDefinition;
import com.ibm.retail.AEF.event.POSAppEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StateDataPane extends DataPane
{
    private static  Log log = LogFactory.getLog(StateDataPane.class);


    public StateDataPane  (POSAppEvent evt, StateDefinition stateDef)
    {
        super(evt);
        
    }
    protected String[] initializePropertyNames ()
    {
        String[] names = {"POS_STATE", 
                          "CHANGE_TO_CURRENT"};
                                                                                                                                   
        
        return names;
    }
}
