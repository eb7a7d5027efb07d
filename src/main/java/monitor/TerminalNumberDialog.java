/*
 * Modal dialog that asks for a terminal number and, optionally, a session parameter string. The
 * caller constructs it, shows it, and after it closes checks isOKPressed and then reads
 * getTerminalNumber or getSessionParms; the dialog still holds its text field objects after
 * dispose, so the getters keep working once the window is gone.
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

public class TerminalNumberDialog
	extends JDialog
	implements ActionListener
{
    private static Log log = LogFactory.getLog(TerminalNumberDialog.class);

    protected JFrame        frame;
    protected JPanel        centerPanel;
	protected JTextField    terminalNumber;
	protected JTextField    sessionParms;
	protected JLabel        terminalLabel;
	protected JLabel        sessionParmsLabel;
	protected JPanel        buttonPanel;
	protected JButton       ok;
	protected JButton       cancel;
	protected boolean       okPressed;

	/**
	 * addParms only decides whether the parameter label and field are placed on the panel; the
	 * field is created either way with a prefilled default, so getSessionParms returns that
	 * default even when the field was never shown.
	 */
	public TerminalNumberDialog (JFrame frame, boolean addParms)
	{
	    // Passing true makes the dialog modal, so showing it blocks the caller until
	    // actionPerformed disposes it.
	    super (frame, true);
		setVisible (false);
		this.okPressed = false;
		this.frame = frame;

		setTitle ("Enter Terminal Number");

		centerPanel = new JPanel();
		terminalNumber = new JTextField (25);
        terminalLabel = new JLabel ("Terminal Number:");
        sessionParms = new JTextField ("device.server.host=10.30.151.2;device.registry.bundle=guijpos");
        sessionParmsLabel = new JLabel ("Parameters:");

        centerPanel.add (terminalLabel);
        centerPanel.add (terminalNumber);

		if (addParms)
		{
		    centerPanel.add (sessionParmsLabel);
		    centerPanel.add (sessionParms);
		}

		buttonPanel = new JPanel();
		ok = new JButton ("OK");
		cancel = new JButton ("Cancel");

		ok.addActionListener (this);
		cancel.addActionListener (this);

		buttonPanel.add (ok);
		buttonPanel.add (cancel);

		Container contentPane = getContentPane();
		contentPane.add (centerPanel, BorderLayout.CENTER);
		contentPane.add (buttonPanel, BorderLayout.SOUTH);

		setSize (new Dimension (400, 150));
		setLocationRelativeTo (frame);
	}

	/**
	 * Any button other than OK records false; closing the window by its frame control never
	 * reaches here, so okPressed keeps its initial false.
	 */
	public void actionPerformed (ActionEvent evt)
	{
		if (evt.getSource() == ok)
		    okPressed = true;
		else
		    okPressed = false;

        dispose();
	}

	public String getTerminalNumber()
	{
	    System.err.println ("terminalNumber = {" + terminalNumber.getText() + "}");

	    // Blank or whitespace-only input yields null; otherwise the untrimmed text is returned, so
	    // " 12 " comes back with its spaces.
	    if (terminalNumber.getText().trim().length() == 0)
	        return null;

	    return terminalNumber.getText();
	}

    public String getSessionParms()
    {
        System.err.println ("session parameters = {" + sessionParms.getText() + "}");

        if (sessionParms.getText().trim().length() == 0)
            return null;

        return sessionParms.getText();
    }

	public boolean isOKPressed()
	{
		return okPressed;
	}
}
