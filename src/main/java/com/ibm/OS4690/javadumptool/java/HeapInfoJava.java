/*
 * Reads the blocks of a Java heap from a process dump into one array and builds a summary, text
 * reports and a table model over it. readAllData has the subclass's readData fill a list, copies
 * it into heapData, then writes the summary, the per-type reports and the per-length reports, and
 * finally sorts by address. Each report step re-sorts heapData in place through the shared sorter
 * and then walks runs of equal keys. The table model reads heapData by row on every call, so the
 * table shows whatever order the last sort left. Progress goes out as task events, and each report
 * adds a tab request to addTabVector.
 */
package com.ibm.OS4690.javadumptool.java;

import com.ibm.OS4690.javadumptool.ColumnSorter;
import com.ibm.OS4690.javadumptool.DumpProperties;
import com.ibm.OS4690.javadumptool.HeapInfo;
import com.ibm.OS4690.javadumptool.Helper;
import com.ibm.OS4690.javadumptool.Memory;
import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.ui.HighlightedStreamDocument;
import com.ibm.OS4690.javadumptool.ui.HighlightedTextPanel;
import com.ibm.OS4690.javadumptool.ui.SimpleMemoryPanel;
import com.ibm.OS4690.javadumptool.ui.TableDataExtension;
import com.ibm.OS4690.javadumptool.ui.TaskCompleteEvent;
import com.ibm.OS4690.javadumptool.ui.TaskStartedEvent;
import com.ibm.OS4690.javadumptool.ui.TaskUpdateEvent;
import com.ibm.OS4690.javadumptool.ui.UpdateCompleteEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/**
 * Abstract base for Java heap views; subclasses supply readData, which fills the block list and
 * heapStats, and getSummaryTitle.
 */
public abstract class HeapInfoJava extends HeapInfo {
	/**
	 * Looked up by a Long of the link address in getHeapBlock; this class creates it empty and
	 * adds no entries itself.
	 */
	protected TreeMap heapBlockMap;
	
	/** Column number for the "Used" column. */
	public static final int COL_NUM_IS_ALLOCATED = 0;
	/** Column number for the "Address" column. */
	public static final int COL_NUM_ADDRESS = 1;
	/** Column number for the "Length" column. */
	public static final int COL_NUM_LENGTH = 2;
	/** Column number for the "[#]" column. */
	public static final int COL_NUM_NUM_ELEMENTS = 3;
	/** Column number for the "Type" column. */
	public static final int COL_NUM_OBJECT_TYPE = 4;

	/**
	 * Counters and properties printed by appendStats; readAllData also stores here any exception
	 * thrown while reading.
	 */
	protected HeapStatsJava heapStats = new HeapStatsJava();
	protected HeapInfoJavaTableModel tableModel;
	protected HighlightedStreamDocument sumDoc;
	protected HighlightedTextPanel instancePanel = new HighlightedTextPanel();
	protected HighlightedTextPanel totalPanel = new HighlightedTextPanel();
	protected HighlightedTextPanel arrayPanel = new HighlightedTextPanel();
	protected HighlightedTextPanel allocSizePanel = new HighlightedTextPanel();
	protected HighlightedTextPanel freeSizePanel = new HighlightedTextPanel();
	/**
	 * One panel shared by all rows: each getValueAt call with dataType 2 re-points it at that
	 * row's block and returns it.
	 */
	protected SimpleMemoryPanel memPanel = new SimpleMemoryPanel();
	/** Array of HeapBlock objects read from the dump. */ 
	protected HeapBlockInfo[] heapData = new HeapBlockInfo[0];
	/**
	 * When true, the Type column appends a per-object description that is fetched lazily and
	 * cached on the block.
	 */
	protected boolean displayObjectDetails = false;

	/**
	 * Order must match the COL_NUM constants; columnFonts, columnWidthStrings and columnAlignment
	 * use the same index, and columnColors uses two entries per column (text, then background).
	 */
	public static String[] columnNames = { "Used", "Address", "Length", "[#]", "              Type" };
	/** Fonts to use for each column (one per column) */
	protected static Font[] columnFonts = {
		new Font("Courier", Font.PLAIN, 12),
		new Font("Courier", Font.PLAIN, 12),
		new Font("Courier", Font.PLAIN, 12),
		new Font("Sans Serif", Font.BOLD, 12),
		new Font("Courier", Font.BOLD, 12),
	};
	/** Text and background colors to use for each column (two per column) */
	protected static Color[] columnColors = {
		Color.red, Color.white,
		Color.black, Color.white,
		Color.black, Color.white,
		Color.red, Color.white,
		Color.black, Color.white,
	};

