/*
 * Shows a modal dialog that asks for a session server location in one text field. Both OK and
 * Cancel record which button was pressed and dispose the dialog. Because the dialog is modal, a
 * caller makes it visible, and after that call returns reads isOKPressed and getServerURL from the
 * same instance.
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

public class ServerDialog extends JDialog implements ActionListener
{
    protected JFrame frame;
    protected JPanel centerPanel;
    protected JTextField serverURL;
    protected JLabel serverLabel;

    protected JPanel buttonPanel;
    protected JButton ok;
    protected JButton cancel;

    /**
     * Stays false unless OK is clicked, so closing the window by other means also reads as not
     * confirmed.
     */
    protected boolean okPressed = false;

    /**
     * Creates new JDialog and adds necessary UI components
     */
    public ServerDialog(JFrame frame) {
      // Passing true makes the dialog modal, so setVisible(true) blocks the caller until dispose
      // runs.
      super(frame, true);
      setVisible(false);
      this.frame = frame;
      this.setTitle("SessionServer URL");

      this.centerPanel = new JPanel();
      this.serverURL = new JTextField(25);
      this.serverLabel = new JLabel("Server Location:");
      this.centerPanel.add(serverLabel);
      this.centerPanel.add(serverURL);

      buttonPanel = new JPanel();
      ok = new JButton("OK");
      cancel = new JButton("Cancel");
      ok.addActionListener(this);
      cancel.addActionListener(this);
      buttonPanel.add(ok);
      buttonPanel.add(cancel);

      Container contentPane = this.getContentPane();
      contentPane.add(centerPanel, BorderLayout.CENTER);
      contentPane.add(buttonPanel, BorderLayout.SOUTH);

      // The dialog has a fixed size of 400 by 100 and is centred over the owner frame.
      setSize(new Dimension(400, 100));
      setLocationRelativeTo(this.frame);
    }

    /**
     * Handle ActionEvents
     */
    public void actionPerformed(ActionEvent ae)
    {
        // Any source other than the OK button is treated as Cancel.
        if (ae.getSource() == ok) {
            okPressed = true;
        } else { // cancel
          okPressed = false;
        }
        // Disposing closes the dialog and lets a blocked modal setVisible call return; the text
        // field keeps its contents for getServerURL.
        dispose();
    }

    /** Return the URL string */
    public String getServerURL() {
        // Braces around the raw text make leading or trailing spaces visible in the output.
        System.err.println("getServerURL = {" + serverURL.getText() +"}");
        // Blank or whitespace-only input gives null; other input is returned untrimmed, so " abc "
        // comes back with its spaces.
        if(serverURL.getText().trim().length()==0) return null;
        return serverURL.getText();
    }

    /**
     * @return true if OK pressed
     */
    public boolean isOKPressed() {
        return okPressed;
    }

    /** Logging */
	private static Log log = LogFactory.getLog(ServerDialog.class);
}
