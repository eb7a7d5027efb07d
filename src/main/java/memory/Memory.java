/*
 * Provides a Swing panel that charts JVM heap figures from a MemoryModel on a gauge, a graph and a
 * status bar. The model pushes MemoryEvents to memoryEvent, which refreshes, clears or opens the
 * connection settings. refresh pulls used, total and max heap from the model and passes them in
 * kilobytes to updateGraphs and updateStatus. Settings are loaded from a properties file at
 * construction and saved by a shutdown hook, with the window bounds kept on screen by isOffScreen
 * and center.
 */
package memory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import memory.event.MemoryEvent;
import memory.event.MemoryListener;
import memory.gui.Gauge;
import memory.gui.Graph;
import memory.gui.MemoryConfig;
import memory.gui.MemoryStatusBar;

public class Memory extends JPanel implements MemoryListener
{
  private static final String STR_CONFIG = "Preferences";
  private static final String STR_FILENAME = "memory";
  private static final String KEY_FILENAME = "config.file";
  
  public static final int LOCAL = 0;
  public static final int REMOTE = 1;
  
  /**
   * Order is used, total, max, which matches the indexes in refresh and the get...Color methods.
   */
  private static Color[] colors = { Color.YELLOW, Color.GREEN, Color.CYAN };
  
  private int state;
  private boolean testMode;
  private boolean visible;
  private boolean showConfigOnFirstPaint;
  private boolean clearOnDisconnect;
  private boolean connectOnStartup;
  
  private String configFile;
  
  private Rectangle bounds;
  private Rectangle configBounds;
  
  private JPanel p2, p1;
  private JFrame configFrame;
  private Gauge gauge1;
  private Graph graph1;
  
  private MemoryModel model;
  
  private MemoryStatusBar statusBar;
  private MemoryConfig memoryConfig;
  
  public Memory()
  {
    this(LOCAL, null);
  }
  
  public Memory(int type)
  {
    this(type, null);
  }
  
  /**
   * type must be LOCAL or REMOTE; any other value leaves model unset when init() registers the
   * listener on it.
   */
  public Memory(int type, String filename)
  {
    if (type == LOCAL)
      model = MemoryModel.createMemoryModel(LOCAL);
    else if (type == REMOTE)
      model = MemoryModel.createMemoryModel(REMOTE);
    
    init();
    loadProperties(filename);
    
    // connectOnStartup is true by default from init(), so this connects unless the loaded
    // properties turned it off.
    if (isConnectOnStartup()) connect();
    
  }
  
  public Memory(String rmiHost, int rmiPort, String rmiObject)
  {
    // createMemoryModel(REMOTE) builds a MemoryModelRMI, which makes the casts below valid.
    model = MemoryModel.createMemoryModel(REMOTE);
    ((MemoryModelRMI)model).setRMIHost(rmiHost);
    ((MemoryModelRMI)model).setRMIPort(rmiPort);
    init();
    loadProperties(null);
    
    if (isConnectOnStartup()) connect();
    
  }
  
