package com.ibm.OS4690.javadumptool.trace.user.si;

import com.ibm.OS4690.javadumptool.trace.user.si.classparser.SIBaseObject;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The SI objects found in a heap, one row per object (its list name). A double-click or Enter on a
 * row opens a window, titled with the object's frame title, that shows its data.
 */
public class SIObjectList extends JList
{
	protected SIListModel listModel;

	public SIObjectList(SIListModel model)
	{
		super(model);
		listModel = model;
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					openObject(locationToIndex(e.getPoint()));
				}
			}
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					openObject(getSelectedIndex());
				}
			}
		});
	}

	/**
	 * Opens the window of the object at index; an index outside the list opens nothing.
	 */
	public JFrame openObject(int index)
	{
		if (index < 0 || index >= listModel.getSize())
		{
			return null;
		}
		SIBaseObject object = (SIBaseObject) listModel.getObject(index);
		JTextArea text = new JTextArea(listModel.getData(index).toString());
		text.setEditable(false);
		JFrame frame = new JFrame(object.getFrameTitle());
		frame.getContentPane().add(new JScrollPane(text));
		frame.setSize(600, 400);
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
		return frame;
	}
}
