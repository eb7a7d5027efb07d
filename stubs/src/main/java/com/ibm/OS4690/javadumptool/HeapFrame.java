/*
 * Stand-in for the dump-analysis host (outside code): the heap view of a JVM process. It builds
 * the heap through HeapInfoJava and, once the update completes, shows its summary, its block table
 * and the report tabs the update made. A click on a column header sorts the table by that column
 * (again on the same header: the other way), the check box shows object descriptions, and a
 * selected row shows the block's memory below the table.
 */
package com.ibm.OS4690.javadumptool;

import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.ui.HighlightedTextPanel;
import com.ibm.OS4690.javadumptool.ui.UpdateCompleteEvent;
import com.ibm.OS4690.javadumptool.ui.UpdateFailedEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HeapFrame extends JFrame implements ChangeListener {

    private final HeapInfoJava heap;
    private final JTable table = new JTable();
    private final JScrollPane memoryPane = new JScrollPane();
    private int sortColumn = HeapInfoJava.COL_NUM_ADDRESS;
    private boolean sortAscending = true;

    public HeapFrame(ProcessInfo process, HeapInfoJava heap) {
        super("Java heap: " + process.getName());
        this.heap = heap;
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add(new JLabel("Reading the heap...", JLabel.CENTER));
        setSize(800, 600);
        heap.addChangeListener(this);
        new Thread("HeapFrame.updateModel") {
            public void run() {
                heap.updateModel(true);
            }
        }.start();
    }

    public void stateChanged(ChangeEvent e) {
        if (e instanceof UpdateFailedEvent) {
            getContentPane().removeAll();
            getContentPane().add(new JLabel("The heap could not be read", JLabel.CENTER));
            validate();
        } else if (e instanceof UpdateCompleteEvent) {
            JTabbedPane tabs = new JTabbedPane();
            HighlightedTextPanel summary = new HighlightedTextPanel();
            summary.setDocument(heap.getSummary());
            tabs.addTab("Summary", new JScrollPane(summary));
            tabs.addTab("Blocks", blocks());
            for (int i = 0; i < heap.addTabVector.size(); i++) {
                UpdateCompleteEvent.AddTab tab = (UpdateCompleteEvent.AddTab) heap.addTabVector.get(i);
                tabs.addTab(tab.title, new JScrollPane(tab.component));
            }
            getContentPane().removeAll();
            getContentPane().add(tabs);
            validate();
        }
    }

    /** The block table, the check box for object details above it, the memory panel below it. */
    private Component blocks() {
        heap.attachTable(table);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
                sortAscending = column != sortColumn || !sortAscending;
                sortColumn = column;
                heap.sortByColumn(column, sortAscending);
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    memoryPane.setViewportView((Component) ((HeapInfoJava.HeapInfoJavaTableModel) table.getModel()).getValueAt(row, 0, 2));
                }
            }
        });
        final JCheckBox details = new JCheckBox("Display object details");
        details.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                heap.setDisplayObjectDetails(details.isSelected());
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(details, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), memoryPane);
        split.setResizeWeight(0.7);
        memoryPane.setPreferredSize(new Dimension(0, 160));
        panel.add(split, BorderLayout.CENTER);
        return panel;
    }
}
