package monitor;

import com.ibm.retail.AEF.event.POSAppEvent;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Base of the event panes: a two-column table, property name and value, with one row per name
 * that initializePropertyNames gives for the event.
 */
public abstract class DataPane extends JScrollPane
{
    protected POSAppEvent appEvent;
    protected String [] propertyNames;
    protected DefaultTableModel dataModel;

    protected static final String [] columnNames = { "Property", "Value" };

    public DataPane (POSAppEvent evt)
    {
        super();
        // The event is set first, because subclasses such as OperatorDataPane choose their names
        // from it.
        appEvent = evt;
        propertyNames = initializePropertyNames();
        dataModel = new DefaultTableModel (columnNames, 0);
        updateDataTable();
        setViewportView (new DataTable (dataModel));
    }

    /**
     * The names of the event's properties this pane lists, in row order.
     */
    protected abstract String [] initializePropertyNames();

    /**
     * Fills one row per property name with the event's value for it; a missing value shows empty.
     */
    protected void updateDataTable()
    {
        dataModel.setRowCount (0);
        for (int i = 0; i < propertyNames.length; i++)
        {
            Object value = appEvent.getProperty (propertyNames[i]);
            Object [] row = { propertyNames[i], value == null ? "" : value.toString() };
            dataModel.addRow (row);
        }
    }
}
