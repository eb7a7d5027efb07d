/*
 * Top-level window that shows a Memory component with a MemoryMenu bar, and changes its title to
 * the connected host and port on each CONNECTED event.
 */
package memory.gui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

import memory.Memory;
import memory.MemoryModel;
import memory.MemoryModelRMI;
import memory.event.MemoryEvent;
import memory.event.MemoryListener;

public class MemoryFrame extends JFrame implements MemoryListener {

	private MemoryMenu menuBar;

	/**
	 * name is only the initial title; a CONNECTED event replaces it.
	 */
	public MemoryFrame(Memory memory, String name) {
		super(name);
		memory.addMemoryListener(this);
		Container pane = getContentPane();
		pane.add(memory,BorderLayout.CENTER);
		JFrame.setDefaultLookAndFeelDecorated(true);
		// Closing this window ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
		menuBar = new MemoryMenu(memory);
		setJMenuBar(menuBar);
	}

	public void memoryEvent(MemoryEvent me) {
		switch (me.getType()) {
			case MemoryModel.CONNECTED :
				// CONNECTED events must come from a MemoryModelRMI. The title becomes "host : port",
				// for example "localhost : 11099".
				MemoryModelRMI model = (MemoryModelRMI)me.getSource();
				setTitle(
					model.getRMIHost() +
					" : " +
					model.getRMIPort());
				break;
			default :
				break;
		}
	}
}
