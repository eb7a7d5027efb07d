/*
 * Builds the application's menu bar (Edit, View, JVM and Log) and acts both as the action listener
 * for its items and as a listener on the memory model. Every item made through setMenuItem reports
 * to the single actionPerformed, which dispatches on the action command, by default the item's
 * text, to either the Memory view or the MemoryModel. Model events come back through memoryEvent,
 * which enables or disables the connection and collection items and keeps the check items in step
 * with model state. The constructor creates all items before it registers as a listener and reads
 * the initial state, since both touch the item fields.
 */
package memory.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import memory.Memory;
import memory.MemoryModel;
import memory.event.MemoryEvent;
import memory.event.MemoryListener;

public class MemoryMenu
	extends JMenuBar 
	implements ActionListener, MemoryListener
{
	public static final String STR_VIEW       	= "View";
	public static final String STR_PAUSE       	= "Pause";
	public static final String STR_REFRESH     	= "Refresh";
	public static final String STR_CLEAR       	= "Clear";
	public static final String STR_SOLID       	= "Solid Graph";
	public static final String STR_STATUSBAR	= "Status Bar";
	public static final String STR_EDIT       	= "Edit";
	public static final String STR_PREFERENCES	= "Preferences";
	public static final String STR_JVM			= "JVM";
	public static final String STR_CONNECT		= "Connect";
	public static final String STR_DISCONNECT	= "Disconnect";
	
	public static final String STR_GC         	= "Garbage Collect";
	public static final String STR_FINALIZE   	= "Finalize";
	public static final String STR_AUTO_REFRESH = "Auto Refresh";
	public static final String STR_AUTO_GC    	= "Auto Garbage Collect";
	public static final String STR_LOG			= "Log";
	public static final String STR_ENABLE_LOG	= "Enable Logging";
	public static final String STR_DUMP_LOG		= "Dump Memory Log";
	public static final String STR_GET_LOG		= "Retrieve Memory Log";

	private Memory memory;
	private MemoryModel model;
	
	private JMenu edit;
	private JMenuItem connect;
	private JMenuItem disconnect;
	private JMenuItem gc;
	private JMenuItem finalize;
	
	private JMenuItem statusbar;
	private JMenuItem solid;
	
	private JMenu log;
	private JMenuItem enableLogging;
	private JMenuItem dumpLog;
	private JMenuItem retrieveLog;
	
	/**
	 * Kept as fields so memoryEvent can reset their check state when the model reports a change to
	 * auto refresh or auto collection.
	 */
	private JCheckBoxMenuItem pause;
	private JCheckBoxMenuItem autoRefresh;
	private JCheckBoxMenuItem autoGC;

	public MemoryMenu(Memory memory)
	{
		this.memory = memory;
		
		model = memory.getMemoryModel();
		
		JMenu temp;
		
		// Edit Menu
		{
			edit = addMenu(MemoryMenu.STR_EDIT, KeyEvent.VK_E);
			addMenuItem(edit, MemoryMenu.STR_PREFERENCES, KeyEvent.VK_P);
		} 
		// View Menu
		{
			temp = addMenu(MemoryMenu.STR_VIEW, KeyEvent.VK_V);
			// Pause starts checked exactly when the model is not auto refreshing, the inverse of
			// the Auto Refresh item in the JVM menu.
			pause = addCheckItem(temp, MemoryMenu.STR_PAUSE, KeyEvent.VK_P, !model.isAutoRefresh(), KeyStroke.getKeyStroke(KeyEvent.VK_PAUSE, 0));
			addMenuItem(temp, MemoryMenu.STR_REFRESH, KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			addMenuItem(temp, MemoryMenu.STR_CLEAR, KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));
			temp.addSeparator();
			solid = addCheckItem(temp, MemoryMenu.STR_SOLID, KeyEvent.VK_S, 
								memory.isSolidGraph(), KeyStroke.getKeyStroke(KeyEvent.VK_S, 0));
			statusbar = addCheckItem(temp, MemoryMenu.STR_STATUSBAR, KeyEvent.VK_B, true);
		}
		
		// JVM menu
		{
			temp = addMenu(STR_JVM, KeyEvent.VK_J);
			connect = addMenuItem(temp, STR_CONNECT, KeyEvent.VK_C);
			disconnect = addMenuItem(temp, STR_DISCONNECT, KeyEvent.VK_D);
			temp.addSeparator();
			gc = addMenuItem(temp, STR_GC, KeyEvent.VK_G, KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
			finalize = addMenuItem(temp, STR_FINALIZE, KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
			temp.addSeparator();
			// A mnemonic of -1 makes setMenuItem skip setMnemonic, so these items are reached
			// through their Ctrl accelerators or the mouse.
			autoRefresh = addCheckItem(temp, STR_AUTO_REFRESH, -1, model.isAutoRefresh(), KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
			autoGC = addCheckItem(temp, STR_AUTO_GC, -1, model.isAutoGC(), KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));
		}
		
		// Log menu
		{
			temp = addMenu(STR_LOG, KeyEvent.VK_L);
			// Starts unchecked; setReady replaces this with the model's logging flag once the
			// model reports READY.
			enableLogging = addCheckItem(temp, STR_ENABLE_LOG, -1, false, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));
			dumpLog = addMenuItem(temp, STR_DUMP_LOG, KeyEvent.VK_P);
		}

		// The listener is registered first and the current state read afterwards, so the menu also
		// reflects a connection made before this bar existed.
		model.addMemoryListener(this);
		setInitialState();
	}
	
	/**
	 * Each menu is appended to this bar as it is created, so menus appear left to right in the
	 * order the constructor builds them.
	 */
	public JMenu addMenu(String text, int mnemonic)
	{
		JMenu menu = new JMenu(text);
		menu.setMnemonic(mnemonic);
		add(menu);
		return menu;
	}
	
	public JMenuItem addMenuItem(JMenu menu, String text, int mnemonic)
	{
		return addMenuItem(menu, text, mnemonic, null);
	}
	
	public JCheckBoxMenuItem addCheckItem(JMenu menu, String text, int mnemonic, boolean state)
	{
		return addCheckItem(menu, text, mnemonic, state, null);
	}
	
	public JCheckBoxMenuItem addCheckItem(	JMenu menu,
	                                        String text,
	                                        int mnemonic, 
	                                        boolean state,
	                                        KeyStroke ks)
	{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, state);
		setMenuItem(menu, item, mnemonic, ks);
		return item;
	}
	
	public JMenuItem addMenuItem(JMenu menu, String text, int mnemonic, KeyStroke accelerator)
	{
		JMenuItem item = new JMenuItem(text);
		setMenuItem(menu, item, mnemonic, accelerator);
		return item;
	}
	
	/**
	 * Shared by both item builders: a negative mnemonic or a null accelerator leaves that property
	 * unset, and every item gets this bar as its listener before being appended to its menu.
	 */
	private void setMenuItem(JMenu menu, JMenuItem menuItem, int mnemonic, KeyStroke accelerator)
	{
		if (mnemonic >= 0)
			menuItem.setMnemonic(mnemonic);
		
		if (accelerator != null)
			menuItem.setAccelerator(accelerator);
		
		menuItem.addActionListener(this);
		menu.add(menuItem);
	}
	
	/**
	 * Applies the same enable rules memoryEvent uses; for CONNECTING it first applies the
	 * disconnected layout, which disables Garbage Collect and Finalize, then overrides only the
	 * Connect and Disconnect pair.
	 */
	private void setInitialState()
	{
		int state = model.getState();
		
		if (state == MemoryModel.CONNECTED || state == MemoryModel.READY)
		{
			setConnected();
		}
		else if (state == MemoryModel.CONNECTING)
		{
			setDisconnected();
			setConnecting();
		}
		else
		{
			setDisconnected();
		}
	}
	
	/**
	 * Item labels double as command strings, so renaming an STR_ constant changes both the label
	 * and the branch that matches it; a command with no branch does nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		try
		{
			if (action.equals(MemoryMenu.STR_REFRESH)) 
			{
				memory.refresh();
			}
			else if (action.equals(MemoryMenu.STR_CLEAR)) 
			{
				memory.reset();
			}
			else if (action.equals(MemoryMenu.STR_STATUSBAR)) 
			{
				memory.setStatusBarVisible(((JCheckBoxMenuItem)e.getSource()).getState());
			}
			else if (action.equals(MemoryMenu.STR_SOLID))
			{
				memory.setSolidGraph(((JCheckBoxMenuItem)e.getSource()).getState());
				memory.repaint();
			}
			else if (action.equals(MemoryMenu.STR_GC))
			{
				model.gc();
				memory.refresh();
			}
			else if (action.equals(MemoryMenu.STR_FINALIZE))
			{
				model.runFinalization();
				memory.refresh();
			}
			else if (action.equals(MemoryMenu.STR_PAUSE))
			{
				// Pause and Auto Refresh drive the same setting with opposite sense: checking
				// Pause calls setAutoRefresh(false), and when the model reports AUTO_REFRESH,
				// memoryEvent sets both items from the model flag.
				boolean pause = ((JCheckBoxMenuItem)e.getSource()).getState();
				memory.setAutoRefresh(!pause);
			}
			else if (action.equals(MemoryMenu.STR_AUTO_REFRESH))
			{
				boolean autoRefresh = ((JCheckBoxMenuItem)e.getSource()).getState();
				memory.setAutoRefresh(autoRefresh);
			}
			else if (action.equals(MemoryMenu.STR_AUTO_GC))
			{
				boolean autoGC = ((JCheckBoxMenuItem)e.getSource()).getState();
				memory.setAutoGC(autoGC);
			}
			else if (action.equals(STR_CONNECT))
			{
				model.connect();
			}
			else if (action.equals(STR_DISCONNECT))
			{
				model.disconnect();
			}
			else if (action.equals(MemoryMenu.STR_PREFERENCES)) 
			{
				memory.setConfigVisible(true);
			}
			else if (action.equals(STR_ENABLE_LOG))
			{
				boolean enable = ((JCheckBoxMenuItem)e.getSource()).getState();
				model.setLogEnabled(enable);
			}
			else if (action.equals(STR_DUMP_LOG))
			{
				model.dumpMemoryLog();
			}
		}
		catch (RemoteException re)
		{
			re.printStackTrace();
			// The model is unchanged, so a check item goes back to its earlier state.
			if (e.getSource() instanceof JCheckBoxMenuItem)
			{
				// Swing toggles a check item before notifying its listeners, so inverting getState
				// undoes the user's click.
				JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
				item.setState(!item.getState());
			}
			// The dialog is titled with the failed command and shows the remote exception's
			// message.
			JOptionPane.showMessageDialog(this, re.getMessage(), action, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Only adjusts the Connect and Disconnect pair; callers run setDisconnected first so Garbage
	 * Collect and Finalize stay disabled while connecting.
	 */
	private void setConnecting()
	{
		connect.setEnabled(false);
		disconnect.setEnabled(true);
	}
	
	private void setConnected()
	{
		finalize.setEnabled(true);
		gc.setEnabled(true);
		connect.setEnabled(false);
		disconnect.setEnabled(true);
	}
	
	/**
	 * Syncs the logging check with the model once it is READY; a RemoteException here is only
	 * printed and the item keeps its previous state.
	 */
	private void setReady()
	{
		try
		{
			boolean logEnabled = model.isLogEnabled();
			enableLogging.setSelected(logEnabled);
		}
		catch (RemoteException re)
		{
			re.printStackTrace();
		}
	}
	
	/**
	 * Disables the remote actions and re-enables Connect; also serves as the base layout for the
	 * connecting state.
	 */
	private void setDisconnected()
	{
		finalize.setEnabled(false);
		gc.setEnabled(false);
		connect.setEnabled(true);
		disconnect.setEnabled(false);
		System.out.println("Disconnected");
	}
	
	/**
	 * Types with no case here, such as INIT, leave the menu unchanged.
	 */
	public void memoryEvent(MemoryEvent me)
	{
		switch ( me.getType() )
		{
			// invalid host
			case MemoryModel.INVALID_HOST:
				System.out.println("Invalid Host");
				break;
				
			// no socket, waiting for remote, access exception, can't connect
			case MemoryModel.CONNECT_EXCEPTION:
			case MemoryModel.NOTBOUND_EXCEPTION:
			case MemoryModel.ACCESS_EXCEPTION:
			case MemoryModel.REMOTE_EXCEPTION:
				// Each connection error asks the model to disconnect and then disables the remote
				// items directly, without waiting for a DISCONNECTED event.
				model.disconnect();
				setDisconnected();
				break;
			
			// connecting
			case MemoryModel.CONNECTING:
				setDisconnected();
				setConnecting();
				break;
			
			// connected
			case MemoryModel.CONNECTED:
				setConnected();
				break;
				
			// ready
			case MemoryModel.READY:
				setReady();
				break;
			
			// pause
			case MemoryModel.AUTO_REFRESH:
				// Both items read the same model flag, so after this event they always show
				// opposite states.
				pause.setState(!model.isAutoRefresh());
				autoRefresh.setState(model.isAutoRefresh());
				break;
			
			// disconnected
			case MemoryModel.DISCONNECTED:
				setDisconnected();
				break;
				
			// auto GC
			case MemoryModel.AUTO_GC_REFRESH:
				autoGC.setState(model.isAutoGC());
				break;
		}
	}
}
