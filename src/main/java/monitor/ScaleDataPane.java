package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScaleDataPane extends DataPane {

	/**
	 * Constructor for a scale event data pane.
	 * 
	 * @param appEvent the scale event to display
	 */
	public ScaleDataPane(POSAppEvent appEvent) {
		super(appEvent);
	}

	/**
	 * Override of method in base class.
	 * Returns the names of the properties of the current event 
	 * that should be displayed.
	 */
	protected String[] initializePropertyNames() {
		// These three weight names are the whole property list this pane gives for a scale event.
		String[] names = { "scaleWeightValue", "scaleWeightUnit", "scaleWeightLabels" };
		return names;
	}
    
    /** Logging */
	private static Log log = LogFactory.getLog(ScaleDataPane.class);
}
