/*
 * Shows connection and memory status at the bottom of the window, swapping its center between a
 * one-line info message and a data row of three colored swatches with labels, while a "Paused"
 * badge stays pinned at the east edge. Plain messages go through setStatus(String), which always
 * returns to the info view; the first setStatus(max, tot, used) sets haveData, after which the
 * data row can be shown. memoryEvent turns model events into messages, and the error flag lets an
 * error message survive the DISCONNECTED event that follows it.
 */
package memory.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import memory.Memory;
import memory.MemoryModel;
import memory.event.MemoryEvent;
import memory.event.MemoryListener;

public class MemoryStatusBar
	extends JPanel
	implements MemoryListener
{
	public static final int LABEL1  = 1;
	public static final int LABEL2  = 2;
	public static final int LABEL3  = 3;
	public static final int LABEL4	= 4;
	
	private Memory memory;
	private MemoryModel model;
	
	private JLabel infoLabel;
	private JLabel status1;
	private JLabel status2;
	private JLabel status3;
	
	private JLabel status4;
	
	private JPanel dataPanel;
	private JPanel infoPanel;
	
	private JPanel colorPanel1;
	private JPanel colorPanel2;
	private JPanel colorPanel3;
	
	/**
	 * Set by each connection error event and cleared by the next DISCONNECTED, which then leaves
	 * the error text on screen.
	 */
	private boolean error;
	/**
	 * Stays false until the first three-value setStatus, so a READY event before any data keeps
	 * the info view.
	 */
	private boolean haveData;
	
	private int currentPanel;
	
	public MemoryStatusBar(final Memory memory)
	{
		this.memory = memory;
		model = memory.getMemoryModel();
		model.addMemoryListener(this);
		
		setLayout(new BorderLayout());
		
		dataPanel = createDataPanel();
		
		infoLabel = new JLabel("Initialized");
		
		infoPanel = new JPanel(new BorderLayout());
		infoPanel.add(infoLabel, BorderLayout.CENTER);
		
		// Starting from -1 keeps setPanel(0) from matching the current panel, so the info panel
		// gets installed.
		currentPanel = -1;
		setPanel(0);
		
		// status4 is built in createDataPanel but added to the bar itself, so the badge stays
		// visible whichever panel fills the center; createDataPanel must therefore run before this
		// line.
		add(status4, BorderLayout.EAST);
		
		setBorder(new BevelBorder(BevelBorder.LOWERED));
	}
	
	private JPanel createDataPanel()
	{
		// Layout
		GridBagLayout gb  		= new GridBagLayout();
		GridBagConstraints c  	= new GridBagConstraints();
		JPanel dataPanel		= new JPanel(gb);
		
		// Color components
		{
			colorPanel1 = new JPanel();
			colorPanel1.setSize(10, 10);
			colorPanel1.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			// Swatches take the view's max, total and used colors, matching labels 1, 2 and 3,
			// which setStatus(max, tot, used) fills in that order.
			colorPanel1.setBackground(memory.getMaxColor());
			
			colorPanel2 = new JPanel();
			colorPanel2.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			colorPanel2.setBackground(memory.getTotalColor());
			
			colorPanel3 = new JPanel();
			colorPanel3.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			colorPanel3.setBackground(memory.getUsedColor());
		}
		
		// Data status components
		{
			status1     = new JLabel("Initialized");
			// The 5-pixel left matte in the panel's background color acts as a gap between a
			// swatch and its label.
			status1.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, getBackground()));
			
			status2     = new JLabel("");
			status2.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, getBackground()));
			
			status3     = new JLabel("");
			status3.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, getBackground()));
		}
		
		status4		= new JLabel("");
		status4.setBackground(Color.RED);
		status4.setForeground(Color.YELLOW);
		status4.setOpaque(true);
		
		// Add components
		{
			// Swatches get 2 pixels on every side and labels 10 pixels on the right; the last
			// cell's weightx of 1 and REMAINDER width let an empty filler panel absorb spare
			// width, keeping swatches and labels packed to the left.
			Insets empty = new Insets(2, 2, 2, 2);
			Insets insets = new Insets(0, 0, 0, 10);
			c.fill	= GridBagConstraints.BOTH;
			
			c.insets	= empty;
			addComp(dataPanel, colorPanel1, gb, c);
			c.insets 	= insets;
			addComp(dataPanel, status1, gb, c);
			{
				c.insets	= empty;
				addComp(dataPanel, colorPanel2, gb, c);
				c.insets	= insets;
				addComp(dataPanel, status2, gb, c);
				c.insets	= empty;
				addComp(dataPanel, colorPanel3, gb, c);
				c.insets	= insets;
				addComp(dataPanel, status3, gb, c);
				c.weightx 	= 1;
				c.gridwidth	= GridBagConstraints.REMAINDER;
				addComp(dataPanel, new JPanel(), gb, c);
			}
		}
		
		return dataPanel;
	}
	
	private void setPanel( int panel )
	{
		if (panel == currentPanel) return;
		
		// Adding to CENTER puts the new panel in that slot and the other panel is removed; panel 1
		// is skipped until haveData is true, though the bar is still revalidated.
		switch (panel)
		{
			// info panel
			case 0:
				add(infoPanel, BorderLayout.CENTER);
				remove(dataPanel);
				break;

			// data panel
			case 1:
				if (haveData)
				{
					add(dataPanel, BorderLayout.CENTER);
					remove(infoPanel);
				}
				break;
		}
		
		// The component tree changed after being shown, so layout must be redone and the bar
		// repainted for the swap to appear.
		invalidate();
		validate();
		repaint();
	}
	
	private static void addComp(	Container cont, 
									Component comp, 
									GridBagLayout gb, 
									GridBagConstraints c )
	{
		gb.setConstraints( comp, c );
		cont.add(comp);
	}

	public void setStatus(String info) 
	{
		infoLabel.setText(info);
		
		setPanel(0);
	}
	
	public void setStatus(String max, String tot, String used)
	{
		if (!haveData)
		{
			haveData = true;
			setPanel(1);
		}
		
		setStatus(1, max);
		setStatus(2, tot);
		setStatus(3, used);
	}
	
	/**
	 * Label numbers outside LABEL1 to LABEL4 are ignored.
	 */
	public void setStatus(int label, String info)
	{
		switch (label)
		{
			case LABEL1:
				status1.setText(info);
				break;
			case LABEL2:
				status2.setText(info);
				break;
			case LABEL3:
				status3.setText(info);
				break;
			case LABEL4:
				status4.setText(info);
				break;
		}
	}
	
	public void pause()
	{
		// Reads the model flag rather than a parameter: with auto refresh off the badge shows "
		// Paused " in a yellow frame and the three data labels turn gray; with it on, the badge
		// text and border are cleared and the labels return to black.
		if (model.isAutoRefresh())
		{
			setStatus(LABEL4, "");
			status1.setForeground(Color.BLACK);
			status2.setForeground(Color.BLACK);
			status3.setForeground(Color.BLACK);
			status4.setBorder(BorderFactory.createEmptyBorder());
		}
		else
		{
			setStatus(LABEL4, " Paused ");
			status1.setForeground(Color.GRAY);
			status2.setForeground(Color.GRAY);
			status3.setForeground(Color.GRAY);
			status4.setBorder(BorderFactory.createLineBorder(Color.YELLOW));
		}
	}
	
	public void clear()
	{
		status1.setText("");
		status2.setText("");
		status3.setText("");
		status4.setText("");
	}
	
	public void memoryEvent(MemoryEvent me)
	{
		switch (me.getType())
		{
			// initializing
			case MemoryModel.INIT:
				setStatus("Initializing...");
				break;
			
			// connecting
			case MemoryModel.CONNECTING:
				setStatus("Connecting...");
				break;
			
			// connected
			case MemoryModel.CONNECTED:
				setStatus("Connected");
				break;
				
			// ready
			case MemoryModel.READY:
				setPanel(1);
				break;
				
			// disconnected
			case MemoryModel.DISCONNECTED:
				// Example: INVALID_HOST shows "Invalid host or port..." and sets error; the
				// DISCONNECTED that follows keeps that text and clears error, so a later
				// DISCONNECTED shows "Disconnected".
				if (!error)
					setStatus("Disconnected");
				else
					error = false;
				break;
				
			// invalid host
			case MemoryModel.INVALID_HOST:
				setStatus("Invalid host or port...");
				error = true;
				break;
				
			// can't connect
			case MemoryModel.REMOTE_EXCEPTION:
				error = true;
				setStatus("Can't connect to host");
				break;
				
			// access exception
			case MemoryModel.ACCESS_EXCEPTION:
				setStatus("RMI Access Exception");
				error = true;
				break;
			
			// waiting for remote object
			case MemoryModel.NOTBOUND_EXCEPTION:
				setStatus("waiting for remote object...");
				error = true;
				break;
			
			// no socket
			case MemoryModel.CONNECT_EXCEPTION:
				setStatus("Can't connect to port");
				error = true;
				break;
			
			// pause
			case MemoryModel.AUTO_REFRESH:
				pause();
				break;
		}
	}
}
