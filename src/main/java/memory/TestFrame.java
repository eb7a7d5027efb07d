/*
 * Shows a small Swing window for typing in memory figures that a model uses in test mode. The
 * constructor switches test mode on and automatic refresh off, builds three labelled fields and
 * two buttons, and shows the window; closing it exits the JVM. Apply Values, or Enter in any
 * field, parses max, total and used into a three-element array and passes it to model.setTestData,
 * and Reset calls model.reset. The frame listens to its own fields and buttons for both actions
 * and keys.
 */
package memory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * TestFrame
 * Accepts user input for simulating values and sets within test mode values
 *
 * @see MemoryModel
 * @see MemoryConfigFrame
 */
public class TestFrame extends JFrame implements ActionListener, KeyListener
{
	private MemoryModel model;
	private JTextField maxField;
	private JTextField totField;
	private JTextField useField;
	private JButton setButton;
	private JButton resetButton;
	
	public TestFrame(MemoryModel m, String name)
	{
		super(name);
		
		model = m;
        model.setTestMode(true);
		//force manual refresh
		model.setAutoRefresh(false);
		
		setMainPanel();
		
		// This affects only frames created after the call, so this frame, already built by super,
		// keeps the platform's decorations.
		JFrame.setDefaultLookAndFeelDecorated(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		pack();
		// Passing null centres the window on the screen.
		setLocationRelativeTo(null);

		setVisible(true);
	}

	/*************************
	 *
	 * GUI Methods
	 *
	 **************************/ 	   
	 
    private void setMainPanel()
    {
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());

		JPanel valuesPanel = new JPanel(new GridLayout(3, 2));
		valuesPanel.setBorder(BorderFactory.createMatteBorder(5,5,5,5, getBackground()));

		maxField = createField("100");
		totField = createField("50");
		useField = createField("25");

		valuesPanel.add(new JLabel("  Max  :"));
		valuesPanel.add(maxField);
		valuesPanel.add(new JLabel("  Total:"));
		valuesPanel.add(totField);
		valuesPanel.add(new JLabel("  Used :"));
		valuesPanel.add(useField);

		setButton = new JButton("Apply Values");
		setButton.addActionListener(this);
		
		resetButton = new JButton("Reset");
		resetButton.addActionListener(this);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(setButton);
		buttonPanel.add(resetButton);

		pane.add(valuesPanel, BorderLayout.CENTER);
		pane.add(buttonPanel, BorderLayout.SOUTH);
    }

	private JTextField createField(String value)
	{
		JTextField field = new JTextField(value, 10);
		field.setPreferredSize(new Dimension(10, 20));
		// Each field also fires an action on Enter, but actionPerformed matches only the two
		// buttons, so Enter is handled solely in keyReleased.
		field.addActionListener(this);
		field.addKeyListener(this);
		return field;
	}

	private void setData()
	{
	    int[] data = new int[3];
	    
	    try
	    {
			// Parsing stops at the first bad field, for example "12a", leaving the model's test
			// data unchanged and printing the trace.
			data[0] =  Integer.parseInt(maxField.getText());
			data[1] =  Integer.parseInt(totField.getText());
			data[2] =  Integer.parseInt(useField.getText());
			
			model.setTestData(data);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void checkData(JTextField field)
	{
		if (field.getText().trim() == "")
		{
			field.setText("0");
		}
		try
		{
			// Text that does not parse, such as "abc" or an empty field, is replaced with "0" so
			// the setData that follows succeeds.
			Integer.parseInt(field.getText());
		}
		catch (Exception ex)
		{
			field.setText("0");
		}
	}

	/** Action Listener methods
	 */	 
	  
	public void actionPerformed(ActionEvent e)
	{
		// Applying through the button skips checkData, so bad text there is only printed, while
		// the Enter path first normalizes it to "0".
		if (e.getSource() == setButton)
		{
			setData();
		}
		else if (e.getSource() == resetButton)
		{
			model.reset();
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
	}
	
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			//force values to ints, then apply them
			checkData(maxField);
			// All three fields are normalized before setData so one bad field cannot stop the
			// others from being applied.
			checkData(totField);
			checkData(useField);
			setData();
		}
	}
}