	/**
	 * Sample text only: attachTable measures each string to set a column's width; none of it is
	 * displayed.
	 */
	protected static String[] columnWidthStrings = { 
		"In use",
		"[0x00000000]",
		"12345678",
		"12345",
		"com/ibm/OS4690/javadumptool/ALongClassName/AnotherSubclass$innerClass",
	};
	
	/** Types of alignment, as defined in SwingConstants */
	protected static int[] columnAlignment = {
		SwingConstants.CENTER,
		SwingConstants.CENTER,
		SwingConstants.CENTER,
		SwingConstants.CENTER,
		SwingConstants.LEFT,
	};
	
	/**
	 * Returns one of three kinds of Object: the heap from the JVM info, the exception thrown while
	 * getting it, or a message string when the process has no JVM info, so callers must test the
	 * type.
	 */
	public static Object createHeap(ProcessInfo theProcInfo) {
		Object theHeap = null;
		JvmInfo jvmInfo = theProcInfo.getJvmInfo();
		if (jvmInfo != null) {
			try {
				theHeap = jvmInfo.getHeapInfo();
			} catch (Exception e) {
				theHeap = e;
			}
		} else {
			theHeap = "JVM info not found for this process (no java.dll found)";
		}
		return theHeap;
	}
	
	/** Called by the subclasses of HeapInfoJava to set up member variables. */
	public HeapInfoJava(JvmInfo theJvm) {
		super(theJvm.theProcInfo);
		// The summary shows this placeholder until updateSummary clears and rebuilds it.
		sumDoc = new HighlightedStreamDocument();
		tableModel = new HeapInfoJavaTableModel(this);
		// Starts by address, ascending, matching the order readAllData leaves at the end.
		sorter = new JavaColumnSorter();
		sumDoc.appendBold("\n\n\n>>>>>>>>>>> Heap not read yet");
		heapBlockMap = new TreeMap();
	}

	public Document getSummary() {
		return sumDoc;
	}
	
	/**
	 * Read in all of the heap information.
	 * Subclasses should override readData to do the actual work.
	 */
	protected void readAllData() {
		// Runs the whole read: fill, copy, build reports, final sort, then notify the table.
		ArrayList heapBlockList = new ArrayList();
		// A failure in readData or putProperties is kept in heapStats instead of thrown, so blocks
		// added before the failure are still reported and the summary shows the error.
		try {
			readData(heapBlockList);
			theProcInfo.getJvmInfo().putProperties(heapStats.heapProps);
		} catch (Exception e) {
			heapStats.readException = e;
		}
		heapData = new HeapBlockInfo[heapBlockList.size()];
		heapBlockList.toArray(heapData);
		heapBlockList = null;
		updateSummary();
		// The type and size reports each re-sort heapData, so the address sort below must come
		// after them to give the table its default order.
		updateTypePanels();
		updateSizePanels();
		fireChangeEvent(new TaskStartedEvent(this, "Final sort", 0, 1));
		sortByColumn(COL_NUM_ADDRESS, true);
		fireChangeEvent(new TaskCompleteEvent(this));
		tableModel.fireTableDataChanged();
		// Cleared last, only after the array, reports and table have all been refreshed.
		modelIsOutdated = false;
	}
	
	protected abstract void readData(ArrayList blockList) throws Exception; 
	

	/** Returns the HeapBlock whose link address is the specified address. */
	public synchronized HeapBlockInfo getHeapBlock(long linkAddr) {
		// TreeMap compares Long keys by value, so a fresh Long finds the entry; the result is null
		// when no block has that address.
		return (HeapBlockInfo) heapBlockMap.get(new Long(linkAddr));
	}
	
	/** Returns the array of heap blocks read from this java dump.
	 * Watch threading -- the data may change right after the call. */
	public synchronized HeapBlockInfo[] getHeapBlockInfo() {
		// Returns the live array itself: sortByColumn reorders it in place, while readAllData
		// swaps in a new array that an earlier caller will not see.
		return heapData;
	}
	