  protected void init()
  {
    // Set before loadProperties runs, so a saved value can override this default.
    connectOnStartup = true;
    model.addMemoryListener(this);
    createGUI();
    
    // add a hook for clean saving of properties
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      public void run() { saveProperties(); }
    });
    
  }

  private void createGUI()
  {
    setLayout(new BorderLayout());
    
    gauge1 = new Gauge(colors);
    gauge1.setWarning(0, 90);
    
    graph1 = new Graph(colors);
    graph1.setWarning(0, 90);
    graph1.setSolid(true);
    
    statusBar = new MemoryStatusBar(this);
    
    add(gauge1,BorderLayout.WEST);
    add(graph1,BorderLayout.CENTER);
    add(statusBar,BorderLayout.SOUTH);
    
    invalidate();
    
  }

  /**
   * A null filename falls back to the config.file system property, then to "memory". A trailing
   * ".properties" is stripped, so "cfg/mem.properties" is stored as "cfg/mem". Because of pos>0, a
   * name that is exactly ".properties" is kept whole.
   */
  private synchronized void loadProperties(String filename)
  {
    if (filename==null)
    {
      filename = System.getProperty(KEY_FILENAME);
      if (filename==null) filename = STR_FILENAME;
    }
    int pos = filename.lastIndexOf(".properties");
    if (pos>0) filename = filename.substring(0,pos);
    
    configFile = filename;
    PropertyLoader.load(this, filename);
  }

  public synchronized void saveProperties()
  {
    // Copies the live position into configBounds before saving, so the config frame's last place
    // is what gets stored.
    if (configFrame!=null) configBounds = configFrame.getBounds();
    PropertyLoader.save(this, configFile);
  }
  
  public MemoryModel getMemoryModel() { return model; }
  public void setMemoryModel(MemoryModel memoryModel) { model = memoryModel; }
  
  public void refresh()
  {
    // Index 0 is used, 1 is total and 2 is max, matching the colors order: yellow, green, cyan.
    // The figures are kept in whole kilobytes, rounded, so heaps of 2 GB and more fit in an int.
    int temp[] = new int[3];
    try
    {
      temp[0] = Math.round(model.byteToKilo(model.usedJVMMemory()));
      temp[1] = Math.round(model.byteToKilo(model.totalJVMMemory()));
      temp[2] = Math.round(model.byteToKilo(model.maxJVMMemory()));
      int max = temp[2];

      updateGraphs(temp, max);
      updateStatus(temp);
    }
    catch (Exception e)
    {
      System.out.println("Memory.refresh() ** Memory Debug Not Available **");
      // If reading fails, the panel is cleared (when configured) and the model is disconnected,
      // which stops further pulls until it reconnects.
      if (clearOnDisconnect) reset();
      model.disconnect();
    }
  }
  
  private void updateGraphs(int[] data, int max)
  {
    // The range is 0 to the max heap in kilobytes, so the used and total bars are drawn as shares
    // of the max.
    gauge1.setRange(0, max);
    // Labels are whole megabytes (kilobytes / 1024), so a max of 262144K shows as 256.
    gauge1.setLabels(0, Math.round(model.byteToKilo(max)));
    gauge1.setValues(data);
  
    graph1.setRange(0, max);
    graph1.setValues(data);
  }
  
  private void updateStatus(int[] data)
  {
    // Skipped while the bar is hidden. The strings are passed in max, total, used order.
    if (statusBar.isVisible())
    {
      // Values are already kilobytes, so 1536000 bytes shows as "1500K".
      String max = "Max: " + data[2] + "K";
      String tot = "Total: " + data[1] + "K";
      String used = "Used: " + data[0] + "K";
      statusBar.setStatus(max, tot, used);
    }
  }
  
  public void setStatusBarVisible(boolean b) { statusBar.setVisible(b); }
  
  public void setSolidGraph(boolean solid) { graph1.setSolid(solid); }
  public boolean isSolidGraph() { return graph1.isSolid(); }
  
  public void setClearOnDisconnect(boolean clear) { clearOnDisconnect = clear; }
  public boolean isClearOnDisconnect() { return clearOnDisconnect; }
  
  public void setConnectOnStartup(boolean connect) { connectOnStartup = connect; }
  public boolean isConnectOnStartup() { return connectOnStartup; }
  
  /**
   * Lazily creates a 510x250 default centered on screen; on a 1920x1080 screen its top-left is
   * (705,415). The same Rectangle is returned each time.
   */
  public Rectangle getFrameBounds()
  {
    if (bounds==null)
    {
      bounds = new Rectangle(0,0,510,250);
      center(bounds);
    }
    return bounds; 
  }
  
  public void setFrameBounds(Rectangle r)
  {
    // An off-screen rectangle is recentered in place, which changes the caller's object. null is
    // stored, and the next getFrameBounds call rebuilds the default.
    if (r!=null && isOffScreen(r)) center(r);
    bounds = r;
  }
  
  public Rectangle getConfigFrameBounds()
  {
    if (configBounds==null)
    {
      configBounds = new Rectangle(0,0,400,330);
      center(configBounds);
    }
    return configBounds;
  }
  
  public void setConfigFrameBounds(Rectangle r)
  {
    if (r!=null && isOffScreen(r)) center(r);
    configBounds = r;
  }
  
  /**
   * Builds the config panel and its frame only once. Closing the frame hides it, so it can be
   * shown again later.
   */
  public void createConfig()
  {
    if (memoryConfig==null)
    {
      memoryConfig = new MemoryConfig(this);
      
      configFrame = new JFrame(STR_CONFIG);
      
      Container pane = configFrame.getContentPane();
      pane.add(memoryConfig, BorderLayout.CENTER);
      
      JFrame.setDefaultLookAndFeelDecorated(true);
      configFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      configFrame.setBounds(getConfigFrameBounds());
    }
  }
  
  public void setConfigVisible(boolean visible) 
  { 
    // The first call builds the panel. Later calls run setData on the existing panel, even when
    // hiding it.
    if (memoryConfig==null) createConfig();
    else memoryConfig.setData();
    configFrame.setVisible(visible);
  }
  
  public void reset()
  {
    gauge1.clear();
    graph1.clear();
  }
  
  public void memoryEvent(MemoryEvent me)
  {
    switch(me.getType())
    {
      case MemoryModel.RESET: reset(); break;
      // Turns auto refresh back on in the model, which restarts the refresh thread if auto refresh
      // or auto GC is enabled and fires AUTO_REFRESH.
      case MemoryModel.DISCONNECTED: 
        model.setAutoRefresh(true); 
        if (clearOnDisconnect) reset();
        break;
      case MemoryModel.CONNECT_EXCEPTION:
      case MemoryModel.REMOTE_EXCEPTION:
      case MemoryModel.INVALID_HOST:
        // Before the first paint, the connect tab is deferred by a flag, and paint opens it once
        // the panel is on screen.
        if (visible) showConnectTab();
        else showConfigOnFirstPaint = true;
        break;
      case MemoryModel.REFRESH: refresh(); break;
      case MemoryModel.GC_REFRESH: 
        // A failed remote GC is ignored; the next refresh reports the connection state.
        try { model.gc(); }
        catch (RemoteException re) {}
        break;
      default:
    }
  }

  public void connect() { model.connect(); }
  
  public synchronized void showConnectTab()
  {
    createConfig();
    memoryConfig.setTab(0);
    setConfigVisible(true);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    // Marks the panel as shown, so later connection errors open the connect tab at once instead of
    // waiting for a paint.
    visible = true;
    if (showConfigOnFirstPaint)
    {
      showConnectTab(); 
      showConfigOnFirstPaint=false;
    }
  }
  
  public void setTestMode(boolean mode) { testMode = mode; }
  public void setTestDatea(int[] data) { model.setTestData(data); }
  
  /**
   * Unregisters first, so the events fired while the model disconnects no longer reach this panel.
   */
  public synchronized void dispose() 
  {
    model.removeMemoryListener(this);
    model.dispose();
  }
  
  public void finalize() 
  {
    saveProperties();
    dispose(); 
  }

  // Checks a rectangle against the current screen resolution and returns false if the rectangle
  // is within the bounds of the screen, true if one or more points lie off the screen
  public static boolean isOffScreen(Rectangle bounds)
  {
    // Margins let a window hang up to 150 pixels past the left edge and 10 above the top. With a
    // 1920x1080 screen and a 510x250 window, x must be below 1620 and y below 920. Because
    // Rectangle.contains excludes the far edges, a corner exactly on the right or bottom limit
    // already counts as off screen.
    int top = 10;
    int bot = 150;
    int left = 150;
    int right = 150;
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    Rectangle screen = new Rectangle(-left, -top, 
                                     screenSize.width+bounds.width-right, 
                                     screenSize.height+bounds.height-bot);
    
    Point topLeft = bounds.getLocation();
    Point topRight = new Point(topLeft.x+bounds.width, topLeft.y);
    Point bottomLeft = new Point(topLeft.x, topLeft.y+bounds.height);
    Point bottomRight = new Point(topLeft.x+bounds.width, topLeft.y+bounds.height);
    
    if (screen.contains(topLeft) && screen.contains(topRight) &&
        screen.contains(bottomLeft) && screen.contains(bottomRight))
      return false;
    
    return true;
  }
  
  // Moves the rectangle to the center of the screen
  public static void center(Rectangle bounds)
  {
    if (bounds==null) return;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Point centerPoint = new Point(screenSize.width/2, screenSize.height/2);
    Point topLeft = new Point(centerPoint.x-bounds.width/2, centerPoint.y-bounds.height/2);
    
    bounds.setLocation(topLeft);
    
    // last resort, fall back to the top-left corner if still off screen
    if (isOffScreen(bounds)) bounds.setLocation(0,0);
  }
  
  public static Window getParentFrame(Component parent)
  {
    Window w = null;
    
    do
    {
      // The search starts at the parent, so a Window passed in is not returned itself. parent must
      // not be null. The result is the nearest Window ancestor, or null if there is none.
      parent = parent.getParent();
      if (parent instanceof Window)
      {
        w = (Window)parent;
      }
    }
    while (parent!=null && w==null);
    
    return w;
  }
  
  public boolean isAutoRefresh() { return model.isAutoRefresh(); }
  public void setAutoRefresh(boolean refresh) { model.setAutoRefresh(refresh); }
  
  public boolean isAutoGC() { return model.isAutoGC(); }
  public void setAutoGC(boolean refresh) { model.setAutoGC(refresh); }
  
  public int getRefreshRate() { return model.getRefreshRate(); }
  public void setRefreshRate(int i) { model.setRefreshRate(i); }
  
  public void addMemoryListener(MemoryListener listener) { model.addMemoryListener(listener); }
  public void removeMemoryListener(MemoryListener listener) { model.removeMemoryListener(listener); }
  
  /**
   * Indexes 2, 1 and 0 follow the colors array order of max, total, used.
   */
  public Color getMaxColor() { return graph1.getColors()[2]; }
  public Color getTotalColor() { return graph1.getColors()[1]; }
  public Color getUsedColor() { return graph1.getColors()[0]; }
  
}
