/*
 * Lets the user pick a Java process and lists the objects found in its heap. getNorthPanel offers
 * each process that reports JVM info and pairs it with a HeapTracker in infoHash. A selection goes
 * to updatePane, and Search calls buildHeap, which loads the heap on a worker thread with this
 * window as its listener. When the current heap reports completion, stateChanged starts
 * SIHeapSearch on another thread; it stores the found objects in the tracker and posts its events
 * back to stateChanged on the Swing thread. On the search's completion, showObjects swaps a list
 * of those objects into the center scroll pane.
 */
package com.ibm.OS4690.javadumptool.trace.user.si;

import com.ibm.OS4690.javadumptool.HeapInfo;
import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.java.JvmInfo;
import com.ibm.OS4690.javadumptool.java.JvmInfoIBM;
import com.ibm.OS4690.javadumptool.trace.TraceCommon;
import com.ibm.OS4690.javadumptool.trace.TraceFrame;
import com.ibm.OS4690.javadumptool.trace.user.si.classparser.SIBaseObject;
import com.ibm.OS4690.javadumptool.ui.HighlightedStreamDocument;
import com.ibm.OS4690.javadumptool.ui.ProcessThreadFacadeChangeEvent;
import com.ibm.OS4690.javadumptool.ui.ProcessThreadSelector;
import com.ibm.OS4690.javadumptool.ui.TaskCompleteEvent;
import com.ibm.OS4690.javadumptool.ui.TaskStartedEvent;
import com.ibm.OS4690.javadumptool.ui.TaskUpdateEvent;
import com.ibm.OS4690.javadumptool.ui.UpdateCompleteEvent;
import com.ibm.OS4690.javadumptool.ui.UpdateFailedEvent;
import com.ibm.OS4690.javadumptool.ui.UpdateStartedEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SITrace extends TraceCommon implements ChangeListener
{	

	protected JPanel mainPanel;
	protected JPanel controlPanel;
	protected ProcessThreadSelector ptSelector;
	protected JButton searchButton;
	protected JLabel progressDesc;
	protected JProgressBar progressBar;
	protected JScrollPane centerScrollPane;
	protected JTextPane resultsText;
	protected SIObjectList logList;
	protected HighlightedStreamDocument resultsDoc;
	/**
	 * Keys are the ProcessInfo entries offered in the selector, and values are their HeapTrackers.
	 * The lookups in updatePane, buildHeap and stateChanged cast the result directly, so the
	 * selected process must be one of these keys.
	 */
	protected Hashtable infoHash = new Hashtable();
	/**
	 * Set only when updatePane selects an IBM JVM, and reset to null on every other selection.
	 */
	protected ProcessInfo selectedProcess;
	/**
	 * Holds the heap most recently created by buildHeap; stateChanged starts a search only for
	 * completions whose source is this exact instance.
	 */
	protected HeapInfoJava selectedHeapInfo;
	/**
	 * Created on the first buildHeap run and reused for later searches.
	 */
	protected SIHeapSearch siHeapSearch;
	private static SITrace siTraceInstance;


    public SITrace()
    {
    	super();
    	// Each construction replaces the shared instance, so getInstance returns null until the
    	// first SITrace is built.
    	siTraceInstance = this;
    }
    
    /**
     * 
     * @return the most recently created SITrace instance
     */
    static public SITrace getInstance()
    {
    	return siTraceInstance;
    }
    
	/**
	 * Build (top level) GUI
	 */
	protected JPanel initUI()
	{
		System.out.println(">>initUI, mainpanel=" + mainPanel);
		// The panel is built once, and later calls return the same panel; centerScrollPane is kept
		// so views can later be swapped inside it.
		if (mainPanel == null)
		{
			System.out.println("initUI --> build mainpanel");
			mainPanel = new JPanel(new BorderLayout());
			
			centerScrollPane = getCenterPanel();
			
			mainPanel.add(getNorthPanel(), BorderLayout.NORTH);
			mainPanel.add(centerScrollPane, BorderLayout.CENTER);
			mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);
		
		}
		System.out.println("<<initUI, mainpanel=" + mainPanel);
		return mainPanel;
	}
		
	/**
	 * Override TraceCommon.startFrame in order to set the size of the outer frame instead of the inner panel.
	 * TODO: Is there some way to enforce a min size on the inner panel? That seems cleaner.
	 */
	protected void startFrame(TraceFrame frame)
	{
		super.startFrame(frame);
		frame.setSize(500,300);
	}
	

		
	private JPanel getNorthPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		ProcessInfo[] procInfo = theProbe.getProcesses(2);
		Object result;
		ptSelector = new ProcessThreadSelector(false);
		// This placeholder is a String, and updatePane treats any String selection as "nothing
		// selected".
		ptSelector.addFacadeEntry("Select process...", null);
		for (int i = 0; i < procInfo.length; i++)
		{
			result = procInfo[i].getJvmInfo();
			// Only processes with non-null JVM info get a tracker and an entry. For example, three
			// processes with one lacking JVM info give three entries: the placeholder plus two.
			if (result != null)
			{
				infoHash.put(procInfo[i], new HeapTracker(procInfo[i]));
				ptSelector.addFacadeEntry(procInfo[i], null);
			}
		}

		ptSelector.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{
				Object selObj = null;
				
				// Any other change event passes null, which updatePane handles as the reset case.
				if (e instanceof ProcessThreadFacadeChangeEvent)
				{
					ProcessThreadFacadeChangeEvent ptfce = (ProcessThreadFacadeChangeEvent) e;
					selObj = ptfce.getProcessFacade();
				}
				else
				{
					selObj = null;
				}
				updatePane(selObj);
			}
		});
		searchButton = new JButton("Search");
	    // Stays disabled until updatePane selects an IBM JVM whose heap is not loaded yet.
	    searchButton.setEnabled(false);
		searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Both controls stay off during the load; stateChanged re-enables the selector on
				// completion or failure.
				ptSelector.setEnabled(false);
				searchButton.setEnabled(false);			
				resultsDoc.removeAll();
				resultsDoc.appendBold("Searching...");
				
				// This window is the listener for heap updates, so its stateChanged sees the
				// heap's UpdateCompleteEvent.
				buildHeap(SITrace.this);
								
			}
		});
		
		panel.add(ptSelector, BorderLayout.WEST);
		panel.add(searchButton, BorderLayout.EAST);
		return panel;
	}
	private JScrollPane getCenterPanel()
	{
		resultsText = new JTextPane();
		resultsText.setCaretPosition(0);
		resultsText.setEditable(false);
		resultsDoc = new HighlightedStreamDocument();
		resultsText.setDocument(resultsDoc);
		return new JScrollPane(resultsText);
	}
	private JPanel getSouthPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		progressDesc = new JLabel("Select a JVM");
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressDesc.setBorder(BorderFactory.createEmptyBorder(3,5,3,3));
		panel.add(progressDesc, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.SOUTH);
		return panel;
	}
	
	protected void updatePane(Object selObj)
	{
		// Cleared first so a placeholder or non-IBM JVM selection leaves no process for buildHeap
		// and no Search button to start it.
		selectedProcess = null;
		searchButton.setEnabled(false);

		resultsDoc.removeAll();
		Object result;
		// A null or String selection falls to the reset branch below.
		if ((null != selObj) && !(selObj instanceof String)) //"Select process..."
		{
			if (selObj instanceof ProcessInfo)
			{
				updateStatus("Ready to search, click Search button");
				HeapTracker heapTracker;
				heapTracker = (HeapTracker)infoHash.get(selObj);
				result = heapTracker.getJvmInfo();
				if (result instanceof JvmInfoIBM)
				{
					selectedProcess = (ProcessInfo) selObj;
					// A heap stored by an earlier search is shown straight away, so no new search
					// is offered.
					if (heapTracker.isHeapReady())
					{
						updateStatus("Heap Objects Loaded");
						showObjects(heapTracker);
					}
					else
					{
						searchButton.setEnabled(true);
						// resetText also restores the text pane as the view, replacing a list left
						// from another process.
						resetText("\nClick the search button to search for logs");
					}
				}
				else if (result instanceof HighlightedStreamDocument)
				{
					resultsDoc = (HighlightedStreamDocument) result;
				}
				else
				{
					resultsDoc.appendErrMsg(result.toString());
				}
			}
			else
			{
				// Any other non-String selection is shown as its type name and toString text.
				resultsDoc.appendErrMsg("Display object of type: " + selObj.getClass().getName() + "\n");
				resultsDoc.appendBold("Contents:\n");
				resultsDoc.append(selObj.toString());
			}
			
		}
		else
		{
			resetText("Select a process...");
			updateStatus("Select a process...");
			
		}
					
		
		ptSelector.setEnabled(true);
		if (null != selectedProcess)
		{
		}
	}
	
	private void showObjects(final HeapTracker heapTracker)
	{
		
		// The list model wraps this tracker's object table; the list then replaces the text pane
		// as the scroll pane's view, on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{				
				SIListModel listModel;
		
				{
					// A fresh model and list are built for each call, reading this tracker's state
					// at that moment.
					listModel = new SIListModel(heapTracker);
					logList = new SIObjectList(listModel);
				}
					
				centerScrollPane.remove(resultsText);
		
				centerScrollPane.setViewportView(logList);
		
				
	
				// The count is the model's size, which comes from its object table.
				updateStatus(listModel.getSize() + " objects found");
			}
		});
		
	}
	final void updateStatus(String text)
	{
		progressDesc.setText(text);
	}

	protected void resetText(String text)
	{
		resultsDoc.removeAll();
		resultsDoc.appendBold(text);
        // Puts the text pane back as the view in case a list replaced it.
        centerScrollPane.setViewportView(resultsText);
	}

	/**
	 * The listener is registered before updateModel so it receives that update's events. The heap
	 * is stored in the tracker when its completion is handled or after updateModel returns,
	 * whichever comes first; only then does isHeapReady report true.
	 */
	protected void buildHeap(final ChangeListener cl)
	{
		new Thread("SITrace.buildHeap") 
	 	{
			public void run()
			{

				// Because the instance is reused, each doSearch call overwrites its tracker and
				// listener.
				if (siHeapSearch == null)
				{
					siHeapSearch = new SIHeapSearch();	
				}
					
			    // The field is replaced before the listener is added, so the identity check in
			    // stateChanged matches this heap's events.
			    selectedHeapInfo = (HeapInfoJava) HeapInfoJava.createHeap(selectedProcess);
	
				selectedHeapInfo.addChangeListener(cl);
				selectedHeapInfo.updateModel(true);
				HeapTracker heap = (HeapTracker)infoHash.get(selectedProcess);
				// This is the second of the two stores the javadoc describes; either one makes
				// isHeapReady true.
				heap.setHeapInfo(selectedHeapInfo);
			}
		}.start();
	}
	
	
	public void stateChanged(ChangeEvent e)
	{
		
		// Heap events arrive from the loader thread, while SIHeapSearch events arrive through
		// invokeLater on the Swing thread; the event type and source pick the branch.
		if (e instanceof UpdateStartedEvent)
		{
			slowDown("updateStarted");
			
			progressBar.setValue(0);
			updateStatus("");
		}
		else if (e instanceof UpdateCompleteEvent)
		{
			slowDown("updateComplete");
			if (e.getSource() instanceof HeapInfoJava)
			{
				System.out.println("HeapInfo done!!");
				
				// A completion from an older heap is ignored here.
				if (e.getSource() == selectedHeapInfo)
				{
					System.out.println("start searching...");
					resultsDoc.removeAll();
					updateStatus("Heap Objects Loaded");
					
					HeapTracker heapTracker = (HeapTracker)infoHash.get(selectedProcess);
					// The completion can be handled before buildHeap's thread stores the heap, so
					// the search's tracker gets it here.
					heapTracker.setHeapInfo(selectedHeapInfo);
					// The search is given this window as its listener and runs on its own thread.
					siHeapSearch.doSearch(this, heapTracker);
					
				}
			}
			else if (e.getSource() instanceof SIHeapSearch)
			{
				// The list uses the tracker that this search filled, which is taken from the event
				// source rather than from the current selection.
				showObjects((((SIHeapSearch) e.getSource()).getHeapTracker()));
				progressBar.setValue(0);
			}

			// The selector is re-enabled after either kind of completion.
			ptSelector.setEnabled(true);			
		}
		else if  (e instanceof UpdateFailedEvent)
		{
			slowDown("updateFailed");
			ptSelector.setEnabled(true);
		}
		else if (e instanceof TaskStartedEvent)
		{
			
			TaskStartedEvent tse = (TaskStartedEvent) e;
			System.out.println("TaskStarted: [" + tse.getDescription() + "]  " + tse.getRangeStart() + " to " + tse.getRangeEnd());
			
			updateStatus(tse.getDescription());
			// The bar takes the task's range. For example, a task from 0 to 500 sets minimum 0,
			// maximum 500 and value 0; TaskUpdateEvent values then move the bar within that range.
			progressBar.setMinimum(tse.getRangeStart());
			progressBar.setMaximum(tse.getRangeEnd());
			progressBar.setValue(tse.getRangeStart());
		}
		else if (e instanceof TaskUpdateEvent)
		{
			TaskUpdateEvent tue = (TaskUpdateEvent)e;
			progressBar.setValue(tue.getValue());
		}
		else if (e instanceof TaskCompleteEvent)
		{
			System.out.println("TaskComplete: ");
			updateStatus("Done");

		}
		else
		{
			// Unrecognized events are only logged.
			System.out.println("Error, unknown event type in TraceSearchJavaHeap: " + e.getClass().getName());
		}
		
	}

	/**
	 * Only prints a marker for the event phase.
	 */
	private void slowDown(String string)
	{
		System.out.println("slow> " + string);
	}
    public String getDisplayName()
    {
    	return "SI Object Locator";
    }
    
    
    
    // heap search inner class
    public class SIHeapSearch implements Runnable
    {
    	/**
    	 * All three fields are set by doSearch and shared with the thread it starts.
    	 */
    	HeapTracker heapTracker;
    	Thread th;
    	ChangeListener listener;
    	SIHeapSearch()
    	{
    		
    	}
        public void doSearch(ChangeListener listener, HeapTracker heap)
        {
        	heapTracker = heap;
        	this.listener = listener;
        	// Each call starts a new thread running run() on this same object.
        	th = new Thread(this, "SIHeapSearch");
        	th.start();
        }
        
        public HeapTracker getHeapTracker()
        {
        	return heapTracker;
        }
        
        public void fireChangeEvent(final ChangeEvent event)
        {

			// Calls the enclosing SITrace's stateChanged on the Swing event thread, so the UI
			// updates there.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() 
				{
					stateChanged(event);
				}
			});			
        }
        
        public void run()
        {
        	// Both events use this search as their source, which routes their completion to
        	// showObjects.
        	UpdateStartedEvent use = new UpdateStartedEvent(this);
			UpdateCompleteEvent uce = new UpdateCompleteEvent(this);
		
			fireChangeEvent(use);

    		HeapInfoJava heapInfo = (HeapInfoJava)heapTracker.getHeapInfo();
    		System.out.println(">>run");
    		// Runs on the search thread; findObjects receives the class mapping from SIBaseObject.
    		Vector objects = heapInfo.findObjects(SIBaseObject.getClassMapping());
				
    		// The objects are stored before the completion event is posted, so showObjects can
    		// read them.
    		heapTracker.setObjects(objects);
    		System.out.println("<<run");    		
			fireChangeEvent(uce);
        }
    }
    
    
    /**
     * Holds one process's state: JVM info captured at construction, the heap once it is stored,
     * and the objects from the last search.
     */
    public class HeapTracker
    {
    	ProcessInfo processInfo;
    	JvmInfo jvmInfo;
    	HeapInfo heapInfo;
    	Vector objects;
    	
    	public HeapTracker(ProcessInfo pi)
    	{
    		processInfo = pi;
    		jvmInfo = pi.getJvmInfo();
    		// Starts as an empty vector, so getObjects is never null before a search.
    		objects = new Vector();
    	}
    	public void setHeapInfo(HeapInfo hi)
    	{
    		heapInfo = hi; 	
    	}
    	public  HeapInfo getHeapInfo()
    	{
    		return heapInfo;	
    	}
    	public ProcessInfo getProcessInfo()
    	{
    		return processInfo;	
    	}
    	public JvmInfo getJvmInfo()
    	{
    		return jvmInfo;	
    	}
    	public boolean isHeapReady()
    	{
    		// True once a heap is stored, even if the search has not yet filled the objects.
    		return heapInfo != null;
    	}
    	public Vector getObjects()
    	{
    		return objects;	
    	}
    	public void setObjects(Vector vector)
    	{
    		 objects = vector;	
    	}
    }
}