	/**
	 * Find objects in the heap whose type matches the specified set of names.
	 * @param classNames Hashtable where the keys are the names of classes to
	 * find.  The names should match the format returned by
	 * JavaTypeInfo.getTypeName().
	 * @return List of HeapBlockInfo objects for instances of those classes.
	 * If none found, the list will be empty.
	 */
	public Vector findObjects(Hashtable classNames) {
		// Linear scan of every block; only the key set of classNames matters, since any non-null
		// value counts as a match.
		Vector instances = new Vector(10);
		int length = heapData.length;
		fireChangeEvent(new TaskStartedEvent(this, "Object search", 0, length-1));
		for (int i = 0; i < length; i++) {
			HeapBlockInfo hbi = heapData[i];
			JavaTypeInfo jti = hbi.typeInfo;
			String name = jti.getTypeName();
			Object o = classNames.get(name);
			if ( o != null ) {
				instances.add(hbi);
			}
			// Progress goes out every 500 blocks, with a final update at the full length after the
			// loop.
			if (i % 500 == 0) {
				fireChangeEvent(new TaskUpdateEvent(this, i));
			}
		}
		fireChangeEvent(new TaskUpdateEvent(this, length));
		fireChangeEvent(new TaskCompleteEvent(this));
		return instances;
	}
	
	/**
	 * Sorts heapData in place. Arrays.sort on objects is stable, which updateTypePanels relies on
	 * when it chains two sorts.
	 */
	public void sortByColumn(int colNum, boolean sortAscending) {
		sorter.setOrder(colNum, sortAscending);
		Arrays.sort(heapData, sorter);
		tableModel.fireTableDataChanged();
	}
	
	protected abstract String getSummaryTitle();
	
	/**
	 * Rebuilds the whole summary from the process properties and heapStats.
	 */
	protected void updateSummary() {
		sumDoc.removeAll();
		sumDoc.appendErrMsg(getSummaryTitle());
		sumDoc.append(" for process: '" + theProcInfo.getName() + "'\n\n");
		sumDoc.appendBold("Process Properties:\n");
		theProcInfo.getProperties().appendTo(sumDoc, 3);
		sumDoc.append("\n");
		appendStats(heapStats);
	}
	
	/**
	 * Kb values use integer division, so 1536 bytes prints as 1 Kb. Utilization multiplies as a
	 * long before dividing, and the +1 keeps the divisor non-zero: 300 allocated and 100 free
	 * gives 30000/401 = 74%, while an empty heap gives 0%.
	 */
	protected void appendStats(HeapStatsJava stats) {
		sumDoc.appendBold(stats.description + ":\n");
		sumDoc.appendData("   Total Length     = " + (stats.length/1024) + " Kb\n");
		sumDoc.appendData("   Allocated blocks = " + stats.allocatedBlocks + "\n");
		sumDoc.appendData("   Allocated length = " + (stats.allocatedLength/1024) + " Kb\n");
		sumDoc.appendData("   Free blocks      = " + stats.freeBlocks + "\n");
		sumDoc.appendData("   Free length      = " + (stats.freeLength/1024) + " Kb\n");
		sumDoc.appendData("   Utilization      = " + 
				((100L * stats.allocatedLength)/
				 (stats.allocatedLength + stats.freeLength + 1L))
				+ "% (100% == ideal)\n");
		sumDoc.appendBold("   Heap Properties:\n");
		stats.heapProps.appendTo(sumDoc, 3);
		if (stats.readException != null) {
			sumDoc.append("\n");
			sumDoc.appendException(stats.readException, "Error during read");
		}
		sumDoc.append("\n");
	}
	
