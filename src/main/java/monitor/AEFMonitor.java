package monitor;

import com.ibm.retail.AEF.factory.BundleFactory;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.si.util.AEFBundle;
import com.ibm.retail.si.util.AEFException;

import java.rmi.Naming;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Starts the monitor desktop and connects it to the session servers. With DEBUG_ENABLED each
 * server it reaches sends its log records to DEBUG_PORT on this machine, where the debug pane
 * listens.
 */
public class AEFMonitor
{
    private static Log log = LogFactory.getLog(AEFMonitor.class);

    public static boolean DEBUG_ENABLED = true;
    public static int DEBUG_PORT = 11199;
    public static int UI_HORI_DIVIDE = 450;
    public static int UI_VERT_DIVIDE = 220;

    /** The host the servers send their log records to: this machine. */
    protected static final String DEBUG_HOST = "localhost";

    protected MonitorDesktop desktop;
    protected AEFBundle config;

    public AEFMonitor()
    {
        try
        {
            config = BundleFactory.getBundle("monitor");
        }
        catch (AEFException e)
        {
            System.err.println("No monitor.properties: " + e.getMessage());
        }
    }

    /** The monitor's settings (monitor.properties), or null when there are none. */
    public AEFBundle getConfig()
    {
        return config;
    }

    public MonitorDesktop getDesktop()
    {
        return desktop;
    }

    /**
     * Looks the server up over RMI; null when that fails.
     */
    public SessionServer getSessionServer(String url)
    {
        try
        {
            SessionServer server = (SessionServer) Naming.lookup(url);
            if (DEBUG_ENABLED)
            {
                addSocketHandler(server);
            }
            return server;
        }
        catch (Exception e)
        {
            System.err.println("Cannot reach server " + url + ": " + e);
            return null;
        }
    }

    /** Asks the server to send its log records to the debug pane's port. */
    public void addSocketHandler(SessionServer server)
    {
        try
        {
            server.getLoggerControl().addSocketHandler(DEBUG_HOST, DEBUG_PORT);
        }
        catch (Exception e)
        {
            System.err.println("Cannot add the log socket handler: " + e);
        }
    }

    public void removeSocketHandler(SessionServer server)
    {
        try
        {
            server.getLoggerControl().removeSocketHandler(DEBUG_HOST, DEBUG_PORT);
        }
        catch (Exception e)
        {
            System.err.println("Cannot remove the log socket handler: " + e);
        }
    }

    public static void main(String[] args)
    {
        AEFMonitor monitor = new AEFMonitor();
        monitor.desktop = new MonitorDesktop(monitor, "AEF Monitor");
        monitor.desktop.setSize(1024, 768);
        monitor.desktop.setVisible(true);
        monitor.desktop.autoConnectServers();
    }
}
