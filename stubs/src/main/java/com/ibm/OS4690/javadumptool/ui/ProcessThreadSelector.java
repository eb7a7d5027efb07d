/* Stand-in for the dump-analysis host (outside code): chooses a process of the dump from a list. */
package com.ibm.OS4690.javadumptool.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class ProcessThreadSelector extends JPanel {

    private final JComboBox entries = new JComboBox();
    private final Vector listeners = new Vector();

    /** showThreads: the host's selector can list threads too; this one lists processes only. */
    public ProcessThreadSelector(boolean showThreads) {
        super(new BorderLayout());
        add(entries, BorderLayout.CENTER);
        entries.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProcessThreadFacadeChangeEvent change = new ProcessThreadFacadeChangeEvent(ProcessThreadSelector.this, entries.getSelectedItem());
                for (int i = 0; i < listeners.size(); i++) {
                    ((ChangeListener) listeners.get(i)).stateChanged(change);
                }
            }
        });
    }

    public void addFacadeEntry(Object entry, Object extra) {
        entries.addItem(entry);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        entries.setEnabled(enabled);
    }
}
