/*
 * Builds a tabbed settings panel for a Memory component: a Connection tab with the RMI host, port
 * and start-up options, a View tab with refresh and garbage-collection timing, an empty GUI tab,
 * and an OK/Apply/Cancel row. The constructor fills the fields from the Memory object and its
 * model. Apply, OK and Connect copy the fields back through setProperties, which also saves the
 * properties. While the panel is open, memory events keep the Connect/Disconnect buttons and the
 * auto check boxes in step. The model must be a MemoryModelRMI, because reading and writing the
 * connection fields casts to it.
 */
package memory.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import memory.Memory;
import memory.MemoryModel;
import memory.MemoryModelRMI;
import memory.event.MemoryEvent;
import memory.event.MemoryListener;

/**
 * A configuration dialog to change the memory properties.
 */
public class MemoryConfig extends JPanel
	implements MemoryListener, ActionListener, ChangeListener {

	private static final String STR_CONNECT = "Connect";
	private static final String STR_DISCONNECT = "Disconnect";

	private static final String STR_OK = "OK";
	private static final String STR_CANCEL = "Cancel";
	private static final String STR_APPLY = "Apply";

	private static final String STR_CONNECTION = "Connection";

	private static final String STR_HOST = "Host Address";
	private static final String STR_PORT = "Port";
	private static final String STR_RETRY = "Retry";
	private static final String STR_OPTIONS = "Options";
	private static final String STR_CLEAR = "Clear on disconnect";
	private static final String STR_START = "Connect on startup";

	private static final String STR_VIEW = "View";

	private static final String STR_FINALIZE = "Finalization";

	private static final String STR_RATE = "Refresh Rate";
	private static final String STR_AUTO_REFRESH = "Auto Refresh";
	private static final String STR_AUTO_GC = "Auto Garbage Collect";
	private static final String STR_REFRESH = "Refresh (in ms)";
	private static final String STR_GC = "Garbage Collection (in ms)";

	private static final String STR_GUI = "GUI";

	private static final String STR_USED = "Used Memory";
	private static final String STR_MAX = "Maximum Memory";
	private static final String STR_TOTAL = "Total Memory";
	private static final String STR_RMI_ADDRESS = "RMI Object";

	private static Color[] colors = {Color.YELLOW,Color.GREEN,Color.BLUE};

	private JTabbedPane tabbedPane;

	private JPanel connectPanel;
	private JPanel viewPanel;
	private JPanel guiPanel;

	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton connectButton;
	private JButton disconnectButton;

	private JTextField maxField;
	private JTextField totalField;
	private JTextField usedField;

	private JLabel hostLabel;
	private JLabel portLabel;
	private JLabel retryLabel;
	private JLabel clearLabel;

	private JTextField hostField;
	private JTextField portField;
	private JTextField retryField;

	private JCheckBox clearCheck;
	private JCheckBox startCheck;

	private JLabel refreshLabel;
	private JLabel gcLabel;

	private JTextField gcField;
	private JTextField refreshField;

	private JCheckBox autoRefreshCheck;
	private JCheckBox autoGCCheck;

	/**
	 * Shared lowered etched border used as the base of each titled border; it must be set before
	 * any create*Panel method runs.
	 */
	private Border loweredetched;

	private Memory memory;
	/**
	 * Model fetched once from memory at construction; all later reads and writes in this panel go
	 * to this same instance.
	 */
	private MemoryModel model;

	/**
	 * Constructor.
	 * 
	 * @param mem Memory type.
	 */
	public MemoryConfig(Memory mem) {
		memory = mem;
		model = mem.getMemoryModel();

		loweredetched =
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

		setLayout(new BorderLayout());
		// A matte border in the background colour acts as padding: 6 px on top, 5 px at the sides
		// and none at the bottom.
		setBorder(BorderFactory.createMatteBorder(6, 5, 0, 5, getBackground()));

		tabbedPane = new JTabbedPane();
		add(tabbedPane, BorderLayout.CENTER);

		// Order matters here. The builders use tabbedPane and loweredetched, and tabs are added in
		// call order, so Connection is index 0, View is 1 and GUI is 2.
		createConnectPanel();
		createViewPanel();
		createGUIPanel();
		createButtonPanel();

		// Listening starts only after every field exists, since memoryEvent touches the buttons
		// and check boxes.
		mem.addMemoryListener(this);
	}

	private void createConnectPanel() {

		connectPanel = new JPanel();

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		int topInset = 5;
		int botInset = 3;
		int leftInset = 5;
		int rightInset = 5;

		JPanel hostPanel = new JPanel(gb);
		hostPanel.setBorder(
			BorderFactory.createTitledBorder(loweredetched,STR_RMI_ADDRESS));

		// One constraints object carries over between addComp calls, so fill and any member not
		// reset below apply to every later cell.
		c.fill = GridBagConstraints.HORIZONTAL;

		c.insets = new Insets(topInset,leftInset,botInset,rightInset);
		c.anchor = GridBagConstraints.NORTHWEST;
		hostLabel = new JLabel(STR_HOST);
		addComp(hostPanel,hostLabel,gb,c);
		c.weightx = 1.0;
		// REMAINDER ends the row, so each label and its field form one row; weightx and gridwidth
		// are reset afterwards for the next label.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0,0,0,leftInset);
		hostField = new JTextField(15);
		JPanel tempPanel = new JPanel(new BorderLayout());
		// The host field sits in a BorderLayout center so it stretches with the column, while port
		// and retry are placed WEST to keep their preferred width.
		tempPanel.add(hostField);
		addComp(hostPanel,tempPanel,gb,c);
		c.weightx = 0.0;
		c.gridwidth = 1;

		c.insets = new Insets(topInset,leftInset,botInset,rightInset);
		portLabel = new JLabel(STR_PORT);
		addComp(hostPanel,portLabel,gb,c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0,0,0,0);
		portField = new JTextField(6);
		tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(portField,BorderLayout.WEST);
		addComp(hostPanel,tempPanel,gb,c);
		c.weightx = 0.0;
		c.gridwidth = 1;

		c.insets = new Insets(topInset,leftInset,botInset,rightInset);
		retryLabel = new JLabel(STR_RETRY);
		addComp(hostPanel,retryLabel,gb,c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0,0,0,0);
		retryField = new JTextField(3);
		retryField.setText("10");
		tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(retryField,BorderLayout.WEST);
		addComp(hostPanel,tempPanel,gb,c);

		FlowLayout flow = new FlowLayout(FlowLayout.RIGHT);
		flow.setVgap(topInset);
		flow.setHgap(leftInset);

		JPanel buttonPanel = new JPanel(flow);
		buttonPanel.add(connectButton = new JButton(STR_CONNECT));
		buttonPanel.add(disconnectButton = new JButton(STR_DISCONNECT));

		connectButton.addActionListener(this);
		disconnectButton.addActionListener(this);

		// gridwidth is still REMAINDER here, so the Connect/Disconnect row spans the whole panel.
		addComp(hostPanel,buttonPanel,gb,c);

		GridBagLayout optionLayout = new GridBagLayout();
		JPanel optionPanel = new JPanel(optionLayout);
		optionPanel.setBorder(
			BorderFactory.createTitledBorder(loweredetched,STR_OPTIONS));

		// With gridwidth still REMAINDER, each check box takes its own row.
		c.weightx = 1.0;
		c.insets = new Insets(0,leftInset,botInset,rightInset);
		startCheck = new JCheckBox(STR_START);
		addComp(optionPanel,startCheck,optionLayout,c);
		clearCheck = new JCheckBox(STR_CLEAR);
		addComp(optionPanel,clearCheck,optionLayout,c);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(hostPanel,BorderLayout.NORTH);
		mainPanel.add(optionPanel,BorderLayout.SOUTH);

		connectPanel.setBorder(BorderFactory.createMatteBorder(15, 15, 15, 15, getBackground()));
		connectPanel.setLayout(new BorderLayout());
		connectPanel.add(mainPanel,BorderLayout.NORTH);

		// Fields are filled only now that the buttons exist, because setConnectPanelData also sets
		// their enabled state.
		setConnectPanelData();
		tabbedPane.addTab(STR_CONNECTION, connectPanel);
	}

	/**
	 * GridBagLayout.setConstraints stores a copy of c, so callers can keep changing one
	 * constraints object between components.
	 */
	private static void addComp(
		Container cont, Component comp, GridBagLayout gb, GridBagConstraints c) {
		gb.setConstraints(comp, c);
		cont.add(comp);
	}

	/**
	 * Gets the data from the Memory object to display.
	 */
	public void setData() {
		// Re-reads the connection and view settings, discarding anything typed but not applied;
		// the GUI tab holds no data.
		setConnectPanelData();
		setViewPanelData();
	}

	private void setConnectPanelData() {
		// The cast throws ClassCastException unless the model is a MemoryModelRMI.
		String host = ((MemoryModelRMI)model).getRMIHost();
		int port = ((MemoryModelRMI)model).getRMIPort();
		hostField.setText(host);
		portField.setText(String.valueOf(port));
		clearCheck.setSelected(memory.isClearOnDisconnect());
		startCheck.setSelected(memory.isConnectOnStartup());
		setConnectPanelEnabled();
	}

	private void setConnectPanelEnabled() {
		int state = model.getState();
		// READY, CONNECTED and CONNECTING count as connected. Any other state enables Connect and
		// makes the address fields editable.
		boolean connected = state == MemoryModel.READY
			|| state == MemoryModel.CONNECTED
			|| state == MemoryModel.CONNECTING;
		// Exactly one of Connect and Disconnect is enabled at a time, and the address fields are
		// locked while connected.
		connectButton.setEnabled(!connected);
		disconnectButton.setEnabled(connected);
		hostField.setEditable(!connected);
		portField.setEditable(!connected);
		retryField.setEditable(!connected);
	}

	private void createViewPanel() {

		viewPanel = new JPanel();

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		int topInset = 5;
		int botInset = 3;
		int leftInset = 5;
		int rightInset = 5;

		JPanel refreshPanel = new JPanel(gb);
		refreshPanel.setBorder(
			BorderFactory.createTitledBorder(loweredetched,STR_RATE));

		// fill is still NONE for the check box and becomes HORIZONTAL from the label onwards.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0,leftInset,botInset,rightInset);
		autoRefreshCheck = new JCheckBox(STR_AUTO_REFRESH);
		autoRefreshCheck.addChangeListener(this);
		addComp(refreshPanel,autoRefreshCheck,gb,c);
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The extra 20 px left inset indents the label under its check box.
		c.insets = new Insets(topInset,leftInset+20,botInset,rightInset);
		refreshLabel = new JLabel(STR_REFRESH);
		addComp(refreshPanel,refreshLabel,gb,c);
		c.insets = new Insets(0,0,0,leftInset);
		refreshField = new JTextField(6);
		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(refreshField);
		addComp(refreshPanel,tempPanel,gb,c);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// An empty filler panel takes the rest of the row's width (weightx 1), keeping the label
		// and field packed to the left.
		addComp(refreshPanel,new JPanel(),gb,c);

		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// An extra 10 px top inset separates the GC group from the refresh group.
		c.insets = new Insets(topInset+10,leftInset,botInset,rightInset);
		autoGCCheck = new JCheckBox(STR_AUTO_GC);
		autoGCCheck.addChangeListener(this);
		addComp(refreshPanel,autoGCCheck,gb,c);
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.insets = new Insets(topInset,leftInset+20,botInset,rightInset);
		gcLabel = new JLabel(STR_GC);
		addComp(refreshPanel,gcLabel,gb,c);
		c.insets = new Insets(0,0,0,leftInset);
		gcField = new JTextField(6);
		tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(gcField);
		tempPanel.setBackground(Color.BLUE);
		addComp(refreshPanel,tempPanel,gb,c);

		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		addComp(refreshPanel,new JPanel(),gb,c);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(refreshPanel,BorderLayout.NORTH);

		viewPanel.setBorder(BorderFactory.createMatteBorder(15, 15, 15, 15, getBackground()));
		viewPanel.setLayout(new BorderLayout());
		viewPanel.add(mainPanel,BorderLayout.NORTH);

		setViewPanelData();
		tabbedPane.addTab(STR_VIEW, viewPanel);
	}

	private void setViewPanelData() {
		boolean autoRefresh = memory.isAutoRefresh();
		boolean autoGC = memory.isAutoGC();
		int refreshRate = model.getRefreshRate();
		int gcRefreshRate = model.getGCRefreshRate();
		autoRefreshCheck.setSelected(autoRefresh);
		autoGCCheck.setSelected(autoGC);
		refreshField.setText(String.valueOf(refreshRate));
		gcField.setText(String.valueOf(gcRefreshRate));
		// setSelected fires no change event when the box already has that value, so the enabled
		// state is also applied directly here.
		setAutoRefresh(autoRefresh);
		setAutoGC(autoGC);
	}

	/**
	 * Enables or greys out the label and field together; the text in the field is kept either way.
	 */
	private void setAutoRefresh(boolean refresh) {
		refreshLabel.setEnabled(refresh);
		refreshField.setEnabled(refresh);
	}
	
	private void setAutoGC(boolean refresh) {
		gcLabel.setEnabled(refresh);
		gcField.setEnabled(refresh);
	}
	
	private void createGUIPanel() {

		guiPanel = new JPanel();

		tabbedPane.addTab(STR_GUI, guiPanel);
	}

	private void createButtonPanel() {
		FlowLayout flow = new FlowLayout(FlowLayout.RIGHT);
		flow.setVgap(5);
		flow.setHgap(0);

		JPanel buttonPanel = new JPanel(flow);
		okButton = new JButton(STR_OK);
		cancelButton = new JButton(STR_CANCEL);
		applyButton = new JButton(STR_APPLY);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		applyButton.addActionListener(this);

		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		add(buttonPanel, BorderLayout.SOUTH);

	}

	public void setPanels(MemoryModel memoryModel) {
	}

	public void setTab(int tab) {
		tabbedPane.setSelectedIndex(tab);
	}

	/**
	 * Copies the fields into the model and memory, then saves them. Unparseable numbers fall back
	 * to defaults: port to MemoryModelRMI.DEFAULT_PORT, refresh to 1000 ms and GC to 5000 ms, so a
	 * refresh field of "1s" is stored as 1000. The RMI object name is always set to the same fixed
	 * string.
	 */
	private void setProperties() {
		((MemoryModelRMI)model).setRMIHost(hostField.getText());
		((MemoryModelRMI)model).setRMIPort(getInteger(portField.getText(),MemoryModelRMI.DEFAULT_PORT));
		((MemoryModelRMI)model).setRMIObject("DebugMemory");
		memory.setConnectOnStartup(startCheck.isSelected());
		model.setRefreshRate(getInteger(refreshField.getText(), 1000));
		model.setGCRefreshRate(getInteger(gcField.getText(), 5000));
		memory.setAutoRefresh(autoRefreshCheck.isSelected());
		memory.setAutoGC(autoGCCheck.isSelected());
		memory.setClearOnDisconnect(clearCheck.isSelected());
		memory.saveProperties();
	}

	/**
	 * Returns defaultValue when parsing fails, which covers null, blank, spaced or decimal text
	 * such as "2.5". Zero and negatives such as "-5" pass through unchanged.
	 */
	private static int getInteger(String value, int defaultValue) {
		int intValue;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			intValue = defaultValue;
		}
		return intValue;
	}

	/**
	 * The listener fires for any button-model change, including rollover and press, so it re-reads
	 * isSelected each time; repeated calls just reapply the same state.
	 */
	public void stateChanged(ChangeEvent e) {
		if(e.getSource() == autoGCCheck) {
			setAutoGC(autoGCCheck.isSelected());
		}
		else if(e.getSource() == autoRefreshCheck) {
			setAutoRefresh(autoRefreshCheck.isSelected());
		}
	}

	/**
	 * Dispatch uses the action command, which defaults to the button text, so the labels and these
	 * comparisons rely on the same constants.
	 */
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if (action.equals(STR_CANCEL)) {
			// Cancel only hides the window; typed values stay in the fields until setData re-reads
			// them.
			closeParent(this);
		} else if (action.equals(STR_OK)) {
			setProperties();
			closeParent(this);
		} else if (action.equals(STR_APPLY)) {
			setProperties();
		} else if (action.equals(STR_CONNECT)) {
			// Properties are stored first so the model connects with the host and port just
			// entered.
			setProperties();
			model.connect();
		} else if (action.equals(STR_DISCONNECT)) {
			// Disconnect leaves the fields unsaved.
			model.disconnect();
		}
	}

	public void memoryEvent(MemoryEvent me) {
		// CONNECTING, CONNECTED and DISCONNECTED re-evaluate the connection state. AUTO_REFRESH
		// and AUTO_GC_REFRESH resync the check boxes, and through their change listener the enabled
		// fields as well.
		switch (me.getType()) {
			case MemoryModel.CONNECTING :
				setConnectPanelEnabled();
				break;
			case MemoryModel.CONNECTED :
				setConnectPanelEnabled();
				break;
			case MemoryModel.DISCONNECTED :
				setConnectPanelEnabled();
				break;
			case MemoryModel.AUTO_REFRESH :
				autoRefreshCheck.setSelected(memory.isAutoRefresh());
				break;
			case MemoryModel.AUTO_GC_REFRESH :
				autoGCCheck.setSelected(memory.isAutoGC());
				break;
			default :
				break;
		}
	}

	/**
	 * Walks up the parent chain to the first enclosing Window and hides it without disposing it.
	 * If the panel is not inside a window, nothing happens.
	 */
	private void closeParent(Component parent) {
		Window window = null;
		do {
			parent = parent.getParent();
			if (parent instanceof Window) {
				window = (Window) parent;
			}
		} while (parent != null && window == null);
		if (window != null) {
				window.setVisible(false);
		}
	}

}