	/**
	 * Builds the Instances, Total Size and Array length reports from one pass over blocks grouped
	 * by type.
	 */
	protected void updateTypePanels() {
		instancePanel.getDocument().removeAll();
		totalPanel.getDocument().removeAll();
		arrayPanel.getDocument().removeAll();
		
		// Don't do any work if there's no heap data
		if (0 == heapData.length) {
			return;
		}

		fireChangeEvent(new TaskStartedEvent(this, "Sort (type)", 0, 1));
		// Because the sort is stable, sorting by element count and then by type leaves blocks
		// grouped by type with array lengths ascending inside each group, which the histogram loop
		// below needs.
		sortByColumn(COL_NUM_NUM_ELEMENTS, true);
		sortByColumn(COL_NUM_OBJECT_TYPE, true);
		fireChangeEvent(new TaskCompleteEvent(this));

		TaskStartedEvent tse = new TaskStartedEvent(this, "Generating type data", 0, heapData.length, 1 << 8);
		fireChangeEvent(tse);
		
		ArrayList classList = new ArrayList();
		long histBuffer[] = new long[0];
		int maxArrayInstances = 1;
		// Free blocks are skipped; an allocated block starts a run that the inner loop extends
		// over every following block with the same type name.
		for (int i = 0; i < heapData.length; i++) {
			tse.fireValueChange(i, listeners);
			if (heapData[i].isAllocated) {
				CountedClass thisClass = new CountedClass(heapData[i].typeInfo.getTypeName());
				int prevNumEle = -1;
				int histIndex = -1;
				while (i < heapData.length && thisClass.name.equals(heapData[i].typeInfo.getTypeName())) {
					thisClass.count++;
					thisClass.totalLength += heapData[i].length;
					if (heapData[i].isArray) {
						// get histogram of array length
						if (prevNumEle != heapData[i].numElements) {
							prevNumEle = heapData[i].numElements;
							histIndex++;
							if ( histIndex >= histBuffer.length ) {
								// Grows to 2n+1 entries (0, 1, 3, 7, ...); the buffer is reused
								// across types and only the first histIndex+1 entries are copied
								// out.
								long newBuffer[] = new long[1 + histBuffer.length * 2];
								System.arraycopy(histBuffer, 0, newBuffer, 0, histBuffer.length);
								histBuffer = newBuffer;
							}
							// A bucket packs the element count in the high 32 bits and the
							// instance count in the low 32, which ++ increments: three arrays of
							// length 16 give (16 << 32) + 3.
							histBuffer[histIndex] = ((long)prevNumEle) << 32;
						}
						histBuffer[histIndex]++;
						// The int cast keeps the low 32 bits, the instance count; the maximum over
						// all types scales every bar in the array report.
						maxArrayInstances = Math.max((int)histBuffer[histIndex], maxArrayInstances);
					}
					i++;
				}
				// step back so the outer loop starts at the first block of the next type
				i--;
				// arrayHist stays null for types that had no array blocks, and the array report
				// skips those types.
				if (histIndex >= 0) {
					thisClass.arrayHist = new long[histIndex + 1];
					System.arraycopy(histBuffer, 0, thisClass.arrayHist, 0, histIndex + 1);
				}
				classList.add(thisClass);
			}
		}
		CountedClass[] classArray = new CountedClass[classList.size()];
		classList.toArray(classArray);
		classList = null;
		
		
		// Update instance count report
		HighlightedStreamDocument theDoc = instancePanel.getDocument();
		// o2 minus o1 orders by descending instance count.
		Arrays.sort(classArray, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((CountedClass)o2).count - ((CountedClass)o1).count;
			}
		});
		theDoc.appendBold("Allocated objects by total instances (" + classArray.length + " class types)\n\n");
		theDoc.appendData ("   Instances - Avg Size - Total Size - Class\n");
		theDoc.appendData ("   --------- - -------- - ---------- - --------------------------------------------------\n");
		for (int i = 0; i < classArray.length; i++) {
			CountedClass thisClass = classArray[i];
			// Each class has at least one block, so count is never zero in the averages.
			theDoc.appendData("   "
					+ Helper.pad(thisClass.count,-9) + " - "
					+ Helper.pad(thisClass.totalLength/thisClass.count,-8) + " - "
					+ Helper.pad(thisClass.totalLength,-10) + " - "
					+ thisClass.name +  "\n");
		}
		addTabVector.add(new UpdateCompleteEvent.AddTab("Instances", instancePanel));

		// Update size report
		theDoc = totalPanel.getDocument();
		Arrays.sort(classArray, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Descending total length, using the long difference cast to int.
				return (int)(((CountedClass)o2).totalLength - ((CountedClass)o1).totalLength);
			}
		});
		theDoc.appendBold("Allocated objects by total size (" + classArray.length + " class types)\n\n");
		theDoc.appendData ("   Total Size - Instances - Avg Size - Class\n");
		theDoc.appendData ("   ---------- - --------- - -------- - --------------------------------------------------\n");
		for (int i = 0; i < classArray.length; i++) {
			CountedClass thisClass = classArray[i];
			theDoc.appendData("   "
					+ Helper.pad(thisClass.totalLength,-10) + " - "
					+ Helper.pad(thisClass.count,-9) + " - "
					+ Helper.pad(thisClass.totalLength/thisClass.count,-8) + " - "
					+ thisClass.name +  "\n");
		}
		addTabVector.add(new UpdateCompleteEvent.AddTab("Total Size", totalPanel));

		// Update array report
		theDoc = arrayPanel.getDocument();
		// Scales bars so the longest is at most 60 stars, never more than one star per instance: a
		// maximum of 240 gives 0.25 and a legend of * = 4 instances, while a maximum of 20 gives *
		// = 1.
		float dotsPerInstance = Math.min(1f, (float)60 / (float)maxArrayInstances);
		theDoc.appendBold("Allocated array sizes - (* = " + (int)(1 / dotsPerInstance + .5) + " instances)\n");
		theDoc.append("For each array type, the length of the array is listed in ["
				+ "] and the number of instances of arrays of that length is listed next to it\n");
		for (int i = 0; i < classArray.length; i++) {
			CountedClass thisClass = classArray[i];
			if (thisClass.arrayHist != null) {
				theDoc.appendDataBold(thisClass.name + "\n");
				for (int j = 0; j < thisClass.arrayHist.length; j++) {
					// Unpacks a bucket: the shift gives the element count, and the int cast gives
					// the instance count.
					int numEle = (int)(thisClass.arrayHist[j] >> 32);
					int numArr = (int)thisClass.arrayHist[j];
					theDoc.appendData("   [" + Helper.pad(numEle, -8) + "] = " + Helper.pad(numArr, 6) + " - ");
					int dots = (int)(dotsPerInstance * numArr);
					while (dots >= 10) {
						theDoc.appendData("**********");
						dots -= 10;
					}
					while (dots >= 1) {
						theDoc.appendData("*");
						dots--;
					}
					theDoc.append("\n");
				}
			}
		}
		addTabVector.add(new UpdateCompleteEvent.AddTab("Array length", arrayPanel));
		fireChangeEvent(new TaskCompleteEvent(this));
	}
	
	/**
	 * Builds the Allocated and Free block-length reports from heapData sorted by length.
	 */
	protected void updateSizePanels() {
		// Don't do anything if there is no data
		if (0 == heapData.length) {
			return;
		}
		int totalSizes = heapData.length;
		// The number of distinct lengths cannot exceed the number of blocks, so this buffer always
		// has room.
		long [] scount = new long[totalSizes];

		fireChangeEvent(new TaskStartedEvent(this, "Sort (len)", 0, 1));
		sortByColumn(COL_NUM_LENGTH, true);
		fireChangeEvent(new TaskCompleteEvent(this));

		// The progress range covers two passes over the blocks, one for allocated and one for
		// free.
		TaskStartedEvent tse = new TaskStartedEvent(this, "Generating size data", 0, totalSizes*2, 50);
		fireChangeEvent(tse);
		// DO NOT SORT DATA WHILE NUM PANELS USES SORTED VALUES !!!!

		// First loop is for allocated panel
		// Second loop is free panel
		for (int type = 0; type < 2; type++) {
			// First loop is in-use data, second is free data
			int numSizes = 0;
			boolean allocLoop = (0 == type);
			int maxCount = 0;
			

			HighlightedTextPanel thePanel = (allocLoop) ? allocSizePanel : freeSizePanel;
			HighlightedStreamDocument theDoc = thePanel.getDocument();
			
			// Get block length summary report
			theDoc.removeAll();
			// heapData[] has already been sorted to ascending length order.
			for (int i = 0; i < totalSizes; i++) {
				tse.fireValueChange(totalSizes*type + i, listeners);
				long thisSize = heapData[i].length;
				// Walks every block of this length but counts only those whose allocation state
				// matches this pass.
				int sizeCount = 0;
				while (i < totalSizes && thisSize == heapData[i].length) {
					if (heapData[i].isAllocated == allocLoop) {
						sizeCount++;
					}
					i++;
				}
				// step back so the outer loop starts at the first block of the next length
				i--;
				if (0 != sizeCount) {
					// Packs length in the high 32 bits and count in the low 32, so sorting the
					// packed values orders entries by length.
					scount[numSizes++] = (thisSize << 32) | sizeCount;
					maxCount = Math.max(maxCount, sizeCount);
				}
			}
			Arrays.sort(scount, 0, numSizes);

			theDoc.appendBold("Currently ");
			theDoc.appendErrMsg((allocLoop) ? "allocated" : "free");
			theDoc.appendBold(" block length summary (" + numSizes + " entries)\n\n");
			// If this pass found no blocks, maxCount is 0 and the float division gives infinity,
			// so the scale falls back to 1 instead of failing.
			float dotsPerCount = Math.min(1f, (float)60 / maxCount);
			theDoc.appendData("   Size   - Count (* = " + (int)(1 / dotsPerCount + .5) + " blocks)\n");
			theDoc.appendData("   ------ - -------\n");
			for (int i = 0; i < numSizes; i++) {
				int size = (int)(scount[i] >> 32);
				// The mask keeps only the low 32 bits, the block count.
				int count = (int)(scount[i] & 0xFFFFFFFFL);   // 0xF.. is intentional
				theDoc.appendData("   " + Helper.pad(size, -6) + " - " + Helper.pad(count,6) + "    ");
				int dots = (int)(count * dotsPerCount);
				while (dots > 10) {
					theDoc.appendData("**********");
					dots -= 10;
				}
				while (dots > 0) {
					theDoc.appendData("*");
					dots--;
				}
				theDoc.appendData("\n");
			}
			addTabVector.add(new UpdateCompleteEvent.AddTab((allocLoop) ? "Allocated" : "Free", thePanel));
		}
		fireChangeEvent(new TaskCompleteEvent(this));
	}
	
	/**
	 * Wires the table to this model and gives each column its font, colors and alignment, plus a
	 * width measured from its sample string.
	 */
	public void attachTable(JTable detailTable) {
		detailTable.setModel(tableModel);
		tableModel.addTableModelListener(detailTable);
		HeapInfoHeaderRenderer headerRenderer = new HeapInfoHeaderRenderer(this, columnNames.length - 1);
		
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn column = detailTable.getColumnModel().getColumn(i);
			HeapInfoCellRenderer renderer = new HeapInfoCellRenderer(columnFonts[i], columnColors[i*2], columnColors[i*2+1], columnAlignment[i]);
			column.setHeaderRenderer(headerRenderer);
			column.setCellRenderer(renderer);
			// Set default width based on width of the display string
			renderer.setText(columnWidthStrings[i]);
			Dimension d = renderer.getPreferredSize();
			// Adds the column margin on both sides plus 4 pixels to the rendered width of the
			// sample text.
			int width = d.width + 2*detailTable.getColumnModel().getColumnMargin() + 4;
			column.setPreferredWidth(width);
			column.setMinWidth(width);
			// Allow the last column to be resized
			if (i < columnNames.length - 1) {
				column.setMaxWidth(width);
			}
		}
		// With auto-resize off, the widths set above hold and the table scrolls horizontally
		// instead.
		detailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
	
	/**
	 * Only stops change notices; the table keeps this model set.
	 */
	public void detachTable(JTable detailTable) {
		tableModel.removeTableModelListener(detailTable);
	}
	
	public void setDisplayObjectDetails(boolean newVal) {
		// The table is refreshed only when the value actually changes, so it redraws the Type
		// column with or without descriptions.
		if (displayObjectDetails != newVal) {
			displayObjectDetails = newVal;
			tableModel.fireTableDataChanged();
		}
	}
	
	public boolean getDisplayObjectDetails() {
		return displayObjectDetails;
	}
	
	/**
	 * Totals for one type name; arrayHist holds the packed (element count, instance count)
	 * buckets.
	 */
	static class CountedClass {
		String name;
		int count = 0;
		long totalLength = 0;
		long[] arrayHist = null;
		public CountedClass(String name) {
			this.name = name;
		}
	}
	
	/**
	 * One heap block. Blocks count as equal when their addresses match.
	 */
	public static class HeapBlockInfo {
		public boolean isAllocated;
		/** Link field address. This uniquely identifies a block.  */
		public long address;
		public int length;
		
		/** Raw type field from heap block. */
		public int objectType;
		public boolean isArray;
		/** For array, number of elements. */
		public int numElements;
		/**
		 * Stays UNKNOWN_INFO unless set; free blocks made through the three-argument constructor
		 * get FREE_INFO instead.
		 */
		public JavaTypeInfo typeInfo = UNKNOWN_INFO;
		
		/** Something describing this object.  null if not initialized. */
		public String objDesc = null;

		public static final JavaTypeInfo UNKNOWN_INFO = new JavaTypeInfo("(unknown)");
		public static final JavaTypeInfo FREE_INFO = new JavaTypeInfo("(free)");

		public boolean equals(Object o) {
			return (o instanceof HeapBlockInfo) && ((HeapBlockInfo)o).address == this.address; 
		}
		
		public HeapBlockInfo() {
			this(0, 0);
		}
		
		public HeapBlockInfo(long address, int length) {
			this(address, length, false);
		}
		
		public HeapBlockInfo(long address, int length, boolean isAllocated) {
			this.address = address;
			this.length = length;
			this.isAllocated = isAllocated;
			if (! isAllocated) {
				typeInfo = FREE_INFO;
			}
		}
	
		/**
		 * Always marks the block allocated and leaves typeInfo as UNKNOWN_INFO.
		 */
		public HeapBlockInfo(long address, int length, int objectType, boolean isArray, int numElements) {
			this.address = address;
			this.length = length;
			this.objectType = objectType;
			this.isArray = isArray;
			this.numElements = numElements;
			this.isAllocated = true;
		}
		
		/**
		 * The address is cut to int before hex formatting.
		 */
		public String toString() {
			return "["
				+ Helper.toHexString((int)address) + ","
				+ Helper.pad(length,-5) + "] "
				+ (isAllocated ? "ALLOC" : "FREE ")
				+ " type=" + Helper.toHexString(objectType)
				+ " numE=" + Helper.pad(numElements,5)
			;
		}
		
		/**
		 * The JVM is asked to fill objDesc only while it is null, so later calls return the cached
		 * text.
		 */
		public String getUpdatedDescription(JvmInfo jvm) {
			if (null == objDesc) {
				jvm.fillInDescription(this);
			}
			return objDesc;
		}
		
	}
	
	/**
	 * Reads heapInfo.heapData on every call, so rows follow the latest sort or replacement of the
	 * array.
	 */
	public static class HeapInfoJavaTableModel extends AbstractTableModel implements TableDataExtension {
		private final HeapInfoJava heapInfo;

		public HeapInfoJavaTableModel(HeapInfoJava heapInfo) {
			this.heapInfo = heapInfo;
		}

		public int getColumnCount() {
			return HeapInfoJava.columnNames.length;
		}
		public int getRowCount() {
			return heapInfo.heapData.length;
		}
		public String getColumnName(int columnIndex) {
			return HeapInfoJava.columnNames[columnIndex];
		}
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		public Memory getCellMemory(int rowIndex, int columnIndex) {
			return heapInfo.theProcInfo.getMemory();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			return getValueAt(rowIndex, columnIndex, 0);
		}
		// dataType: 0 = display value, 2 = memory panel, 3 = sort key
		public Object getValueAt(int rowIndex, int columnIndex, int dataType) {
			// Out-of-range requests return null instead of throwing.
			if (rowIndex >= this.getRowCount() || rowIndex < 0 || columnIndex < 0) {
				return null;
			}
			// Memory inspector wants all columns below address to return address.
			if (2 == dataType) {
				columnIndex = COL_NUM_ADDRESS;
			}
			HeapBlockInfo info = heapInfo.heapData[rowIndex];
			Object rc;
			switch (columnIndex) {
				case COL_NUM_IS_ALLOCATED:
					rc = info.isAllocated ? "InUse" : "";
					break;
				case COL_NUM_ADDRESS:
					if (2 == dataType ) {
						// Every row reuses this panel, so the panel handed back reflects only the
						// most recent row requested.
						heapInfo.memPanel.setSource(heapInfo.theProcInfo, info.address, info.length);
						int arrayType = 0;
						if (info.isArray) {
							// map the raw object type to the memory panel's array element type
							switch (info.objectType) {
								case 0:
								case 2: arrayType = 9; break;
								case 4: arrayType = 1; break;
								case 5: arrayType = 4; break;
								case 6: arrayType = 7; break;
								case 7: arrayType = 8; break;
								case 8: arrayType = 2; break;
								case 9: arrayType = 3; break;
								case 10: arrayType = 5; break;
								case 11: arrayType = 6; break;
							}
						}
						// if array, skip object header
						int arrayPad = (0 == info.objectType
								|| 2 == info.objectType)
							? 12
							: 8;
						heapInfo.memPanel.setArrayType(arrayType, info.numElements, arrayPad);
						rc = heapInfo.memPanel;
					} else if (3 == dataType){
						// Sort key: both the address and type columns return the raw address as a
						// Long for dataType 3.
						rc = new Long(info.address);
					} else {
						rc = "[" + Helper.toHexString((int)info.address) + "]";
					}
					break;
				case COL_NUM_LENGTH:
					rc = Integer.toString(info.length);
					break;
				case COL_NUM_NUM_ELEMENTS:
					rc = info.isArray ? Integer.toString(info.numElements) : "";
					break;
				case COL_NUM_OBJECT_TYPE:
					if (3 == dataType) {
						rc = new Long(info.address);
					} else {
						rc = info.typeInfo.getTypeName();
						if (heapInfo.displayObjectDetails) {
							String desc = info.getUpdatedDescription(heapInfo.theProcInfo.getJvmInfo());
							// The " >> " suffix is added only when the description is non-empty.
							if (desc.length() > 0) {
								rc = rc + " >> " + desc;
							}
						}
					}
					break;
				default:
					throw new IllegalArgumentException("Bad column index " + columnIndex);
			}
			return rc;
		}
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			throw new IllegalArgumentException("Cannot set values in table");
		}
	}
	
	/**
	 * colNum and sortAscending come from ColumnSorter; the sorter starts on address, ascending.
	 */
	static class JavaColumnSorter extends ColumnSorter {
		JavaColumnSorter() {
			super(COL_NUM_ADDRESS, true);
		}
		public int compare(Object o1, Object o2) {
			int rc = 0;
			HeapBlockInfo h1 = (HeapBlockInfo)o1;
			HeapBlockInfo h2 = (HeapBlockInfo)o2;
			switch(colNum) {
				case COL_NUM_IS_ALLOCATED:
					// Free blocks sort before allocated ones in ascending order.
					if (h1.isAllocated && ! h2.isAllocated) {
						rc =  1;
					} else if (! h1.isAllocated && h2.isAllocated) {
						rc = -1;
					} else {
						rc = 0;
					}
					break;
				case COL_NUM_ADDRESS:
					// Explicit comparisons, because the difference of two longs may not fit in the
					// int result.
					if (h1.address > h2.address) {
						rc =  1;
					} else if (h1.address < h2.address) {
						rc = -1;
					} else {
						rc = 0;
					}
					break;
				case COL_NUM_LENGTH:
					rc = h1.length - h2.length;
					break;
				case COL_NUM_OBJECT_TYPE:
					rc = h1.typeInfo.getTypeName().compareTo(h2.typeInfo.getTypeName());
					break;
				case COL_NUM_NUM_ELEMENTS:
					rc = h1.numElements - h2.numElements;
					break;
			}
			// An unrecognized column leaves rc at 0, so all blocks compare equal; descending order
			// just negates rc.
			return sortAscending ? rc : -rc;
		}
	}
	
	/**
	 * Filled by subclasses during readData; readAllData pushes heapProps into the JVM info after a
	 * read that does not throw.
	 */
	static class HeapStatsJava {
		public String description;
		public int length;
		public int allocatedBlocks = 0;
		public int allocatedLength = 0;
		public int freeBlocks = 0;
		public int freeLength = 0;
		public Throwable readException = null;
		protected DumpProperties heapProps;
		
		public HeapStatsJava() {
			description = ""; 
			heapProps = new DumpProperties();
		}
	}
}
