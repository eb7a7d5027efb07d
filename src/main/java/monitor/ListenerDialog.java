/*
 * A modal dialog for choosing one event listener type from a fixed list. The caller makes it
 * visible, which blocks until OK or Cancel disposes it. The caller then checks isOKPressed before
 * using getListenerName, and the combo box keeps its selection after the dialog closes.
 */
package monitor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListenerDialog extends JDialog implements ActionListener
{
    private static Log log = LogFactory.getLog (ListenerDialog.class);

    protected JFrame frame;
    protected JPanel  centerPanel;
    protected JPanel buttonPanel;
    protected JButton ok;
    protected JButton cancel;
    protected boolean okPressed = false;
    protected JLabel listenerLabel;
    protected JComboBox listenerBox;

    public ListenerDialog (JFrame frame)
    {
        super (frame, true);

        setVisible (false);

        this.frame = frame;
        setTitle ("Event Listener Dialog");

        centerPanel = new JPanel();
        // With rows fixed at 2, GridLayout derives the column count from the component count. Two
        // components give (2+2-1)/2 = 1 column, so the label sits above the combo box.
        centerPanel.setLayout (new GridLayout(2,2));
        listenerLabel = new JLabel ("Event Listener");
        // "All" comes first, so it is the selection shown when the dialog opens.
        String [] listenerTypes = {
            "All",
            "CouponListener",
            "CustomerListener",
            "DiscountListener",
            "GenericEventListener",
            "KeyConsumer",
            "ItemSalesListener",
            "OperatorListener",
            "OptionsListener",
            "PointsListener",
            "ReportListener",
            "ScaleListener",
            "StateChangeListener",
            "TenderListener",
            "TransactionStatusListener",
            "TransactionTotalsListener",
            "WorkstationStatusListener" };
        listenerBox = new JComboBox (listenerTypes);
        centerPanel.add (listenerLabel);
        centerPanel.add (listenerBox);

        buttonPanel = new JPanel();
        ok = new JButton ("OK");
        // Pressing Enter fires OK as the default button.
        getRootPane().setDefaultButton (ok);
        cancel = new JButton ("Cancel");
        ok.addActionListener (this);
        cancel.addActionListener (this);
        buttonPanel.add (ok);
        buttonPanel.add (cancel);

        Container contentPane = getContentPane();
        contentPane.add (centerPanel, BorderLayout.CENTER);
        contentPane.add (buttonPanel, BorderLayout.SOUTH);

        setSize(new Dimension (400, 100));
        setLocationRelativeTo(frame);
    }

    public void actionPerformed (ActionEvent evt)
    {
        // Cancel, the only other registered source, clears the flag. Both paths dispose the dialog
        // and release the caller's blocked call.
        if (evt.getSource() == ok)
            okPressed = true;
        else
            okPressed = false;

        dispose();
    }

    public String getListenerName()
    {
        System.err.println ("getListenerName = {" + listenerBox.getSelectedItem() + "}");
        // The cast holds because every item is a String. The current selection is returned whether
        // or not OK was pressed.
        return (String)listenerBox.getSelectedItem();
    }

    public boolean isOKPressed()
    {
        return okPressed;
    }
}
