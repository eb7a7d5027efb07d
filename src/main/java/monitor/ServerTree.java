/*
 * Shows a Swing tree of remote session servers, with their session factories under them and one
 * node per active terminal session under each factory. addServer asks a SessionServer for its
 * factories and active terminal numbers and inserts nodes through the tree model using
 * find-or-insert helpers, so adding the same server URL again only adds what is missing. Tree
 * selection sets currentSession or currentServer, which mouse clicks and the logger-control
 * methods then use. The addingServer flag makes valueChanged ignore selection events while
 * addServer runs. refresh rebuilds the whole model from the current server nodes, and close asks
 * the monitor to remove its socket handler for each server held in the servers list.
 */
package monitor;

import com.ibm.retail.AEF.factory.AEFSessionFactory;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.SessionParameters;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Server tree shows a tree containing servers, factories, sessions, etc
 *
 */
public class ServerTree extends JScrollPane 
                        implements TreeSelectionListener, MouseListener                          
{
    private static  Log log = LogFactory.getLog(ServerTree.class);

    /**
     * close asks this object to remove the socket handler for each server in servers.
     */
    protected AEFMonitor monitor;

    /** current session */
    protected AEFSession currentSession;
    /**
     * Set by addServer to the last server added and by selecting a server node;
     * setServerDebugLevel and readLogConfig act on it.
     */
    protected SessionServer  currentServer;

    /**
     * Supplies the frame whose cursor refresh changes, receives selection and title updates, and
     * opens session frames.
     */
    protected MonitorDesktop desk;
    
    protected JTree serverTree;
    protected DefaultTreeModel serverTreeModel;

    /**
     * Root of the model. refresh and findServerNode cast its direct children to ServerNode, so
     * only ServerNodes may be added under it.
     */
    protected DefaultMutableTreeNode top;
    
    /**
     * Distinct SessionServer objects passed to addServer. initData replaces it with an empty
     * Vector.
     */
    protected Vector servers;
    protected DefaultMutableTreeNode serverRoot;
    protected SessionFrame sessionFrame;
    /**
     * True while addServer inserts nodes, so valueChanged ignores selection events fired during
     * that work.
     */
    protected boolean addingServer;
    
    /**
     * Maps a terminal number to the TreePath of its session node, filled by addSessionNode and
     * read by setCurrentSession. Keys are terminal numbers only, so the same number under two
     * factories keeps the path inserted last.
     */
    protected HashMap sessionMap;

    public ServerTree (MonitorDesktop desk, AEFMonitor monitor)
    {
        this.monitor = monitor;
        this.desk = desk;
        // The model and tree must exist before addServer or refresh can insert nodes.
        initData();
               
    }
    /**
     * Creates a new server list, session map, root node, model and JTree, then shows that tree.
     * Calling it again drops every node, the servers list and the session map, so callers must
     * re-add servers afterwards, as refresh does.
     */
    public void  initData ()
    {
        servers = new Vector ();
        sessionMap = new HashMap ();            
            
        top = new DefaultMutableTreeNode("AEF Monitor");
        serverTreeModel = new DefaultTreeModel (top);
        serverTree = new JTree(serverTreeModel);
    
        serverTree.addMouseListener(this);
               
            // With a single selection, getLastSelectedPathComponent in valueChanged always gives
            // the one selected node.
            serverTree.getSelectionModel().setSelectionMode
                    (TreeSelectionModel.SINGLE_TREE_SELECTION);

            //Listen for when the selection changes.
            serverTree.addTreeSelectionListener(this);                     

        // Replaces the viewport content, so a tree rebuilt by a later initData call is the one
        // shown.
        this.setViewportView (serverTree);    
                
    }
    public void close ()
    {
        // Only servers passed to addServer since the last initData are in this list.
        Enumeration e = servers.elements();
        while (e.hasMoreElements()){
            SessionServer s = (SessionServer)e.nextElement();
            monitor.removeSocketHandler (s);        
        }
    }

    /**
     * refresh the tree.  
     */
    public void refresh ()
    {
        System.err.println ("refresh the server tree");
        
        // Kept so the original cursor can be restored when the rebuild finishes.
        Cursor c = desk.getFrame().getCursor();
        desk.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR)); 
        
        boolean done = false;
        
        ServerNode sn = null;
        Vector serverNodes = new Vector ();
                
            // Server nodes are collected before initData discards the root. getFirstChild throws
            // NoSuchElementException when the root has no children, which leaves the list empty.
            try {
                sn = (ServerNode)top.getFirstChild();

                while (!done){
                    if (sn != null){
                        serverNodes.add (sn);
                        // getNextSibling returns null after the last child, which ends the loop.
                        sn = (ServerNode)sn.getNextSibling();                             
                    }
                    else {
                        done = true;
                    }
                }
            } catch (NoSuchElementException e)
            {
            }
            
            // The model is rebuilt, then each saved node's SessionServer user object and URL are
            // passed back to addServer, so factories and sessions are queried again.
            initData();

            Iterator it = serverNodes.iterator();
            while (it.hasNext())
            {
                sn = (ServerNode)it.next();                    
                //
                // get server object
                //
                SessionServer server = (SessionServer)sn.getUserObject();
                String serverURL = sn.getURL();
                // Each re-added server is inserted at index 0. For example, saved order B, A
                // becomes A, B after the rebuild.
                addServer (serverURL, server);
                
                sn = (ServerNode)sn.getNextSibling();                    
            }
                
        desk.getFrame().setCursor(c);
        
    }
    public SessionServer getCurrentServer ()
    {
        return currentServer;
    }
    /**
     * Adds a server's branch or fills in an existing one, and makes the server current. It returns
     * true in every case. If the factory count cannot be read, only the server node is added.
     */
    public boolean addServer (String serverURL, SessionServer server) {
        System.err.println ("adding server");
        
        currentServer = server;
        // Kept so close can remove the monitor's socket handler from every server shown.
        if (!servers.contains (server)) servers.add (server);
        boolean addOK = true;
        addingServer = true;
        
        System.err.println (" *** add or refresh the server ");
         //
         // Add the server to the model
         int totalFactories=0;
         // 
         // get number of factories
         try {     
             // A remote call. On any exception totalFactories stays 0 and the factory loop does
             // not run.
             totalFactories = server.getNumberOfFactories();
             System.err.println ("total factories ="+totalFactories);                                    
         } catch (Exception e){
             System.err.println ("error accessing server");
         }

         // Finds the node by URL or inserts a new one, so calling addServer twice for one URL
         // reuses its node.
         DefaultMutableTreeNode serverNode = addServerNode (serverURL, server);

         DefaultMutableTreeNode factoryRoot = null;
    
         DefaultMutableTreeNode factoryNode = null;
         
         //
         // loop through each factory running in the server
         //
         factoryRoot = serverNode;
         // Factories are read by index from 0 to totalFactories - 1. If getFactory throws, the
         // factory stays null and that index is skipped.
         for (int i = 0; i < totalFactories; i++) {                 

             AEFSessionFactory factory = null;
             try {
                 factory = server.getFactory(i);
             } catch (Exception  e){
             }   
             // if the factory is known, then create a new factory node
             // and add any active sessions
             if (factory != null) {
                 // Factory nodes go directly under the server node and are matched again by
                 // factory ID.
                 factoryNode = addFactoryNode (factoryRoot, factory);

                 DefaultMutableTreeNode sessionNode = null;
                 DefaultMutableTreeNode sessionRoot = factoryNode;

                 //
                 // get active sessions for the factory
                 //
                 try {
                     // Each terminal number is cast to String when read from the iterator.
                     Collection sessionList = factory.getActiveTerminalNumbers();
                     Iterator it = sessionList.iterator();
                     System.err.println ("SessionList size="+sessionList.size());
                     if (sessionList.size() > 0)                         
                     {    
                         // position counts every terminal in iteration order. For example,
                         // terminals "1", "2" and "3" in an empty factory land at indexes 0, 1 and
                         // 2.
                         int position = 0;
                         while (it.hasNext()){                                
                             String nextTermNum = (String)it.next();                                 
                             AEFSession session = null;
                             try {
                                 System.err.println ("get session for terminal = "+nextTermNum);
                                 SessionParameters parms = new SessionParameters ();
                                 parms.setTimeout (-1);
                                 // If this throws, session stays null and a node is still added.
                                 // SessionNode then shows the terminal number with "(null)".
                                 session = factory.getSession (nextTermNum, parms);
                             }
                             catch (Exception ae){
                                 System.err.println ("*ERROR* getting session for terminal = "+nextTermNum);
                             }

                             sessionNode = addSessionNode (nextTermNum, sessionRoot, session, position++);
                         }
                     } 
                 }
                 catch (Exception e){
                     System.err.println ("*EXCEPTION* "+e);
                     e.printStackTrace();
                 }                                
             }
         }
        // Cleared so that later user selections are handled again by valueChanged.
        addingServer = false;
        return addOK;

    }
    private void createNodes (DefaultMutableTreeNode top)
    {

    }
    /** 
     * setServerDebugLevel changes the debug level for a specified
     * logger in the current server.
     */

    public boolean setServerDebugLevel (String loggerName, String loggerLevel)
    {
        // Returns false when no server is current or when the remote logger call throws.
        boolean ok = false;
        if (currentServer != null)
            try 
            {
                currentServer.getLoggerControl().setLoggerLevel (loggerName, loggerLevel);            
                ok = true;
            } catch (Exception e)
            {
                System.err.println ("Error setting logger level"+e);
            }
        
        return ok;
    }
    /**
     * readLogConfig - re-reads the logging config file in the selected server
     */
    public boolean readLogConfig ()
    {
        // Returns false when no server is current or when the remote call throws.
        boolean ok = false;
        if (currentServer != null)
            try 
            {
                currentServer.getLoggerControl().readConfiguration();
                ok = true;
            } catch (Exception e)
            {
                System.err.println ("Error reading logger config"+e);
            }
        return ok;
    }
    /**
     * Matches by URL. A new server node goes in at index 0 under the root, so the most recently
     * added new server is listed first.
     */
    private DefaultMutableTreeNode addServerNode (String serverURL, SessionServer server)
    {
        System.err.println ("serverURL="+serverURL);
        
        DefaultMutableTreeNode serverNode = findServerNode (serverURL);
        if (serverNode == null){
            System.err.println ("adding server node for serverURL="+serverURL);
            serverNode = new ServerNode (this, serverURL, server);

            serverTreeModel.insertNodeInto (serverNode, top, 0);
            serverTree.scrollPathToVisible (new TreePath (serverNode.getPath()));
        }
        return serverNode;        
    }    
    /**
     * Inserts a plain "Sessions" label node at index 0 under the given node and scrolls to it.
     */
    private DefaultMutableTreeNode addSessionRootNode (DefaultMutableTreeNode node)           
    {
        System.err.println ("adding session root node");
           
        DefaultMutableTreeNode sessions = new DefaultMutableTreeNode ("Sessions");
        
        serverTreeModel.insertNodeInto (sessions, node, 0);
        
        serverTree.scrollPathToVisible (new TreePath (sessions.getPath()));

        return sessions;                
    }            
    /**
     * Inserts a plain "Factories" label node at index 0 under the given node and scrolls to it.
     */
    private DefaultMutableTreeNode addFactoryRootNode (DefaultMutableTreeNode serverNode)           
    {
        System.err.println ("adding factory root node");
           
        DefaultMutableTreeNode factory = new DefaultMutableTreeNode ("Factories");
        
        serverTreeModel.insertNodeInto (factory, serverNode, 0);
        
        serverTree.scrollPathToVisible (new TreePath (factory.getPath()));

        return factory;                        
    }    
    /**
     * Uses the ID from the factory's info as both the display text and the match key. If that
     * remote call fails, the ID is "?", so every such factory under one server shares a single "?"
     * node.
     */
    private DefaultMutableTreeNode addFactoryNode (DefaultMutableTreeNode serverNode, AEFSessionFactory factory)
    {
        System.err.println ("adding factory node");
        
        String factoryDesc = "?";
        DefaultMutableTreeNode factoryNode = null;
        
        

        try {
            factoryDesc = factory.getFactoryInfo().getID();
        } catch (Exception e) {
            System.err.println ("addFactoryNode - failed.  Remote exception.");
        }

        // findFactoryNode casts each child of this node to FactoryNode, so a server node may hold
        // only FactoryNodes.
        factoryNode = findFactoryNode (serverNode, factoryDesc);
        
        if (factoryNode == null){
            factoryNode = new FactoryNode (this, factoryDesc, factory);
            serverTreeModel.insertNodeInto (factoryNode, serverNode, 0);
            serverTree.scrollPathToVisible (new TreePath (factoryNode.getPath()));
        }
        return factoryNode;
                
    }            
    /**
     * Matches by terminal number. A new node goes in at the given position and its path is
     * recorded in sessionMap. An existing node gets the session only if it had none, so a session
     * it already holds is never replaced.
     */
    private DefaultMutableTreeNode addSessionNode (String terminalNumber, DefaultMutableTreeNode factoryNode, AEFSession session, int position)
    {
        System.err.println ("adding session node");

        SessionNode sessionNode = null;

        sessionNode = findSessionNode (factoryNode, terminalNumber);
        
        if (sessionNode == null){
            sessionNode = new SessionNode (this, terminalNumber, session);

            serverTreeModel.insertNodeInto (sessionNode, factoryNode, position);

            TreePath t = new TreePath (sessionNode.getPath());
            serverTree.scrollPathToVisible (t);
            sessionMap.put (terminalNumber, t);
        }
        else
        //
        // refresh existing session node if we know the session
        //
        if (sessionNode.getSession() == null && session != null){
            sessionNode.setSession (session);
        }
        return sessionNode;
    }
    
    /**
     * The node's ID becomes the terminal number with "(null)" appended, so findSessionNode never
     * matches it by plain terminal number. Its path is not stored in sessionMap.
     */
    private DefaultMutableTreeNode addNullSessionNode (DefaultMutableTreeNode factoryNode, String termNum, int position)    
    {                        
        System.err.println ("adding session node");

        DefaultMutableTreeNode sessionNode = null;       
        sessionNode = new SessionNode (this, termNum+"(null)");
        serverTreeModel.insertNodeInto (sessionNode, factoryNode, position);
        serverTree.scrollPathToVisible (new TreePath (sessionNode.getPath()));
        return sessionNode;        
    }
    /**
     * Scans the root's children in order and returns the first whose URL equals url. It returns
     * null when no child matches or when the root has no children, because getFirstChild throws
     * NoSuchElementException.
     */
    private ServerNode  findServerNode (String url)
    {
        System.err.println ("finding server node for url="+url);
        
        boolean done = false;
        ServerNode sn = null;
        
        
        try {
            sn = (ServerNode)top.getFirstChild();

            while (!done){
                System.err.println ("searching...");
                if (sn != null){
                    if (sn.getURL().equals(url)){
                        System.err.println ("found server node for url="+url); 
                        done = true;
                    }
                    else sn = (ServerNode)sn.getNextSibling();
                }
                else {
                    done = true;
                }
            }
            
        } catch (NoSuchElementException e)
        {
            
        }
        return sn;
    }    
    /**
     * Scans the given node's children, each cast to FactoryNode, and returns the first with a
     * matching ID, or null.
     */
    private FactoryNode  findFactoryNode (DefaultMutableTreeNode rootNode, String factoryID)
    {
        System.err.println ("finding factory node for ID="+factoryID);
        
        boolean done = false;
        FactoryNode fn = null;
            
        try {
            fn = (FactoryNode)rootNode.getFirstChild();

            while (!done){
                if (fn != null){
                    if (fn.getID().equals(factoryID)){
                        done = true;
                    }
                    else fn = (FactoryNode)fn.getNextSibling();
                }
                else {
                    done = true;
                }
            }
            
        } catch (NoSuchElementException e)
        {
            
        }
        return fn;
    }
    /**
     * Scans the given node's children, each cast to SessionNode, and returns the first whose
     * terminal number matches, or null.
     */
    private SessionNode findSessionNode (DefaultMutableTreeNode rootNode, String terminalNumber)
    {
        System.err.println ("finding session node for term="+terminalNumber);
                    
        boolean done = false;
        SessionNode fn = null;
        
        try {
            fn = (SessionNode)rootNode.getFirstChild();

            while (!done){
                if (fn != null){
                    if (fn.getID().equals(terminalNumber)){
                        done = true;
                    }
                    else fn = (SessionNode)fn.getNextSibling();
                }
                else {
                    done = true;
                }
            }
            
        } catch (NoSuchElementException e)
        {
            
        }
        return fn;        
    }
    //
    // Listen javax.swing.event.treeSelectionEvent valueChanged
    //
    public void valueChanged(TreeSelectionEvent e) {

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
        serverTree.getLastSelectedPathComponent();
        // The node is null when the selection is cleared.
        if (node == null) return; 

        if (addingServer) return;
            
        // capture the user object of the selected node
        Object nodeObject = node.getUserObject();
        // Reset first, so selecting the root or a factory node leaves no current session and tells
        // the desktop no server is selected. currentServer keeps its previous value.
        currentSession = null;
        desk.serverSelected (false);
            
        if (nodeObject != null){
            // A session node's user object is its AEFSession when one is known. Factory nodes hold
            // an AEFSessionFactory and the root holds a String, so neither matches here.
            if (nodeObject instanceof AEFSession){
                System.err.println ("session selected");
                currentSession = (AEFSession)nodeObject;
                    
            }
            else if (nodeObject instanceof SessionServer){
                System.err.println ("server selected");
                currentServer = (SessionServer)nodeObject;
                desk.serverSelected (true);
                
                try {
                // If getID throws RemoteException, the title is left unchanged.
                desk.updateTitle ("Server "+currentServer.getID());
                }catch (java.rmi.RemoteException re){}
                   
            }
            
        }
               
    }
    //
    // select the tree node of the given session
    //
    public void setCurrentSession (AEFSession s)
    {
        // The session must not be null. If getTerminalNumber throws RemoteException, nothing is
        // selected.
        try {
            String term = s.getTerminalNumber();
            System.err.println ("ServerTree -- set current session = "+term);
                       
            TreePath t = (TreePath)sessionMap.get (term);
            
            if (t != null){
                // Selecting the path fires valueChanged, which sets currentSession from that node.
                serverTree.setSelectionPath (t);
            }
            else System.err.println ("Couldn't find path");
            
        }catch (RemoteException re){
            
        }
                    
    }
    protected void addSessionFrame (AEFSession session)
    {
        desk.addSessionFrame (session);
    }
    public void mouseClicked (MouseEvent e)
    {
        System.err.println ("mouse click "+e.getClickCount());
        
        // Acts only on button-1 clicks. currentSession is the session set by the latest tree
        // selection.
        if (e.getSource() == serverTree){
               
            System.err.println ("mouse click on server tree "+e.getClickCount());
               
            // if it is a double click and a session is selected
            // raise the session frame
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
            {
                if (currentSession != null){
                    desk.addSessionFrame (currentSession);
                }                        
                
            }
            else if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1){
                    
                if (currentSession != null) {
                    System.err.println ("server tree -- set current session ");
                    desk.setCurrentSession (currentSession);
                }
            }
                
        }
                                        
    }
    /**
     * The remaining MouseListener methods are required by the interface and do nothing.
     */
    public void mouseEntered (MouseEvent e)
    {
        }
    public void mouseExited (MouseEvent e)
    {
        }
    public void mousePressed (MouseEvent e)
    {
        }
    public void mouseReleased (MouseEvent e)
    {
        }

        public void serverStatusEvent ()
    {
        }
    /**
     * Tree node for one terminal. Its terminal number is the key that findSessionNode matches on,
     * and its session is the user object valueChanged reads.
     */
    static class SessionNode   extends DefaultMutableTreeNode
    {
        AEFSession session;
        String termNum;
        private final ServerTree owner;
        
        public SessionNode (ServerTree owner, String termNum, AEFSession session)
        {
            super (session);
            this.owner = owner;
            this.session = session;
            this.termNum = termNum;
        }
        public SessionNode (ServerTree owner, String termNum)
        {
            super (termNum);
            this.owner = owner;
            this.session = null;
            this.termNum = termNum;
        }
        /**
         * JTree's default rendering calls toString, so each repaint of a session node makes a
         * remote isReady call. For example, terminal "12" with a session that is not ready shows
         * as "12 (NR)", and "12 (?)" if the call fails.
         */
        public String toString ()
        {
            String  s1;
            if (session != null){
                try {
                if (session.isReady())                    
                  s1 = termNum; 
                else
                  s1 = termNum+" (NR)";
                }catch (RemoteException e)
                {
                    s1 = termNum+" (?)";
                }
            }
            else {
                s1 = termNum+" (null)";
            }                
            return s1;                               
        }    
        public String getID ()
        {
            return termNum;
        }
        public AEFSession  getSession ()
        {
            return session;
        }
        /**
         * Also updates the user object, so a later selection of this node sets currentSession in
         * valueChanged.
         */
        public void setSession (AEFSession s)
        {
            session = s;
            setUserObject (session);
        }
    }
    /**
     * Tree node for one server. The URL is the key that findServerNode matches on, and the
     * SessionServer is the user object.
     */
    static class ServerNode   extends DefaultMutableTreeNode
    {
        SessionServer server;
        String url;
        private final ServerTree owner;
        
        public ServerNode (ServerTree owner, String serverURL, SessionServer server)
        {
            super (server);
            this.owner = owner;
            this.url = serverURL;
            this.server = server;
        }        
        /**
         * Shows the server's ID from a remote call, or "?" if that call throws RemoteException.
         */
        public String toString ()
        {
            String serverID = "?";
            try {
                serverID = server.getID();
                } catch (java.rmi.RemoteException re){}
            return serverID;                               
        }            
        public String getURL ()
        {
            return url;
        }
    }    
    /**
     * Tree node for one factory. The ID is both its label and the key that findFactoryNode matches
     * on, and the factory is the user object.
     */
    static class FactoryNode  extends DefaultMutableTreeNode
    {
        AEFSessionFactory factory;
        String factoryID;
        private final ServerTree owner;
        
        public FactoryNode (ServerTree owner, String factoryID, AEFSessionFactory factory)
        {
            super (factory);
            this.owner = owner;
            this.factory = factory;
            this.factoryID = factoryID;
        }
        public String toString ()
        {
            return factoryID;
        }            
        public String getID ()
        {
            return factoryID;
        }

    }    
}
