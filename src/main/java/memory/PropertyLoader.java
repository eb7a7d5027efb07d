/*
 * Reads and writes the monitor's settings as a Java properties file. load finds a resource bundle
 * by base name and, when found, pushes connection, view and GUI values into the Memory object and
 * its model; a missing key mostly leaves the current setting alone, except that connect-on-startup
 * then becomes true and incomplete frame bounds become null. save writes a header and the same
 * three groups to filename.properties. Unparsable integers fall back to per-key defaults and
 * booleans go through Boolean.valueOf.
 */
package memory;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads and saves MemoryModel and Memory settings in a properties file.
 * Formatting is done with simple key value pairs, each seperated by an equal sign
 * Comments are preceded with a #     ex: # this is a comment
 */ 
public class PropertyLoader
{
	private static final String STR_FILENAME = "memory";
	
	/**
	 * The same key strings are used for reading and for writing, so renaming one makes files
	 * written earlier lose that setting on the next load.
	 */
	private static final String KEY_HOST = "connect.rmi.host";
	private static final String KEY_PORT = "connect.rmi.port";
	private static final String KEY_TIMEOUT = "connect.timeout";
	private static final String KEY_RETRY = "connect.retry";
	private static final String KEY_STARTUP = "connect.onStartup";
	private static final String KEY_REFRESH = "jvm.refreshRate";
	private static final String KEY_GC = "jvm.gcRate";
	private static final String KEY_AUTO_REFRESH = "jvm.autoRefresh";
	private static final String KEY_AUTO_GC = "jvm.autoGC";
	/**
	 * This key is read along with the connection settings but written in the GUI group.
	 */
	private static final String KEY_CLEAR = "gui.graph.clearOnDisconnect";
	private static final String KEY_SOLID = "gui.graph.solid";
	private static final String KEY_MAIN_FRAMEX = "gui.mainframe.xpos";
	private static final String KEY_MAIN_FRAMEY = "gui.mainframe.ypos";
	private static final String KEY_MAIN_FRAMEW = "gui.mainframe.width";
	private static final String KEY_MAIN_FRAMEH = "gui.mainframe.height";
	private static final String KEY_CONFIG_FRAMEX = "gui.configframe.xpos";
	private static final String KEY_CONFIG_FRAMEY = "gui.configframe.ypos";
	private static final String KEY_CONFIG_FRAMEW = "gui.configframe.width";
	private static final String KEY_CONFIG_FRAMEH = "gui.configframe.height";

	/**
	 * load
	 * @param filename - resource bundle base name
	 */
	public static void load(Memory memory, String filename)
	{
		ResourceBundle bundle = null;

		try
		{
			// getBundle searches the class path by base name and locale, so a file written by save
			// is found only if its directory is on the class path; any failure leaves bundle null
			// and every setting as it was.
			bundle = ResourceBundle.getBundle(filename);
		}
		catch (Exception e)
		{
			System.out.println("PropertyLoader: " + filename + ".properties not found.  Loading defaults");
		}

		if (bundle != null)
		{
			setConnectionProperties(memory, bundle);
			setViewProperties(memory, bundle);
			setGUIProperties(memory, bundle);
		}
	}
	
