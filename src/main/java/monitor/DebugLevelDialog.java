package monitor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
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

/**
 * Asks for a logger name and the level to give it, such as FINE or WARNING.
 */
public class DebugLevelDialog extends JDialog implements ActionListener
{
    protected JFrame frame;
    protected JPanel centerPanel;
    protected JTextField loggerName;
    protected JTextField loggerLevel;

    protected JPanel buttonPanel;
    protected JButton ok;
    protected JButton cancel;

    protected boolean okPressed = false;

    /**
     * Creates new JDialog and adds necessary UI components
     */
    public DebugLevelDialog(JFrame frame) {
      // Modal, like ServerDialog: showing it blocks the caller until dispose.
      super(frame, true);
      setVisible(false);
      this.frame = frame;
      this.setTitle("Debug Level");

      this.centerPanel = new JPanel(new GridLayout(2, 2));
      this.loggerName = new JTextField("com.ibm.retail.AEF", 25);
      this.loggerLevel = new JTextField(10);
      this.centerPanel.add(new JLabel("Logger name:"));
      this.centerPanel.add(loggerName);
      this.centerPanel.add(new JLabel("Level:"));
      this.centerPanel.add(loggerLevel);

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

      setSize(new Dimension(400, 120));
      setLocationRelativeTo(this.frame);
    }

    public void actionPerformed(ActionEvent ae)
    {
        okPressed = ae.getSource() == ok;
        dispose();
    }

    /** The logger's name; blank input gives null. */
    public String getLoggerName() {
        if (loggerName.getText().trim().length() == 0) return null;
        return loggerName.getText().trim();
    }

    /** The level's name; blank input gives null. */
    public String getLoggerLevel() {
        if (loggerLevel.getText().trim().length() == 0) return null;
        return loggerLevel.getText().trim();
    }

    /**
     * @return true if OK pressed
     */
    public boolean isOKPressed() {
        return okPressed;
    }

    /** Logging */
	private static Log log = LogFactory.getLog(DebugLevelDialog.class);
}
