/*
 * Shows a workstation status event in a data pane: the constructor passes the event to DataPane,
 * prints the terminal status to standard error, and initializePropertyNames reports terminalStatus
 * as the single property.
 */
package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.WorkstationStatusEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data pane for a Workstation status event
 *
 *
 **/

public class WorkstationStatusDataPane
    extends DataPane
{
    private static Log log = LogFactory.getLog(WorkstationStatusDataPane.class);

    public WorkstationStatusDataPane (POSAppEvent evt)
    {
		super (evt);

		WorkstationStatusEvent workEvt = (WorkstationStatusEvent) evt;

		System.err.println ("Status = " + workEvt.getTerminalStatus());

    }

	protected String[] initializePropertyNames()
	{
		String [] names = 
		{
		    "terminalStatus"
		};

		return names;
	}
}
