/*
 * Main monitor window: a horizontal split with the server tree on the left and, on the right, a
 * desktop pane of per-session internal frames above a debug pane, plus a Servers and a Sessions
 * menu. Nested action classes read shared desktop state (the server tree's current server, the
 * current session frame and the session-to-frame table) and pass the user's choices on to a
 * SessionServer or to the selected SessionFrame. addSessionFrame creates or re-shows a session's
 * frame and then makes that session current, which retitles the window and swaps which keyboard
 * action is enabled. The constructor builds the menus last, and setCurrentSessionFrame uses the
 * keyboard actions they create without a null check, so no session may become current before that.
 */
package monitor;

import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.SessionParameters;
import com.ibm.retail.si.util.AEFBundle;
import com.ibm.retail.si.util.AEFException;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MonitorDesktop extends JFrame {

    /**
     * Commons Logging logger that the action handlers use for debug messages, each guarded by
     * isDebugEnabled.
     */
    private static Log log = LogFactory.getLog(MonitorDesktop.class);

    protected JDesktopPane desk;
    /**
     * Set to this window in the constructor and used as the parent of every dialog the actions
     * open.
     */
    protected JFrame frame;
    protected AEFMonitor monitor;
    protected ServerTree serverTree;
    protected DebugPane debugScrollPane;

    protected JSplitPane      mainSplit;
    protected JSplitPane      rightSideSplit;

    protected JMenu serverMenu;
    protected JMenu sessionMenu;

    protected AbstractAction   connectAction;
    protected AbstractAction   debugAction;
    protected AbstractAction   refreshAction;
    protected AbstractAction   logInitAction;
	protected AbstractAction   enableKeyAction;
	protected AbstractAction   disableKeyAction;

    protected AbstractAction   destroyAction;
    protected AbstractAction   createAction;
    protected AbstractAction   restartAction;
	protected AbstractAction   toggleKeylockAction;

	/**
	 * Frame most recently created or re-shown by addSessionFrame; AddListenerAction sends to this
	 * frame, which can differ from currentSessionFrame after the user switches sessions.
	 */
	protected SessionFrame        sessionFrame;
	/**
	 * Target of the keyboard, keylock, XML, key-sequence and application actions; it stays null
	 * until a session with a frame becomes current, and those actions then do nothing.
	 */
	protected SessionFrame currentSessionFrame;
	protected AEFSession         currentSession;
	/**
	 * Maps each AEFSession to its SessionFrame, so lookups depend on the session's equals and
	 * hashCode; this class adds entries but never removes them.
	 */
	protected Hashtable 		sessionTable;
	/**
	 * Base title kept apart from the window title so updateTitle replaces the suffix on each call
	 * instead of appending to the previous one.
	 */
	protected String title;

    public MonitorDesktop(AEFMonitor monitor, String title) {
        super(title);
        this.title = title;
        frame = this;

		// Created before anything else so the window listener and later session calls always find
		// a table.
		sessionTable = new Hashtable();

        addWindowListener(new MonitorWindowAdapter(this));

        this.monitor = monitor;
        desk = new JDesktopPane(); //a specialized layered pane
        serverTree = new ServerTree(this, monitor);
        debugScrollPane = new DebugPane(monitor);
        rightSideSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                        desk,
                                        debugScrollPane);
        // Divider positions come from AEFMonitor constants rather than from the panes' preferred
        // sizes.
        rightSideSplit.setDividerLocation(AEFMonitor.UI_HORI_DIVIDE);
        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                    serverTree,
                                    rightSideSplit);
        mainSplit.setDividerLocation(AEFMonitor.UI_VERT_DIVIDE);

        setContentPane(mainSplit);
		// Runs last; the actions it creates are what serverSelected, setCurrentSessionFrame and
		// the keyboard actions switch on and off.
		createMenuBar();

    }

    public JDesktopPane getDesktopPane() {
		return desk;
	}

	public JFrame getFrame() {
		return frame;
	}

	/**
	 * For an unknown session it builds a SessionFrame, records it, adds it to the desk, selects
	 * it, brings it to the front and makes the session current. For a known session it only
	 * re-adds and makes it current when its frame is not showing, so a session whose frame is
	 * already visible does not become current here. A RemoteException from any step is only
	 * printed to stderr.
	 */
	public void addSessionFrame(AEFSession session)
	{
		try
		{
		// Enabled on the first session frame; nothing in this class disables the Sessions menu
		// again.
		sessionMenu.setEnabled(true);

		if (!sessionTable.containsKey(session))
		{
			sessionFrame = new SessionFrame(this, session);
			sessionTable.put(session, sessionFrame);

			getDesktopPane().add(sessionFrame.getFrame());
			getDesktopPane().setSelectedFrame(sessionFrame.getFrame());
			getDesktopPane().moveToFront(sessionFrame.getFrame());
			sessionFrame.getFrame().setVisible(true);
			setCurrentSession(session);
		}
		else
		{
			// Reuses the recorded frame, which also repoints the shared sessionFrame field.
			sessionFrame = (SessionFrame)sessionTable.get(session);

			// A frame that is no longer showing is put back on the desk instead of building a new
			// SessionFrame for the same session.
			if (sessionFrame.getFrame().isShowing() == false)
			{
				getDesktopPane().add(sessionFrame.getFrame());

				getDesktopPane().setSelectedFrame(sessionFrame.getFrame());
				getDesktopPane().moveToFront(sessionFrame.getFrame());
				sessionFrame.getFrame().setVisible(true);
				setCurrentSession(session);
			}
		}
		}
		catch (java.rmi.RemoteException re)
		{
			System.err.println("remote exception adding session frame");
		}
	}


	/**
	 * Informs the server tree first, then records the session; only when the table holds a frame
	 * for it are currentSessionFrame, the title and the keyboard actions updated, so a session
	 * without a frame leaves those as they were.
	 */
	public void setCurrentSession(AEFSession session)
	{
		System.err.println("desktop -- set current session ");
		serverTree.setCurrentSession(session);
		currentSession = session;

		SessionFrame theSessionFrame = (SessionFrame)sessionTable.get(session);
		if (theSessionFrame != null)
		{
			System.err.println("desktop -- got frame ");
			setCurrentSessionFrame(theSessionFrame);
		}
	}


	/**
	 * Expects a non-null frame and a built menu bar. The keyboard actions mirror the frame's
	 * state: if keys are currently disabled only Enable is offered, otherwise only Disable.
	 */
	public void setCurrentSessionFrame(SessionFrame sessionFrame)
	{
		System.err.println("desktop -- set current session frame ");
		currentSessionFrame = sessionFrame;

        updateTitle("Session " + sessionFrame.getTerminalNumber());
		if(sessionFrame.isKeyboardDisabled())
		{
			enableKeyAction.setEnabled(true);
			disableKeyAction.setEnabled(false);
		}else
		{
			disableKeyAction.setEnabled(true);
			enableKeyAction.setEnabled(false);
		}


	}

	/**
	 * With base title "Monitor" and t = "Session 12" the window reads "Monitor - Session 12"; a
	 * second call replaces that suffix rather than adding to it.
	 */
	public void updateTitle(String t)
	{
		setTitle(title + " - " + t);
	}

	/**
	 * Enables the debug-level and log-config actions exactly when value is true; the other server
	 * actions are not touched.
	 */
	public void serverSelected(boolean value)
	{
		System.err.println("%%% Server Selected %%%");
		if (value)
		{

			debugAction.setEnabled(true);
			logInitAction.setEnabled(true);
		}
		else
		{
			debugAction.setEnabled(false);
			logInitAction.setEnabled(false);
		}

	}

	/**
	 * Does nothing without a current session; a remote failure is reported on stderr only.
	 */
	public void dumpSession()
	{
		System.err.println("dump session");
		if (currentSession != null)
		{
			try
			{
				currentSession.dumpSessionTrace();
			}
			catch (RemoteException e)
			{
				System.err.println("dump session - failed.  Remote exception.");
			}
		}
	}


	/**
	 * Reads the "server" entry from the monitor's configuration and connects to that URL, or, when
	 * it is missing or blank, asks AEFBase for any session server and uses that server's ID as its
	 * key. A server that is found is added to the tree. Any exception during lookup or connection
	 * is swallowed, so a failed attempt leaves the tree unchanged without a message.
	 */
	public void autoConnectServers()
	{
			System.err.println("autoconnecting...");
				// The current cursor is saved so it can be put back once the wait cursor is no
				// longer needed.
				Cursor c = frame.getCursor();
        		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
              	AEFBundle config = monitor.getConfig();
                if (config != null)
                {
                    String serverURL = null;
                    try
                    {
			            // A missing key or a failing lookup leaves serverURL null, which selects
			            // the any-server branch below.
			            serverURL = config.getString("server");
                    }
                    catch (Exception e)
                    {
                    }

                    try
                    {
						SessionServer server = null;
                       	// A URL of only spaces counts as absent, the same as null.
                       	if (serverURL != null && serverURL.trim().length() > 0)
                       	{
							System.err.println("try server=" + serverURL);
				            server = monitor.getSessionServer(serverURL);
                       	}
                       	else
                       	{
						    System.err.println("trying for any server.");
							server = AEFBase.getInstance().getSessionServer();
							//need to add a trace socket here
							if (AEFMonitor.DEBUG_ENABLED)
							{
								// A socket handler is attached only on this branch and only while
								// AEFMonitor.DEBUG_ENABLED is set.
								monitor.addSocketHandler(server);
							}
							// The server's own ID stands in for the URL as the key the tree stores
							// it under.
							serverURL = server.getID();
						}

                        // Guards the URL branch, where getSessionServer can return null for a
                        // server it cannot reach.
                        if (server != null)
                        {
                            serverTree.addServer(serverURL, server);
                        }

					}
                    catch (Exception e)
                    {
                    }
                }
                // Restores the cursor saved at entry, including after a swallowed exception.
                frame.setCursor(c);

	}


	/**
	 * Splits "prop=value;prop=value" into SessionParameters. For "a=1;b=2" it puts a to 1 and b to
	 * 2. A segment without "=" (an empty one between ";;" included) fails at propSplit[1], and the
	 * catch keeps the pairs already added but drops the rest. For "k=x=y" only "x" is stored. A
	 * trailing ";" is harmless because split drops trailing empty strings. Null or empty input
	 * returns the defaults.
	 */
	public SessionParameters parseSessionParms(String parms)
	{
		SessionParameters sessParms = new SessionParameters();
		// Set before any pairs are applied, so the timeout is off unless the string supplies one.
		sessParms.setTimeout(-1);	//Turn off session timeout if nothing is provided

		if (parms != null && parms.length() > 0)
		{
			try
			{
				//format is prop=value;prop=value;...
				String[] properties = parms.split(";");
				for (int i=0; i<properties.length; i++)
				{
					String[] propSplit = properties[i].split("=");
					sessParms.put(propSplit[0], propSplit[1]);
					System.err.println("Sess Parm: " + propSplit[0] + "=" + propSplit[1]);

				}
			}
			catch (Exception e)
			{
				System.err.println("Error splitting session parms - " + e);
			}
		}

		return sessParms;
	}


	/**
	 * Builds both menus and creates every action field before attaching the bar. Create, destroy
	 * and restart session are placed on the Servers menu, because they act on the tree's current
	 * server. The Sessions menu holds the actions that work on the current session frame.
	 */
	public void createMenuBar()
	{
		JMenuBar mb = new JMenuBar();

		serverMenu = new JMenu("Servers");
		sessionMenu = new JMenu("Sessions");
		sessionMenu.setEnabled(false);

		//prepopulate the Actions
		connectAction = new MonitorDesktop.AddServerAction(this);

		// The debug-level and log-config actions start disabled until serverSelected(true) enables
		// them.
		debugAction = new MonitorDesktop.DebugLevelAction(this);
		debugAction.setEnabled(false);
		logInitAction = new MonitorDesktop.LogInitAction(this);
		logInitAction.setEnabled(false);

		destroyAction = new DestroySessionAction(this);
		createAction = new CreateSessionAction(this);
		restartAction = new RestartSessionAction(this);

		refreshAction = new MonitorDesktop.RefreshAction(this);
		refreshAction.setEnabled(true);
		// Wrapped in a JMenuItem so that plain F5, with no modifier, can be bound as its
		// accelerator.
		JMenuItem refreshItem = new JMenuItem(refreshAction);
		refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		//configure the menu
		serverMenu.add(connectAction);
		serverMenu.add(debugAction);
		serverMenu.add(logInitAction);
		serverMenu.add(refreshItem);

		//configure session menu
		serverMenu.add(createAction);
		serverMenu.add(destroyAction);
		serverMenu.add(restartAction);

        sessionMenu.add(new DumpSessionAction(this));
        sessionMenu.add(new AddListenerAction(this));
        sessionMenu.add(new KeySequenceAction(this));
        sessionMenu.add(new XMLAction(this));

		enableKeyAction = new EnableKeyboardAction(this);
		sessionMenu.add(enableKeyAction);

		disableKeyAction = new DisableKeyboardAction(this);
		sessionMenu.add(disableKeyAction);
		toggleKeylockAction = new ToggleKeylockAction(this);
		sessionMenu.add(toggleKeylockAction);
		// Both keyboard actions start disabled; setCurrentSessionFrame later enables whichever
		// fits the frame.
		disableKeyAction.setEnabled(false);
		enableKeyAction.setEnabled(false);

		sessionMenu.add(new StartApplicationAction(this));
		sessionMenu.add(new StopApplicationAction(this));
		sessionMenu.add(new RestartApplicationAction(this));

		this.setJMenuBar(mb);
		mb.add(serverMenu);
		mb.add(sessionMenu);
	}

	/**
	 * On close, each session frame in the table is closed, then the server tree, and only then
	 * does System.exit end the JVM, so this window closing ends the whole application.
	 */
	static class MonitorWindowAdapter extends WindowAdapter
	{
		private final MonitorDesktop desktop;

		public MonitorWindowAdapter(MonitorDesktop desktop)		{
			this.desktop = desktop;
		}

		public void windowClosing(WindowEvent e) {
			for (Enumeration s = desktop.sessionTable.elements() ; s.hasMoreElements() ;) {
   				SessionFrame sf = (SessionFrame)s.nextElement();
   				sf.close();
			}

			desktop.serverTree.close();
	   	   	System.exit(0);
	   	}
	}

	/**
	 * Sends the chosen listener name to desktop.sessionFrame, which is used without a null check,
	 * so addSessionFrame must have run at least once.
	 */
	static class AddListenerAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public AddListenerAction(MonitorDesktop desktop)		{
			super("Add Event Listener...");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (log.isDebugEnabled()) {
				log.debug("Add Event Listener... action performed");
			}
			ListenerDialog listenerDialog = new ListenerDialog(desktop.frame);
			listenerDialog.show();
			if (listenerDialog.isOKPressed()) {
				String listenerName = listenerDialog.getListenerName();
				desktop.sessionFrame.addListener(listenerName);
			}
		}
	}


	/**
	 * Does nothing when no session frame is current.
	 */
	static class ToggleKeylockAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public ToggleKeylockAction(MonitorDesktop desktop)		{
			super("Toggle Manager Keylock");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (desktop.currentSessionFrame != null) {
				desktop.currentSessionFrame.toggleManagersKey();
			}
		}
	}

	/**
	 * Passes false to consumeKeys to turn the terminal keyboard back on, then swaps the menu pair
	 * so only Disable is offered, as setCurrentSessionFrame would.
	 */
	static class EnableKeyboardAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public EnableKeyboardAction(MonitorDesktop desktop)		{
			super("Enable POS Keyboard");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (desktop.currentSessionFrame != null) {
				desktop.currentSessionFrame.consumeKeys(false);
				desktop.disableKeyAction.setEnabled(true);
				desktop.enableKeyAction.setEnabled(false);
			}
		}
	}

	/**
	 * Passes true to consumeKeys to turn the keyboard off and swaps the pair so only Enable is
	 * offered.
	 */
	static class DisableKeyboardAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public DisableKeyboardAction(MonitorDesktop desktop)		{
			super("Disable POS Keyboard");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (desktop.currentSessionFrame != null) {
				desktop.currentSessionFrame.consumeKeys(true);
				desktop.enableKeyAction.setEnabled(true);
				desktop.disableKeyAction.setEnabled(false);
			}
		}
	}

	/**
	 * Forwarded to the current session frame; without one the menu item does nothing.
	 */
	static class RestartApplicationAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public RestartApplicationAction(MonitorDesktop desktop)		{
			super("Restart Terminal Sales");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (desktop.currentSessionFrame != null) {
				desktop.currentSessionFrame.restartApplication();
			}
		}
	}


	/**
	 * Forwarded to the current session frame; without one it has no effect.
	 */
	static class StopApplicationAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public StopApplicationAction(MonitorDesktop desktop)		{
			super("Stop Terminal Sales");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (desktop.currentSessionFrame != null) {
				desktop.currentSessionFrame.stopApplication();
			}
		}
	}


	/**
	 * Forwarded to the current session frame; without one it has no effect.
	 */
	static class StartApplicationAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public StartApplicationAction(MonitorDesktop desktop)		{
			super("Start Terminal Sales");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (desktop.currentSessionFrame != null) {
				desktop.currentSessionFrame.startApplication();
			}
		}
	}


	/**
	 * Bound to F5. It first repeats the configured auto-connect and then refreshes the tree, so a
	 * press can add the configured server again as well as update existing entries.
	 */
	static class RefreshAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public RefreshAction(MonitorDesktop desktop)		{
			super("Refresh");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
            desktop.autoConnectServers();
			desktop.serverTree.refresh();
		}
	}

	/**
	 * Has the server tree re-read the log configuration, then resets tracing on every frame in the
	 * table, including frames that are not showing.
	 */
	static class LogInitAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public LogInitAction(MonitorDesktop desktop)		{
			super("Read log config");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			desktop.serverTree.readLogConfig();

			//reset all session frames
			for (Enumeration e = desktop.sessionTable.elements() ; e.hasMoreElements() ;) {
   				SessionFrame s = (SessionFrame)e.nextElement();
   				System.err.println("reset session frame for logging update.  Session=" + s.getTerminalNumber());
   				// Each frame is reset so it picks up the configuration that was just re-read.
   				s.resetTrace();
			}


		}
	}

	/**
	 * The result of setServerDebugLevel alone decides which message follows; a cancelled dialog
	 * changes nothing and shows no message.
	 */
	static class DebugLevelAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public DebugLevelAction(MonitorDesktop desktop)		{
			super("Set debug level...");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			if (log.isDebugEnabled()) {
				log.debug("Set Debug Level... server action performed");
			}
			DebugLevelDialog levelDialog = new DebugLevelDialog(desktop.frame);
			levelDialog.show();
			if (levelDialog.isOKPressed()) {
				String loggerName = levelDialog.getLoggerName();
				String loggerLevel = levelDialog.getLoggerLevel();
				boolean ok = desktop.serverTree.setServerDebugLevel(loggerName, loggerLevel);
				if (ok) {
					JOptionPane.showMessageDialog(desktop.frame,
						"Debug level was set.");
				}
				else
					JOptionPane.showMessageDialog(desktop.frame,
						"Invalid debug level settings. Please try again.");
			}
		}
	}

	/**
	 * A null string, no current frame or a cancelled dialog all end silently without sending.
	 */
	static class XMLAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public XMLAction(MonitorDesktop desktop)
		{
			super("Send XML string...");
			this.desktop = desktop;
		}

		public void actionPerformed(ActionEvent ev)
		{
			XMLDialog xmlDialog = new XMLDialog(desktop.frame);
			xmlDialog.show();
			if (xmlDialog.isOKPressed())
			{
				String xml = xmlDialog.getXMLString();
				if (xml != null && desktop.currentSessionFrame != null)
				{
					desktop.currentSessionFrame.sendXML(xml);
				}
			}
		}
	}


	/**
	 * As for XML: the sequence goes only to the current frame and is dropped without notice when
	 * either is missing.
	 */
	static class KeySequenceAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public KeySequenceAction(MonitorDesktop desktop)
		{
			super("Send key sequence...");
			this.desktop = desktop;
		}

		public void actionPerformed(ActionEvent ev)
		{
			KeySequenceDialog keyDialog = new KeySequenceDialog(desktop.frame);
			keyDialog.show();
			if (keyDialog.isOKPressed())
			{
				String seq = keyDialog.getKeySequence();
				if (seq != null && desktop.currentSessionFrame != null)
				{
					desktop.currentSessionFrame.sendKeySequence(seq);
				}
			}
		}
	}



	/**
	 * Asks for a terminal number and session parameters. The order of checks is a null number,
	 * then no current server, and only then the server call. The new session is not opened in a
	 * frame here; the tree refresh shows it. AEFException is reported by its error code.
	 */
	static class CreateSessionAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public CreateSessionAction(MonitorDesktop desktop)		{
			super("Create Session...");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			TerminalNumberDialog termDialog = new TerminalNumberDialog(desktop.frame, true);
			termDialog.show();
			if (termDialog.isOKPressed()) {
				String terminalNumber = termDialog.getTerminalNumber();
				if (terminalNumber == null) {
					JOptionPane.showMessageDialog(desktop.frame, "Invalid Terminal Number");
				} else {
					SessionServer server = desktop.serverTree.getCurrentServer();
					if (server != null) {
						try
						{
							String parms = termDialog.getSessionParms();
							SessionParameters p = desktop.parseSessionParms(parms);
							System.err.println("Session parms = " + p.toString());
							server.getSession(terminalNumber, p);

							desktop.serverTree.refresh();
						} catch (AEFException ae) {
							JOptionPane.showMessageDialog(desktop.frame, "Exception=" + ae.getErrorCode());
						} catch (RemoteException re)	{
							JOptionPane.showMessageDialog(desktop.frame, "Remote Exception");
						}
					} else {
						JOptionPane.showMessageDialog(desktop.frame, "No server");
					}
				}
			}
		}
	}


	/**
	 * Destroys the terminal's session, then creates it again with the entered parameters and
	 * starts its application. If the destroy throws, nothing is recreated and the error is shown.
	 */
	static class RestartSessionAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public RestartSessionAction(MonitorDesktop desktop)		{
			super("Restart Session...");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			TerminalNumberDialog termDialog = new TerminalNumberDialog(desktop.frame, true);
			termDialog.show();
			if (termDialog.isOKPressed()) {
				String terminalNumber = termDialog.getTerminalNumber();
				if (terminalNumber == null) {
					JOptionPane.showMessageDialog(desktop.frame, "Invalid Terminal Number");
				} else {
					SessionServer server = desktop.serverTree.getCurrentServer();
					if (server != null) {
						try
						{
							// Destroying first means getSession builds a fresh session rather than
							// handing back the existing one with its old parameters.
							server.destroySession(terminalNumber);
							String parms = termDialog.getSessionParms();
							SessionParameters p = desktop.parseSessionParms(parms);
							System.err.println("Session parms = " + p.toString());
							AEFSession s = server.getSession(terminalNumber, p);
							s.startApplication();
							desktop.serverTree.refresh();
						} catch (AEFException ae) {
							JOptionPane.showMessageDialog(desktop.frame, "Exception=" + ae.getErrorCode());
						} catch (RemoteException re)	{
							JOptionPane.showMessageDialog(desktop.frame, "Remote Exception");
						}
					} else {
						JOptionPane.showMessageDialog(desktop.frame, "No server");
					}
				}
			}
		}
	}

	/**
	 * Passes false where create and restart pass true, and only needs the terminal number. Any
	 * frame already open for the destroyed session stays in sessionTable.
	 */
	static class DestroySessionAction extends AbstractAction {
		private final MonitorDesktop desktop;

		public DestroySessionAction(MonitorDesktop desktop)		{
			super("Destroy Session...");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
			TerminalNumberDialog termDialog = new TerminalNumberDialog(desktop.frame, false);
			termDialog.show();
			if (termDialog.isOKPressed()) {
				String terminalNumber = termDialog.getTerminalNumber();
				if (terminalNumber == null) {
					JOptionPane.showMessageDialog(desktop.frame, "Invalid Terminal Number");
				} else {
					SessionServer server = desktop.serverTree.getCurrentServer();
					if (server != null) {
						try {
							server.destroySession(terminalNumber);
							desktop.serverTree.refresh();
						} catch (AEFException ae) {
							JOptionPane.showMessageDialog(desktop.frame, "Exception=" + ae.getErrorCode());
						} catch (RemoteException re)	{
							JOptionPane.showMessageDialog(desktop.frame, "Remote Exception");
						}
					} else {
						JOptionPane.showMessageDialog(desktop.frame, "No server");
					}
				}
			}
		}
	}

    /**
     * Opens the dialog only on this path. A null URL gets its own prompt, while a URL the monitor
     * cannot connect to gives "Connection Failed." and leaves the tree unchanged.
     */
    static class AddServerAction extends AbstractAction {
	    private final MonitorDesktop desktop;

		public AddServerAction(MonitorDesktop desktop)		{
			super("Connect...");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
		    if (log.isDebugEnabled()) {
			log.debug("Connect... server action performed");
	            }
	            ServerDialog serverDialog = new ServerDialog(desktop.frame);
	            serverDialog.show();
	            if (serverDialog.isOKPressed()) {
		        	String serverURL = serverDialog.getServerURL();
					if (serverURL == null) {
						JOptionPane.showMessageDialog(desktop.frame,
								"You must provide a server URL.");
					}
					else {
                        SessionServer server = desktop.monitor.getSessionServer(serverURL);
						if (server != null) {
								desktop.serverTree.addServer(serverURL, server);
						}
						else
							JOptionPane.showMessageDialog(desktop.frame,
								"Connection Failed.");
					}
	            }
	    }
    }

    /**
     * Writes the current session's trace through dumpSession, so it does nothing when no session
     * is current.
     */
    static class DumpSessionAction extends AbstractAction {
	    private final MonitorDesktop desktop;

		public DumpSessionAction(MonitorDesktop desktop)		{
			super("Write trace file");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
		    desktop.dumpSession();
		}
	}


    static class AddSessionAction extends AbstractAction {
	    private final MonitorDesktop desktop;

		public AddSessionAction(MonitorDesktop desktop)		{
			super("New...");
			this.desktop = desktop;
		}
		public void actionPerformed(ActionEvent ev)
		{
		    if (log.isDebugEnabled()) {
			log.debug("New... action performed");
	            }
		}
    }
}