	public static void save(Memory memory, String filename)
	{
		try
		{
			// The .properties suffix is added here by hand, while load passes the bare base name
			// and ResourceBundle adds the suffix itself.
			FileOutputStream file = new FileOutputStream(filename + ".properties");
			PrintWriter pw = new PrintWriter(file);

			pw.write("#Debug Memory\n");
			// load never reads this version line back.
			pw.write("version=1.01\n\n");

			getConnectionProperties(memory, pw);
			getViewProperties(memory, pw);
			getGUIProperties(memory, pw);
			
			// Closing flushes the PrintWriter's buffer; PrintWriter records write errors instead
			// of throwing them, so failed writes do not reach the catch below.
			pw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*************************
	 *
	 * Private Methods
	 *
	 **************************/ 	   
	 	
	/**
	 * setConnection Properties
	 */
	private static void setConnectionProperties(Memory memory, ResourceBundle bundle)
	{
		MemoryModel model = memory.getMemoryModel();
		
		String host = getResource(bundle, KEY_HOST);
		String port = getResource(bundle, KEY_PORT);
		String timeout = getResource(bundle, KEY_TIMEOUT);
		String retry = getResource(bundle, KEY_RETRY);
		String clear = getResource(bundle, KEY_CLEAR);
		String startup = getResource(bundle, KEY_STARTUP);

		// Connection keys apply only to an RMI model; the clear and startup settings apply to any
		// model.
		if (model instanceof MemoryModelRMI)
		{
			if (host != null)
				((MemoryModelRMI)model).setRMIHost(host);
			else
				host = "";

			if (port != null)
			{
				// Non-numeric text such as "abc" becomes 11099; a numeric value is kept as is, so
				// "0" stores port 0, which makes connectToRMI fire INVALID_HOST instead of
				// contacting a registry.
				int tempPort = getInteger(port, MemoryModelRMI.DEFAULT_PORT);
				//object name is fixed when a port is given
				((MemoryModelRMI)model).setRMIPort(tempPort);
				((MemoryModelRMI)model).setRMIObject("DebugMemory");
			}

			if (timeout != null)
				((MemoryModelRMI)model).setConnectTimeout(getInteger(timeout, 10));
				
			if (retry != null)
				((MemoryModelRMI)model).setRetryCount(getInteger(retry, 0));
		}
		
		if (clear != null)
			memory.setClearOnDisconnect(getBoolean(clear));

		// A missing key means connect on startup; a present value other than "true" in any letter
		// case turns it off.
		if (startup != null)
			memory.setConnectOnStartup(getBoolean(startup));
		else	
			memory.setConnectOnStartup(true);
	}
	
	/** 
	 * getConnection Properties
	 */	 
	private static void getConnectionProperties(Memory memory, PrintWriter pw)
	{
		MemoryModel model = memory.getMemoryModel();
		
		pw.write("#Connection\n");

		// For a model that is not an RMI model only the section header is written, so
		// connect.onStartup is not saved either.
		if (model instanceof MemoryModelRMI)
		{
			String host = ((MemoryModelRMI)model).getRMIHost();
			int port = ((MemoryModelRMI)model).getRMIPort();
			int timeout = ((MemoryModelRMI)model).getConnectTimeout();
			int retry = ((MemoryModelRMI)model).getRetryCount();

			if (host != null)
				pw.write(KEY_HOST + "=" + host + "\n");
				
			// A port of zero or less, or a negative timeout or retry count, is left out of the
			// file, so the next load keeps whatever the model holds for it.
			if (port > 0)
				pw.write(KEY_PORT + "=" + port + "\n");
			
			if (timeout >= 0)
				pw.write(KEY_TIMEOUT + "=" + timeout + "\n");

			if (retry >= 0)
				pw.write(KEY_RETRY + "=" + retry + "\n");
		
			pw.write(KEY_STARTUP + "=" + memory.isConnectOnStartup() + "\n");
				
			pw.write("\n");
		}
	}

	/** 
	 * setView Properties
	 */	 

	private static void setViewProperties(Memory memory, ResourceBundle bundle)
	{
		MemoryModel model = memory.getMemoryModel();
		String autoRefresh = getResource(bundle, KEY_AUTO_REFRESH);
		String autoGC = getResource(bundle, KEY_AUTO_GC);
		String refreshRate = getResource(bundle, KEY_REFRESH);
		String gcRate = getResource(bundle, KEY_GC);
		
		//rates below 1000 ms are raised to 1000
		if (refreshRate != null)
		{
			// Both rates are floored at 1000 ms: "500" becomes 1000, "abc" becomes 2000, "3000"
			// stays 3000.
			int intRefresh = getInteger(refreshRate, 2000);
			if (intRefresh < 1000)
				intRefresh = 1000;
			model.setRefreshRate(intRefresh);
		}

		if (gcRate != null)
		{
			int intGC = getInteger(gcRate, 2000);
			if (intGC < 1000)
				intGC = 1000;
			model.setGCRefreshRate(intGC);
		}

		if (autoRefresh != null)
			memory.setAutoRefresh(getBoolean(autoRefresh));

		if (autoGC != null)
			memory.setAutoGC(getBoolean(autoGC));	
	}
		 
	private static void getViewProperties(Memory memory, PrintWriter pw)
	{
		MemoryModel model = memory.getMemoryModel();

		pw.write("#View Settings\n");
		pw.write(KEY_AUTO_REFRESH + "=" + memory.isAutoRefresh() + "\n");
		pw.write(KEY_REFRESH + "=" + model.getRefreshRate() + "\n");
		// The auto GC flag is written from the model but read back through memory.setAutoGC, while
		// auto refresh is written from the Memory object.
		pw.write(KEY_AUTO_GC + "=" + model.isAutoGC() + "\n");
		pw.write(KEY_GC + "=" + model.getGCRefreshRate() + "\n");
		pw.write("\n");
	}

	/**
	* setGUIProperties
	*/
	private static void setGUIProperties(Memory memory, ResourceBundle bundle)
	{
		String solid = getResource(bundle, KEY_SOLID);
 		String framex = getResource(bundle, KEY_MAIN_FRAMEX);
 		String framey = getResource(bundle, KEY_MAIN_FRAMEY);
 		String framew = getResource(bundle, KEY_MAIN_FRAMEW);
 		String frameh = getResource(bundle, KEY_MAIN_FRAMEH);
		
		if (solid != null)
			memory.setSolidGraph(getBoolean(solid));
		
		// Main frame bounds apply only when all four keys are present; with all present, an
		// unparsable x or y becomes 20, width 410 and height 250.
		if (framex == null || framey == null || framew == null || frameh == null)
		{
			memory.setFrameBounds(null);
		}
		else
		{
			int x = getInteger(framex, 20);
			int y = getInteger(framey, 20);
			int w = getInteger(framew, 410);
			int h = getInteger(frameh, 250);
			Rectangle bounds = new Rectangle(x, y, w, h);
			memory.setFrameBounds(bounds);
		}
		
		// The config frame keys follow the same all-four rule and the same defaults.
		framex = getResource(bundle, KEY_CONFIG_FRAMEX);
		framey = getResource(bundle, KEY_CONFIG_FRAMEY);
		framew = getResource(bundle, KEY_CONFIG_FRAMEW);
		frameh = getResource(bundle, KEY_CONFIG_FRAMEH);
		
		if (framex == null || framey == null || framew == null || frameh == null)
		{
			memory.setConfigFrameBounds(null);
		}
		else
		{
			int x = getInteger(framex, 20);
			int y = getInteger(framey, 20);
			int w = getInteger(framew, 410);
			int h = getInteger(frameh, 250);
			Rectangle bounds = new Rectangle(x, y, w, h);

			memory.setConfigFrameBounds(bounds);
		}
	}

	private static void getGUIProperties(Memory memory, PrintWriter pw)
	{
		// Main frame values come from the live parent window, so the file records where that
		// window is at save time.
		Window w = Memory.getParentFrame(memory);
		
		pw.write("#GUI Settings\n");
		pw.write(KEY_SOLID + "=" + memory.isSolidGraph() + "\n");
		pw.write(KEY_CLEAR + "=" + memory.isClearOnDisconnect() + "\n");
		pw.write(KEY_MAIN_FRAMEX + "=" + w.getX() + "\n");
		pw.write(KEY_MAIN_FRAMEY + "=" + w.getY() + "\n");
		pw.write(KEY_MAIN_FRAMEW + "=" + w.getWidth() + "\n");
		pw.write(KEY_MAIN_FRAMEH + "=" + w.getHeight() + "\n");

		Rectangle r = memory.getConfigFrameBounds();
		
		// Config frame keys are written only when bounds exist; without them the next load sets
		// the config bounds to null.
		if (r != null)
		{
			pw.write(KEY_CONFIG_FRAMEX + "=" + r.x + "\n");
			pw.write(KEY_CONFIG_FRAMEY + "=" + r.y + "\n");
			pw.write(KEY_CONFIG_FRAMEW + "=" + r.width +"\n");
			pw.write(KEY_CONFIG_FRAMEH + "=" + r.height + "\n");
		}
		pw.write("\n");
	}

	/*************************
	 *
	 * Support Methods
	 *
	 **************************/ 	   
	 
	/**
	 * getResource
	 * @return the Resource specified by the key, null if missing or unspecified
	 */
	private static String getResource(ResourceBundle bundle, String key)
	{
		String value = null;
		
		// A missing key becomes null, which each set method treats as leave unchanged.
		try { value = bundle.getString(key); }
		catch (MissingResourceException me) { }
		
		return value;
	}


	/**
	 * getBoolean
	 * @return a boolean from the supplied String (null will produce a false)
	 */
	private static boolean getBoolean(String value)
	{
		// Boolean.valueOf ignores case: "TRUE" gives true, while "yes", "1" or null give false.
		return Boolean.valueOf(value).booleanValue();
	}

	/**
	 * getInteger
	 * @return a int from the supplied String
	 * <BR>if the value is not a number: defaultValue is used instead 
	 */	 	   	   	    
	private static int getInteger(String value, int defaultValue)
	{
		int intValue;
		
		try
		{
			// parseInt does not trim, so a value with trailing spaces such as "8080 " gets the
			// default, and a null value also gets the default through NumberFormatException.
			intValue = Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			intValue = defaultValue;
		}
		
		return intValue;
	}
}
