/*
 * A modal dialog that asks for a key sequence in a text field. A caller makes it visible, which
 * blocks until OK or Cancel disposes it, then reads isOKPressed and getKeySequence. The field's
 * text is still readable after the dialog closes.
 */
package monitor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KeySequenceDialog extends JDialog implements ActionListener
{
    private static Log log = LogFactory.getLog (KeySequenceDialog.class);

    protected JFrame frame;
    protected JPanel  centerPanel;
    protected JTextField keySequence;
    protected JLabel sequenceLabel;

    protected JPanel buttonPanel;
    protected JButton ok;
    protected JButton cancel;
    /**
     * Stays false unless OK was the button pressed. Closing the window with the title-bar control
     * never reaches actionPerformed, so the flag keeps false.
     */
    protected boolean okPressed = false;

    public KeySequenceDialog (JFrame frame)
    {
        super (frame, true);

        setVisible (false);

        this.frame = frame;
        setTitle ("Send Key Sequence");

        centerPanel = new JPanel();
        keySequence = new JTextField (25);
        sequenceLabel = new JLabel ("Key Sequence:");
        centerPanel.add (sequenceLabel);
        centerPanel.add (keySequence);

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
        if (evt.getSource() == ok)
            okPressed = true;
        else
            okPressed = false;

        dispose();
    }

    public String getKeySequence()
    {
        System.err.println ("getSequence = {" + keySequence.getText() + "}");
        // Blank or whitespace-only input gives null. Any other text is returned untrimmed, so " ab
        // " comes back with its spaces.
        if (keySequence.getText().trim().length() == 0)
            return null;
        return keySequence.getText();
    }

    public boolean isOKPressed()
    {
        return okPressed;
    }
}
