/*
 * Builds a display pane for a report event and writes its structure to stderr: the report ID, then
 * each section ID with that section's lines indented beneath it. initializePropertyNames gives the
 * two property names the pane displays.
 */
package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.ReportEvent;
import com.ibm.retail.AEF.event.ReportLine;
import com.ibm.retail.AEF.event.ReportSection;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportDataPane extends DataPane {

	public ReportDataPane(POSAppEvent appEvent) {
		super(appEvent);
        ReportEvent report = (ReportEvent)appEvent;
        System.err.println("Report id = " + report.getID());
        System.err.println("--- Report Sections ---");
        // Sections and each section's lines are iterated without a null check, so the event must
        // return non-null collections or the constructor throws NullPointerException.
        final Collection sections = report.getReportSections();
        for(Iterator i = sections.iterator(); i.hasNext();) {
            ReportSection aSection = (ReportSection)i.next();
            System.err.println("  Section id=" + aSection.getID());
            final Collection lines = aSection.getReportLines();
            for(Iterator j = lines.iterator(); j.hasNext();) {
                ReportLine aLine = (ReportLine)j.next();
                // The data is wrapped in brackets so empty data or surrounding spaces stay visible
                // in the output.
                System.err.println("      Line type=" + aLine.getType() + " data=[" + aLine.getData() + "]");
            }
        }
	}

	/**
	 * Initialize the propertyNames array with the names of the
	 * properties of interest in each ReportEvent.
     *
     * override superclass: set the names returned from the event.
	 * 
	 * @see monitor.DataPane#initializePropertyNames()
	 */
	protected String[] initializePropertyNames() {
		String[] names = { "id", "section" };
		return names;
	}	
    
    /** Logging */
	private static Log log = LogFactory.getLog(ReportDataPane.class);
}
