/*
 * Presents a HeapTracker's objects as a Swing list model through an SIObjectTable built from that
 * tracker. Each row shows an object's list name, and getData returns the full data for one row.
 */
package com.ibm.OS4690.javadumptool.trace.user.si;

import com.ibm.OS4690.javadumptool.trace.user.si.classparser.SIBaseObject;
import com.ibm.OS4690.javadumptool.trace.user.si.classparser.SIObjectTable;

import javax.swing.AbstractListModel;

public class SIListModel extends AbstractListModel
{
	protected SIObjectTable objectTable;
	
	public SIListModel(SITrace.HeapTracker heapTracker)
	{		
		objectTable = new SIObjectTable(heapTracker); 
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() 
	{
		return objectTable.size();
	}
	
	public Object getObject(int index)
	{
		return objectTable.getObject(index);
	}
		
	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) 
	{
		// Indexes at or past the size return null and never reach the table.
		if (index >= getSize())
		{
			return null;
		}
		
		SIBaseObject o = objectTable.getObject(index);
	
		return o.getListName();
	}
	
	public StringBuffer getData(int index)
	{
		SIBaseObject o = objectTable.getObject(index);
		return o.getData();
	}

}
