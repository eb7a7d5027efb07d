package monitor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table of the debug pane and the event data panes. Cells can be selected but not edited.
 */
public class DataTable extends JTable
{
    public DataTable (TableModel model)
    {
        super (model);
    }

    public boolean isCellEditable (int row, int column)
    {
        return false;
    }
}
