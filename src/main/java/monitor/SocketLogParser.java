/*
 * Listens on a TCP port for connections that send XML log records in the form shown below and
 * turns each record into a LogEvent for registered LogListeners. The constructor starts a
 * LogServer thread that accepts connections. Each accepted socket gets its own LogParser thread,
 * whose SAX callbacks fill one LogEvent field by field and fire it when the record's end tag
 * arrives. Listeners are therefore called on parser threads, and calls from different connections
 * can overlap.
 */
package monitor;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

// parses simple xml log record                
// <record>
// <date>2001-02-22T04:51:22</date>
// <millis>982829482558</millis>
// <sequence>0</sequence>
// <logger>com.ibm.retail.AEF.session.impl.AepTripletServer.StartupThread</logger>
// <level>DEBUG</level>
// <class>com.ibm.retail.AEF.socket.AepTripletServer</class>
// <method>block</method>
// <thread>23</thread>
// <message>blocking on SocketStartupMonitor object</message>
// </record>
//
public class SocketLogParser{
    private static Log log = LogFactory.getLog(SocketLogParser.class);

    /**
     * Holds registered listeners. fireLogEvent copies this list under its lock, so adding or
     * removing a listener during delivery does not disturb the loop.
     */
    protected Vector listeners = new Vector ();
    protected LogServer logserver;

    public SocketLogParser (int port)
    {
        // The accept loop starts here. If the port cannot be bound, the thread ends at once and no
        // events are ever fired.
        LogServer logserver = new LogServer (port);
        Thread t = new Thread (logserver);
        t.start();                 
    }
    public void addListener (LogListener l)
    {
        listeners.addElement (l);
    }
    public void removeListener (LogListener l)
    {
        listeners.removeElement (l);
    }
    protected void fireLogEvent (LogEvent evt)
    {
        Object[] listenerArray;
       
        synchronized (listeners){
            listenerArray = new Object [listeners.size()];
            listeners.copyInto (listenerArray);
        }
        // Each listener is called on the parser thread that read the record.
        for (int i = 0; i < listenerArray.length; i++){
            LogListener listener = (LogListener)listenerArray[i];
            listener.logEventOccurred (evt);
        }
    }
    class LogServer implements Runnable
    {
        ServerSocket server;
        int port;
        
        /**
         * If the socket cannot be created, server stays null, and run then returns without
         * accepting.
         */
        public LogServer (int port)
        {
            try {
                this.port = port;
                server = new ServerSocket (port);
            }catch (IOException e)
            {
                System.err.println ("ERROR couldn't create server");
            }
        }
        public void run ()
        {
            boolean done = false;
            if (server == null) done = true;
            
            // The loop ends at the first exception from accept, after which no new connections are
            // taken.
            while (!done){
                try {                
                    System.err.println ("wait for connect on port: "+port);
                    Socket s = server.accept();
                    System.err.println ("Connected on port: "+port);
                    
                    InputStream in = s.getInputStream();
                       
                    // Each connection is parsed on its own thread, so accept is called again
                    // without waiting for parsing to finish.
                    LogParser p =new LogParser (SocketLogParser.this, in);
                    Thread pThread = new Thread (p);
                    pThread.start();
                }  catch (Exception e){
                    System.err.println ("Exception on ServerSocket = "+e);
                    done = true;
                }
            }
        }
    
    }
    /**
     * Parses one connection's stream. logEvent and textBuffer carry state between SAX callbacks on
     * that single thread.
     */
    static class LogParser extends DefaultHandler implements Runnable
    {  
        XMLReader xmlReader;
        InputStream in;
        LogEvent logEvent;
        StringBuffer textBuffer;
        
        private final SocketLogParser owner;
        
        public LogParser (SocketLogParser owner, InputStream in)            
                {
            this.owner = owner;
                    this.in = in;
 
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // With namespace awareness on, the parser fills localName, which startElement and
                // endElement compare against.
                spf.setNamespaceAware(true);
                spf.setValidating(false);
                
                SAXParser saxParser = null;

                try
                {
                   // the log stream comes from the network; do not resolve external entities
                   spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                   spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                   saxParser = spf.newSAXParser();
                   xmlReader = saxParser.getXMLReader();
                }
                catch (ParserConfigurationException pce)
                {
                   System.err.println ("LogParser() caught ParserConfigurationException "
                                                        +pce.getMessage());
                }
                catch (SAXException se)
                {
                   System.err.println ("LogParser() caught SAXException "
                                                        +se.getMessage());
                }
                // This object receives the parse callbacks.
                xmlReader.setContentHandler(this);
        }
        public void run()
            {
            System.err.println (" running LogParser... ");
            try{                
                // Blocks until the stream ends or the XML is malformed. Either way the finally
                // block closes the stream.
                xmlReader.parse (new InputSource (in));
            }catch (IOException ioe){
                System.err.println ("LogParser ioexception="+ioe);
                return;
            }catch (SAXException se){
                System.err.println ("LogParser SAXexception="+se);                
                return;
            } finally {
                System.err.println ("LogParser completed parsing... ");
                // Closing the stream closes the connection's socket.
                try {
                    in.close();
                } catch (IOException ioe) {
                }
            }
            
        }
        public void  startDocument ()
            throws SAXException
        {
            
        }
        public void  startElement (String namespaceURI,
                                   String localName,
                                   String qName,
                                   Attributes atts)
            throws SAXException
        {

            // Text is collected fresh for each element. For the leaf fields this holds exactly the
            // element's own text, empty for an empty element.
            textBuffer = new StringBuffer ();
            // A new event is made for each record element, and its child elements fill it in
            // endElement.
            if (localName.equals ("record")){
                logEvent = new LogEvent();
            }
                                    
        }
        public void endElement (String uri, String localName, String qName)
            throws SAXException
        {

            // The event fires at the record's end tag, after its child fields are set. Elements
            // with other names are ignored.
            if (localName.equals ("record")){
                owner.fireLogEvent (logEvent);
            }
            // message
            else if (localName.equals ("message") )
            {
                logEvent.setMessage (textBuffer.toString());
            }
            // date
            else if (localName.equals ("date") )
            {
                logEvent.setDate (textBuffer.toString());
            }        
            // millis
            else if (localName.equals ("millis") )
            {
                // The text is passed as a string, for example "982829482558".
                logEvent.setTime (textBuffer.toString());
            }        
            // sequence number of record
            else if (localName.equals ("sequence") )
            {
                logEvent.setSequenceNumber(textBuffer.toString());
            }        
            // logger name
            else if (localName.equals ("logger") )
            {
                logEvent.setLoggerName(textBuffer.toString());
            }        
            // log level (DEBUG, INFO etc...
            else if (localName.equals ("level") )
            {
                logEvent.setLevel(textBuffer.toString());
            }        
            // class name of the log statement                    
            else if (localName.equals ("class") )
            {
                logEvent.setClassName(textBuffer.toString());
            }        
            // method name of the log statement                    
            else if (localName.equals ("method") )
            {
                logEvent.setMethodName(textBuffer.toString());
            }        
            else if (localName.equals ("thread") )
            {
                logEvent.setThreadName(textBuffer.toString());
            }        
            
        }
        /**
         * SAX can deliver one element's text in several chunks, so each chunk is appended.
         */
        public void  characters (char[] buf, int offset, int len)
            throws SAXException
        {
            // startElement has made the buffer this text belongs to.
            textBuffer.append (new String (buf, offset, len));
        }
        public void endDocument ()
            throws SAXException
        {
        }

    }
        
}
