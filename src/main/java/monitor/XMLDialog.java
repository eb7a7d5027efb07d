/*
 * Modal dialog for typing an XML string to send. The caller shows it, waits for it to close,
 * checks isOKPressed and then reads getXMLString; the dialog still holds its text area after
 * dispose, so the content can be read later.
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMLDialog
	extends JDialog
	implements ActionListener
{
    private static Log log = LogFactory.getLog(XMLDialog.class);

    protected JFrame        frame;
    protected JPanel        centerPanel;
	protected JTextArea     xmlString;
	protected JScrollPane   xmlPane;
	protected JLabel        xmlLabel;
	protected JPanel        buttonPanel;
	protected JButton       ok;
	protected JButton       cancel;
	/**
	 * Starts false so that closing the window without pressing a button reads as a cancel.
	 */
	protected boolean       okPressed = false;

	public XMLDialog (JFrame frame)
	    {
	    super (frame, true);
		setVisible (false);
		this.frame = frame;

		setTitle ("Send XML String");

		centerPanel = new JPanel();
		xmlString = new JTextArea (10, 25);
		xmlPane = new JScrollPane (xmlString);
		centerPanel.add (xmlPane);

		buttonPanel = new JPanel();
		ok = new JButton ("OK");
		// OK is the root pane's default button, so Enter can confirm the dialog.
		getRootPane().setDefaultButton (ok);
		cancel = new JButton ("Cancel");

		ok.addActionListener (this);
		cancel.addActionListener (this);

		buttonPanel.add (ok);
		buttonPanel.add (cancel);

		Container contentPane = getContentPane();
		contentPane.add (centerPanel, BorderLayout.CENTER);
		contentPane.add (buttonPanel, BorderLayout.SOUTH);

		setSize (new Dimension (400, 200));
		setLocationRelativeTo (frame);
	}

	/**
	 * Records which button closed the dialog and then disposes it, which ends the modal wait in
	 * the caller.
	 */
	public void actionPerformed (ActionEvent evt)
	{
		if (evt.getSource() == ok)
		    okPressed = true;
		else
		    okPressed = false;

        dispose();
	}

	public String getXMLString()
	{
	    System.err.println ("getXMLString = {" + xmlString.getText() + "}");

	    // Whitespace-only text counts as empty and returns null; otherwise the text comes back
	    // untrimmed, line breaks included.
	    if (xmlString.getText().trim().length() == 0)
	        return null;

	    return xmlString.getText();
	}

	public boolean isOKPressed()
	{
		return okPressed;
	}
}
