/*
 * Runs command scripts against remote terminal sessions. main turns the arguments and a properties
 * bundle into static settings, starts one worker thread per terminal and waits for all of them. On
 * each iteration a worker loads a JavaScript engine through BSF and gets a SessionServer, either
 * in-process or by RMI lookup. It then connects to a session with retries and binds the session's
 * automation and data providers, plus fixed sample objects, as script variables. It reads lines
 * from a file and then from the console: "#" lines are skipped, "!" lines are commands, and other
 * lines are evaluated as JavaScript, with their results bound back as named variables. Lines are
 * buffered so that a failover can rebuild state on a new session, and a shutdown hook releases
 * sessions and closes output files on exit.
 */
package scripter;

import com.ibm.bsf.BSFEngine;
import com.ibm.bsf.BSFException;
import com.ibm.bsf.BSFManager;
import com.ibm.retail.AEF.automation.CreditIdentifierImpl;
import com.ibm.retail.AEF.automation.ItemIdentifierImpl;
import com.ibm.retail.AEF.automation.LoyaltyIdentifierImpl;
import com.ibm.retail.AEF.automation.MSRCreditIdentifierImpl;
import com.ibm.retail.AEF.automation.OperatorIdentifierImpl;
import com.ibm.retail.AEF.automation.POSAutomationProvider;
import com.ibm.retail.AEF.automation.SalesTransaction;
import com.ibm.retail.AEF.automation.TransactionIdentifierImpl;
import com.ibm.retail.AEF.automation.TransactionTotals;
import com.ibm.retail.AEF.client.SessionStatusListenerProxy;
import com.ibm.retail.AEF.client.TransactionStatusListenerProxy;
import com.ibm.retail.AEF.client.TransactionTotalsListenerProxy;
import com.ibm.retail.AEF.data.POSDataProvider;
import com.ibm.retail.AEF.event.TransactionStatusEvent;
import com.ibm.retail.AEF.event.TransactionStatusListener;
import com.ibm.retail.AEF.event.TransactionTotalsEvent;
import com.ibm.retail.AEF.event.TransactionTotalsListener;
import com.ibm.retail.AEF.factory.BundleFactory;
import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.server.SessionServer;
import com.ibm.retail.AEF.session.AEFSession;
import com.ibm.retail.AEF.session.SessionStatusEvent;
import com.ibm.retail.AEF.session.SessionStatusListener;
import com.ibm.retail.AEF.util.LoggerControl;
import com.ibm.retail.si.util.AEFBundle;
import com.ibm.retail.si.util.AEFException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.Vector;

/**
 * Each instance is one worker thread for one terminal parameter. It is also the callback target
 * handed to SessionStatusListenerProxy while connectToSession waits for a session to become ready.
 */
public class AEFScript extends Thread implements SessionStatusListener {

	// Key of the session server URL in the properties file; the URL may also be "aefbase"
	public static String RMI_SESSION_SERVER_URL = "server";
	/**
	 * Loaded once in main from the bundle named "aefscript", unless the aefscript system property
	 * names another. The null check keeps a bundle that is already set.
	 */
	public static AEFBundle configBundle = null;
	
	/**
	 * Raw "ready.wait.timeout" value. When it is null, connectToSession uses the server calls
	 * without a timeout and skips the readiness wait. It is parsed with Integer.parseInt on every
	 * connect.
	 */
	public static String timeOutStr = null;
	
	/**
	 * Value of the "server" key, shared by all threads. getSessionServer turns null into
	 * "aefbase", meaning the in-process AEFBase, and treats any other value as an RMI name.
	 */
	public static String remoteURL = null;
	
	/**
	 * From "initial.delay". When true, each thread sleeps getRandomNumber(4000,2000) ms, somewhere
	 * from 200 to 8000, before its first iteration, which staggers the threads' first connects.
	 */
	public static boolean initialDelay = false;
	
	/**
	 * Shared by all threads. When false, println writes only to the output file, the read loop
	 * prints a dot per line instead of echoing, and stack traces from failed lines go to the
	 * output file.
	 */
	public static boolean echo = true;
	
	/**
	 * One generator shared by every thread; java.util.Random may be used from several threads at
	 * once.
	 */
	public static Random aRandom = new Random();
	
	/**
	 * main replaces this default with the bundle's "retry.limit". connectToSession and
	 * getSessionObjects get up to this many extra attempts after the first. processLine counts its
	 * first attempt, so a line is tried max(1, retryLimit) times.
	 */
	protected static int retryLimit = 1;
	
	/**
	 * Arguments are parsed and the statics set before any thread starts, since the threads read
	 * them. The method ends only through System.exit, which also runs the shutdown hook.
	 */
	public static void main (String[] args) {
		
		displayHeader();
		displayUsage();

		Vector sessions = parseTerminalNumbers (args);
		String inFile = parseInputFile (args);
		String outFile = parseOutputFile (args);
		int iterations = parseIterations (args);
		
		// A thread without an input file reads the console, so several sessions sharing standard
		// input are refused with exit code -2.
		if (sessions.size() > 1 && inFile == null) {
			System.out.println(" ");
			System.out.println("*** ERROR: ");
			System.out.println("  Input file must be specified when using multi-session mode.  Use in: or file: parameter. ");
			System.exit(-2);
		}
		
	    String configFile = "aefscript";
	    // Starting the JVM with -Daefscript=name selects another bundle; the message prints that
	    // name with ".properties" appended.
	    String tempStr = System.getProperty ("aefscript");
	    if (tempStr != null) {
	    	configFile = tempStr;
	    }
	    if (configBundle == null) {
			try {
				configBundle = BundleFactory.getBundle (configFile);
			    
			    System.out.println( "(*) Using properties file="+configFile+".properties");
				
			} catch (AEFException e1) {
				System.err.println("AEFScript.main() AEFException : "+e1.getMessage());
				System.exit(-1);
			}
	    }
	    
	    try {
	    	// Reset before the lookup, so a missing key leaves null, which getSessionServer then
	    	// maps to the in-process server.
	    	remoteURL = null;
	    	remoteURL = configBundle.getString(RMI_SESSION_SERVER_URL);
	    } catch (MissingResourceException mre) {
	    	System.err.println("No RMI_SESSION_SERVER_URL configured in userconfig.properties, will attempt to locate a SessionServer automatically.");
	    }
	    
	    try {
	    	timeOutStr = null;
	    	timeOutStr = configBundle.getString ("ready.wait.timeout");
	    } catch (MissingResourceException mre) {    	
	    }
	    
	    try {
	    	String initialDelayStr = null;
	    	initialDelayStr = configBundle.getString ("initial.delay");
	    	if (initialDelayStr != null) {
	    		// Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1"
	    		// turn the delay off.
	    		initialDelay = Boolean.valueOf(initialDelayStr);
	    	}
	    } catch (MissingResourceException mre) {
	    }


	    try {
	    	// The bundle value replaces the default of 1 for every thread, since the field is
	    	// static.
	    	retryLimit = configBundle.getConfigInteger("retry.limit",0);
	    	System.out.println( "(*) Using retryLimit="+retryLimit);	    	
	    } catch (MissingResourceException mre) {	    	
	    }

	    
	    if (inFile != null) {
	    	// The echo: argument is read only when an input file is given; interactive runs always
	    	// echo.
	    	echo = parseEcho (args);
	    }
	    
	    AEFScript script = null;
	    
	    if (!sessions.isEmpty()) {
			Iterator it = sessions.iterator();
			while (it.hasNext()) {
				String term = (String) it.next();
				String oFile = null;
				// With out:run and term:908-909 the files are run_908.log and run_909.log. A
				// single term: value also gets the suffix; only a run without term: uses the out:
				// name as given.
				if (outFile != null) {
					oFile = outFile+"_"+term+".log";
				}
				script = new AEFScript ( term, inFile, oFile, iterations);
				scriptList.addElement(script);
				script.start();
			}
	    } else {
			// With no term: argument, or one that failed to parse, one thread runs with a null
			// terminal, which connectToSession treats as any available session.
			script = new AEFScript (null, inFile, outFile, iterations);
			scriptList.addElement(script);
			script.start();
	    }
	   
		// Threads are joined in start order. A thread that ends early is reported only when the
		// loop reaches it.
		Iterator threads = scriptList.iterator();
		while (threads.hasNext()) {
			AEFScript nextScript = (AEFScript) threads.next();
			try {
			    nextScript.join();
			    System.out.println ("<*>Script ended<*>");
			} catch (InterruptedException ie) {		    	
			}	    
	    }
		// Exit code 0 also starts the shutdown hook, which releases locked sessions and closes
		// output files.
		System.exit(0);
		
	}
    public static void displayHeader() {
		System.out.println ("----------------------------------");
		System.out.println ("AEFScript : Remote Client Scripter");
		System.out.println ("----------------------------------");
    }
    
    
    public static void displayUsage() {
		System.out.println ("-                                 ");
		System.out.println (" Usage:                  ");
		System.out.println ("   (single session) : java AEFScript term:ttt ");
		System.out.println ("      optional parms:   in:commands.txt out:output.log ");
		System.out.println ("   (multi session)  : java AEFScript term:tt1-ttN in:commands.txt");
		System.out.println ("      optional parms:   out:output.log echo:false ");
		System.out.println ("-                                 ");
		System.out.println ("                                  ");
    }

    
    /**
     * Draws from a normal distribution and clamps the result to [mean - 2*deviation, mean +
     * 2*deviation], with the lower bound raised to at least 200. Mean 3000 with deviation 500
     * gives [2000, 4000]; mean 300 with deviation 100 gives [200, 500]. When mean + 2*deviation is
     * below 200, the max clamp is applied last, so max is returned.
     */
    public static double getRandomNumber (double mean, double deviation) {
    	double max = mean + (2 * deviation);
    	double min = mean - (2 * deviation);
    	if( min <= 200) { 
    	    min = 200;
    	}
    	double r = aRandom.nextGaussian() * deviation + mean;
    	if (r < min) {
    		r = min;
    	}
    	if (r > max) {
    		r = max;
    	}
    	return r;
    }
    
    /**
     * The thread is named "aefscript-" plus the terminal, or "aefscript-null" without one. Only
     * the first instance registers the static shutdown hook, which walks scriptList and so also
     * covers later instances.
     */
    public AEFScript (String terminalParm, String fileParm, String outFile, int total) {
		super ("aefscript-" + terminalParm);
		this.terminalParm = terminalParm;
		this.fileParm = fileParm;
		this.outFile = outFile;
		totalRuns = total;
		loopCounter = 0;
		// With terminal 908 the prompt reads "AEF [908] >".
		aefPrompt = "AEF [" + terminalParm + "] >";		
		if (hook == null) {
		    hook = new ShutdownHook (this);
		    Runtime.getRuntime().addShutdownHook (hook);
		}
    }
   
    
    /**
     * Runs totalRuns iterations. Each one rebuilds the engine, gets the server, connects to a
     * session with retries, fetches and binds the session objects, then reads lines until input
     * ends or "!end" is read. An iteration that cannot get the server, a session or the automation
     * provider reads no lines, and the loop moves on to the next.
     */
    public void run () { 
		
		println ("Running AEFScript on thread=" + Thread.currentThread().getName());
	
		initializeOutputStream();
		
		if (initialDelay) {
		    int initialWait = (int) getRandomNumber(4000,2000);
		    println ("Waiting before attempting to connect to AEF: " + initialWait);
		    try {
		    	Thread.sleep (initialWait);
		    } catch (InterruptedException ie) {		    	
		    }
		    println ("Finished wait.");
		}
		
		String line = null;
		
		try {
		    
		    while (loopCounter < totalRuns) {
		    	
		    	// Cleared on each iteration, so "!end" stops only the current iteration's read
		    	// loop and the next iteration still runs.
		    	terminateThread = false;
		    	
		    	loopCounter++;
		    	
		    	println (" ");
		    	println (" **** Starting iteration: " + loopCounter);
		    	println (" ");
			    
			    // A new engine on each iteration drops every script variable of the previous one
			    // and disconnects its session.
			    initializeScripter();
			    
				getSessionServer ();
				
				if (server != null) {
			    
				    println("-> got server! ");
				    
					boolean result = connectToSession(terminalParm);
					int retryCounter = 0; 
					// Each retry waits 500 ms. With retryLimit 2, a failing server gets three
					// connect attempts in all.
					while (result == false && retryCounter < retryLimit) {
					    retryCounter++;
						println ("*** RETRY:  get session. count=" + retryCounter);
					    try {
					    	Thread.sleep (500);
					    } catch (InterruptedException e) {
					    	e.printStackTrace();
					    }					    
						result = connectToSession(terminalParm);
					}
									
					// Without a session, automation stays null from initializeScripter, so the
					// iteration is skipped below.
					if (session != null) {
						retryCounter = 0;
						result = getSessionObjects();
						while (result == false && retryCounter < retryLimit) {
						    retryCounter++;
							println ("*** RETRY:  get session objects. count=" + retryCounter);
						    try {
						    	Thread.sleep (500);
						    } catch (InterruptedException e) {
						    	e.printStackTrace();
						    }					    
							result = getSessionObjects();
						}
					} 
	
				    if (automation != null) {
				    				
				    	// Reset here so that computed names such as salestransaction0 start from 0
				    	// again on every iteration.
				    	indexes = new Hashtable();
		
				    	registerSessionObjects();
					    registerScriptObjects();
					    // The input file is reopened on each iteration, so the script runs from
					    // its first line every time.
					    initializeInputStream();
						
					    if (!fromFile) {
					    	System.out.print (aefPrompt);
					    }
			
						try {
				
						    // A file that is empty on its first read falls straight through to the
						    // console below.
						    line = in.readLine();
			
						    // Switch to terminal as command input
						    if (line == null && in == filein) {
								in = stdin;
								line = in.readLine();
						    }
			
						    String varName = null;
						    
						    // "!end" sets terminateThread inside processLine, which ends this loop
						    // after the current line.
						    while (line != null && terminateThread == false) {
									    
							// don't save failover or end commands
							if (line.indexOf("failover") == -1 && !line.startsWith("!end")) {
							    // Failover lines are left out so that replaying the buffer after a
							    // failover does not fail over again, end lines so that it does not
							    // end the current iteration.
							    replayBuffer.add(line);
							}
				
							// If reading from a file, echo to the screen
							if (in == filein) {
							    println(aefPrompt+line);
							}
							
							// Any exception other than BSFException raised while handling a line,
							// for example from a "!test" line without a colon, leaves this loop
							// and reaches the Throwable handler at the end of run.
							processLine(line);
				
							if( !echo) {
							    // counter is never reset, so the progress count runs on across
							    // iterations. Every tenth line closes the row of dots with a
							    // summary such as "[session:908 lines processed:10]".
							    counter++;
			
							    System.out.print(".");
							    if( counter % 10 == 0 ) {						
							    	System.out.println( "" );							
							    	System.out.println( "[session:"+terminalParm+" lines processed:"+counter+"]");
							    }	   
							}
							// The prompt is shown again only when reading the console.
							if( in == stdin ) {
							    System.out.print (aefPrompt);			    
							}
				
							// When the file ends, unless "!end" was read, the thread keeps taking
							// lines from the console; end of console input then ends the
							// iteration.
							line = in.readLine();
							
							// Switch to terminal as command input
							if (!terminateThread && line == null && in == filein) {
							    in = stdin;
							    System.out.println(" ");
							    System.out.println("** session:"+terminalParm+" completed **");				
							    System.out.println(" ");
							    line = in.readLine();
							}
						    }
						    	
						    // Printed for each iteration; initializeScripter clears the counts at
						    // the start of the next one.
						    displayTestResults();
						    
						} catch (IOException ioe) {
						    // Exits the whole JVM and stops every thread; the shutdown hook still
						    // runs.
						    println("IO Exception, terminating program.");
						    System.exit(-1);
						} 
				    }
				}
				
		    }
		    
		} catch (Throwable t) {
		    // This catch lies outside the iteration loop, so any uncaught error ends all remaining
		    // iterations of this thread.
		    println("Uncaught exception: " + t);
		    t.printStackTrace();
		}
		
		println("[AEFScript] ended..."); 
    }
   
    
    /**
     * Expands the first argument containing "term:". "908-910" gives 908, 909 and 910, each padded
     * or cut to three digits: 5 becomes "005" by way of "0005", and 1234 becomes "234". A reversed
     * range gives none. "*3" gives any1, any2 and any3. Any other value is one terminal. An
     * unparsable range or count prints an error and returns the empty vector, which main runs as
     * one session without a terminal.
     */
    protected static Vector parseTerminalNumbers (String[] args) {
	
		Vector termVector = new Vector();	
		
		String terminals = null;
		
		if (args.length != 0) {
		    for (int i=0; i < args.length; i++) {
				String parm = args[i];
				if (parm.indexOf ("term:") != -1) {				
				    int begin = parm.indexOf (":");
				    terminals = parm.substring (begin + 1);
				    System.out.println ("AEFScript.parseArgs() terminals = " + terminals);
				    break;
				} 
		    }
		}

		if (terminals != null) {
		    if (terminals.indexOf ("-") != -1) {
				try {
				    // Create a list of terminals from a range like 908-939
				    String[] termSplit = terminals.split ("-");
				    String term1 = termSplit[0];
				    String term2 = termSplit[1];
				    
				    int startTerm = Integer.parseInt (term1);
				    int endTerm = Integer.parseInt (term2);
				    
				    for (int i=startTerm; i <= endTerm; i++) {	
						String temp = String.valueOf (i);
						temp = "000" + temp;
						int end = temp.length();
						temp = temp.substring (end-3, end);
						termVector.addElement (temp);
				    }
				      
				    return termVector; 
				} catch (Exception e) {
				    System.err.println ("Error parsing term: string");
				}
				   
		    } else if (terminals.indexOf ("*") != -1) {
				// Create an anonymous list of terminals from *5 = anyN 
				try {
				    String temp = terminals.substring (1);
				    int numberSessions = Integer.valueOf (temp);
				    for (int i=1; i <= numberSessions; i++) {	
						termVector.addElement ("any" + i);
				    }
				      
				    return termVector; 
				} catch (Exception e) {
				    System.err.println ("Error parsing term: string");
				}
		    } else {
		    	termVector.addElement (terminals);
		    }		    
		}
		 
		return termVector;    
    } 
   
    
    /**
     * An argument holding "in:" or "file:" is returned at once. An argument without any colon is
     * also taken as the file, a later one replacing an earlier one, until an in:/file: argument is
     * met. Text after the first colon is kept, so "in:C:\cmd.txt" yields "C:\cmd.txt".
     */
    protected static String parseInputFile (String[] args) {
	
		String inFile = null;
		if (args.length != 0) {
		    for (int i=0; i < args.length; i++) {
				String parm = args[i];
				if (parm.indexOf ("file:") != -1
					|| parm.indexOf ("in:") != -1) {				
				    int begin = parm.indexOf (":");
				    inFile = parm.substring (begin + 1);
				    System.out.println("AEFScript.parseArgs() input file = " + inFile);
				    return inFile;
				} 
				// default file: prefix
				if (parm.indexOf (":")==-1) {	    
				    inFile = parm;
				    System.out.println("AEFScript.parseArgs() input file = " + inFile);
				}
		    }
		}
		
		return inFile;
    } 
   
    
    /**
     * The last out: argument wins; main later appends "_<terminal>.log" when terminals were given.
     */
    protected static String parseOutputFile (String[] args) {
		
		String outFile = null;
		if (args.length != 0) {
		    for (int i=0; i < args.length; i++) {
				String parm = args[i];
				if (parm.indexOf ("out:") != -1) {				
				    int begin = parm.indexOf (":");
				    outFile = parm.substring (begin + 1);
				    System.out.println ("AEFScript.parseArgs() output file = " + outFile);	    
				} 
		    }
		}
		
		return outFile;
    } 
    
    
    /**
     * Defaults to 1, and the last valid loop: value wins. An invalid value keeps the earlier one,
     * and 0 or a negative count makes run start no iterations.
     */
    protected static int parseIterations (String[] args) {
    	
    	int result = 1;
    	if (args.length != 0) {
    		for (int i = 0; i < args.length; i++) {
    			String parm = args[i];
    			if (parm.indexOf("loop:") != -1) {				
    				int begin = parm.indexOf (":");
    				String temp = parm.substring (begin + 1);
    				System.out.println ("AEFScript.parseIterations() loop = " + temp);	    
    				try {
    					result = Integer.valueOf (temp);
    				} catch (Exception e) {
    					System.err.println ("AEFScript.parseArgs() invalid loop value = " + temp);
    				}
    			} 
    		}
    	}
    	return result;
    }
    

    /**
     * The last echo: argument wins. Boolean.valueOf turns anything but "true", in any letter case,
     * into false.
     */
    protected static boolean parseEcho (String[] args) {
	
		boolean echo = true;
		
		if (args.length != 0) {
		    for (int i=0; i < args.length; i++) {
				String parm = args[i];
				if (parm.indexOf ("echo:") != -1) {				
				    int begin = parm.indexOf (":");
				    String value = parm.substring (begin + 1);
				    System.out.println ("AEFScript.parseArgs() echo = " + value);	    
				    echo = Boolean.valueOf (value);
				} 
		    }
		    return echo;
		}
		return echo; 
    }
    
    	
    /**
     * Runs every line of another file through processLine; scripts can call it as
     * script.execute(name). These lines are not echoed and not added to the replay buffer. A
     * "!end" among them sets the flag, but only the outer read loop stops on it. An unopenable
     * file is reported and skipped; a read error exits the JVM.
     */
    public void execute (String filename) {
	
		// Use System.in as input initially
		InputStream inputStream = System.in;
		InputStream fileInputStream = null;
		BufferedReader filein = null;
			
		try {
		    
		    fileInputStream = new FileInputStream(filename);
		    filein = new BufferedReader(new InputStreamReader(fileInputStream));	   
		} catch (IOException ioe) {
		    println("ERROR: Unable to open "+filename);
		    return;
		}
	
		String line = null;
		
		try {
	
		    line = filein.readLine();
		    
		    while (line != null) {
			processLine (line);
			line = filein.readLine();
		    } 
		    filein.close();
		    	
		} catch (IOException ioe) {
		    println("IO Exception, terminating program.");
		    System.exit(-1);
		}
	
    }
       
    
    /**
     * Creates a fresh BSF manager and JavaScript engine and drops the previous session, releasing
     * it only when locked. It clears the session objects and test counts, and replaces the
     * transaction listener after removing its registrations. Failing to load the engine exits the
     * JVM. perfLog and replayBuffer are left as they are.
     */
    public void initializeScripter() {
    
	    mgr = new BSFManager();
	    
	    js = null;
	    try {
	        js = mgr.loadScriptingEngine("javascript");
	    } catch (BSFException bse) {
	    	println("ERROR: Unable to load javascript engine.");
	        System.exit(-1);
	    }
	    
	    if (session != null) {
	    	disconnectFromSession(session);
	    	session = null;
	    }
	        
	    automation = null;
		data = null;
		loggercontrol = null;
		Object result = null;
		testResults = new Vector();
		totalTests = 0;
		totalTestSuccess = 0;
		totalTestFailed = 0;
		
		if (listener != null) {
		    listener.removeAllListeners();
		    listener = null;
		}
		listener = new ScriptListener();
	    
    }
   
    
    /**
     * Runs the buffered lines in their original order by calling processLine directly, so they are
     * not buffered a second time. Buffered "!think", "!test" and "!listen" lines run again too,
     * adding sleeps and test counts.
     */
    public void replay () {
	
	    Iterator it = replayBuffer.iterator();
	    while (it.hasNext()) {
	    	String line = (String) it.next();
	    	processLine (line);
	    }
	    
	}
   
    
    /**
     * Handles one input line. "#" lines are skipped, "!" lines go to processCommand, and the rest
     * are evaluated as JavaScript with a ";" appended. A result that is not undefined is bound
     * back into the engine, under the given name or a computed one. Only JavaScript lines are
     * timed into perfLog, and their time includes any retry waits.
     */
    public void processLine (String line) {
    
    	long startTime = 0;
		long stopTime = 0;
		
		startTime = System.currentTimeMillis();
		
		// Lines starting with # are comments, lines starting with ! are script commands
		if (line.startsWith ("#") || line.startsWith ("!")) {
			if (line.startsWith ("!")) {
			    processCommand (line);	
			}			
		} else {
			String varName = null;
			
			// In the "name=expression" form, the name before the first '=' becomes the variable
			// name and the rest is the expression. A line whose text before '=' is not a plain
			// name, or whose '=' is part of '==', is run whole: a comparison, a var declaration.
			if( line.matches("\\s*[\\w$]+\\s*=[^=].*") ) {
			    // "t = automation.getTransaction()" gives varName "t " and the expression "
			    // automation.getTransaction()". The name keeps its spaces; registerBean uses the
			    // same string both as the bean key and in the var statement.
			    String[] strings = line.split("=", 2);
			    varName = strings[ 0 ];
			    line = strings[ 1 ];
			}
			
			Object result = null;
			int retryCount = 0;
			boolean retry = true;
			while (retry)
			{
				retryCount++;
			try {
				result = js.eval ("", 0, 0, line+";");
				retry = false;
				stopTime = System.currentTimeMillis();
				logPerformanceData (startTime, stopTime, line);
				
				// Results whose class name contains "Undefined", as from a void call or a
				// declaration, are not bound and take no computed name.
				if (result != null) {
					if (result.getClass().getName().indexOf("Undefined") == -1) {
					    registerBean (result, varName, -1);	    
					}
				}
			} catch (BSFException bsfe) {
				println ("ERROR: Caught BSFException. Target Exception is " + bsfe.getTargetException());
				Throwable targetException = bsfe.getTargetException();
				if (targetException instanceof RemoteException)
				{
					// Only a RemoteException raised inside the script is retried, after 100 ms.
					// retryCount already counts the failed attempt, so with retryLimit 3 the line
					// runs at most three times. Any other error stops at once.
					if (retryCount < retryLimit)
					{
					    println ("*** RETRY:  process line. count=" + retryCount);
					    try {
					    	Thread.sleep (100);
					    } catch (InterruptedException e) {
					    	e.printStackTrace();
					    }					    
					    
					}
					else
					{
					    println ("*** TERMINATING RETRIES for:  " + line);
					    retry = false;						
					}
				}
				else
				{
					retry = false;
				}
				
				// With echo on, the trace goes to the console only; with echo off, it goes to the
				// output file if there is one.
				if (echo) {
					bsfe.getTargetException().printStackTrace();
				} else {
					if( fileout != null ) {
						bsfe.getTargetException().printStackTrace (fileout);		
					}				
				}
		    }
			}
		}
		
    }
    
    
    /**
     * Commands are matched by substring in a fixed order, and the first hit wins. A "!test" or
     * "!listen" line whose text contains "end" therefore ends the iteration instead. Commands that
     * match nothing are ignored.
     */
    public void processCommand (String line) {

    	if (line.indexOf ("failover") != -1) {
    		failover (line);
    	} else if (line.indexOf ("report") != -1) {
    		dumpPerformanceData();
    	} else if (line.indexOf ("end") != -1) {
    		terminateThread = true;
    	} else if (line.indexOf ("think") != -1) {
    		think (line);
    	} else if (line.indexOf ("random") != -1) {
    		random (line);
    	} else if (line.indexOf ("test") != -1) {
    		test (line);
    	} else if (line.indexOf ("listen") != -1) {
    		listen (line);
    	}
 
    }
    
    
    /**
     * "!think:1500" sleeps for 1500 ms. A missing, non-numeric or negative value raises an
     * exception that is caught and reported, and nothing else happens.
     */
    public void think (String line) {
		String[] parms = line.split (":");
		
		try {
		    int time = Integer.valueOf (parms[1]);
		    try {
		    	println ("Thinking... (" + time + ")");
		    	Thread.sleep (time);
		    } catch (InterruptedException ie) {		    	
		    }
		    
		} catch (Exception e) {
		    println ("Error thinking" + e);
		}	
    }
    
    /**
     * "!random:3000:500" sleeps for a value from getRandomNumber, here clamped to between 2000 and
     * 4000 ms. Errors are handled as in think.
     */
    public void random (String line) {
		String[] parms = line.split (":");
		
		try {
		    int mean = Integer.valueOf (parms[1]);
		    int deviation = Integer.valueOf (parms[2]);
		    
		    int time = (int) getRandomNumber (mean, deviation);
		    try {
		    	println ("Thinking... (" + time + ")");
		    	Thread.sleep (time);
		    } catch (InterruptedException ie) {		    	
		    }
		    
		} catch (Exception e) {
		    println ("Error thinking" + e);
		}	
    }
    
    
    /**
     * "!test:items:3" compares the transaction's item count as an integer. "!test:total:12.50"
     * compares the total text exactly, so "12.5" fails against "12.50". Each call that gets past
     * parms[1] counts one test; an unknown property, or any exception inside a check, counts as a
     * failure. parms[1] is read outside the try, so a "!test" without a colon throws out to run.
     */
    public void test (String line) {
		boolean testOK = false;
		String[] parms = line.split (":");
		String property = parms[1];
		println ("Performing test {" + line + "}");
		if (property.equalsIgnoreCase ("items")) {
			
		    try {
	    		SalesTransaction t = (SalesTransaction) automation.getTransaction();
	    		TransactionTotals totals = t.getTransactionTotals();
	    		String temp = totals.getTotalItems();
	    		int actualTotal = Integer.parseInt (temp);
	    		int testTotal = Integer.parseInt (parms[2]);
	    		
	    		if (actualTotal == testTotal) {
	    			testOK = true;
	    			println ("Passed! ");
	    		} else {
	    			println ("Failed: Actual total= " + actualTotal);
	    		}
		    		
		    } catch (Exception e) {
				println ("Failed: Exception occurred performing test {" + line + "} Exception=" + e);
		    }

		} else if (property.equalsIgnoreCase ("total")) {
			
		    try {
	    		SalesTransaction t = (SalesTransaction) automation.getTransaction();
	    		TransactionTotals totals = t.getTransactionTotals();
	    		String actualTotal = totals.getTotal();
	    		String testTotal = parms[2];
	    		
	    		if (actualTotal.equals (testTotal)) {
	    			testOK = true;
	    			println ("Passed! ");
	    		} else {
	    			println ("Failed: Actual total= " + actualTotal);
	    		}
		    		
		    } catch (Exception e) {
				println ("Failed: Exception occurred performing test {" + line + "} Exception=" + e);
		    }

		}	

		// The counts and result lines feed displayTestResults at the end of the iteration.
		totalTests++;
		if (testOK) {
			testResults.addElement ("TEST {" + line + "} OK");
			totalTestSuccess++;
		} else {
			testResults.addElement("TEST {" + line + "} *FAILED*");
			totalTestFailed++;
		}
    }
    

    /**
     * Accepts forms such as "!listen:add:transactionstatus" or "!listen:remove:transactiontotals";
     * other actions are ignored. A line with fewer than three parts throws at parms[2], and
     * nothing here catches it.
     */
    public void listen (String line) {
		String[] parms = line.split (":");
		String action = parms[1];		
		String eventType = parms[2];
		
		println ("Processing listen command {" + line + "}");
	
		// listen:add:transactionstatus
		if (action.equalsIgnoreCase ("add")) {
		    listener.addListener (eventType);
		} else if (action.equalsIgnoreCase ("remove")) {
		    listener.removeListener (eventType);
		}	
    }
    
    
    /**
     * "!failover(908)" moves to terminal 908 and "!failover(0)" to the next available session. The
     * top banner line is printed even when the parentheses are missing, after which nothing else
     * happens.
     */
    public void failover (String line) {
		int term1 = line.indexOf ("(");
		println ("#############################");
		int term2 = line.indexOf (")");
		
		if (term1 != -1 && term2 != -1) {
		    String term = line.substring (term1+1, term2);	
		    println ("## FAILOVER to term=" + term);
		    performFailover (term);
		    println ("#############################");
		} 	
    }
    
    
    /**
     * Entries take the form "line:elapsed", such as "automation.getTransaction():35". perfLog is
     * never cleared, so "!report" shows every entry since the thread started, replays included.
     */
    public void logPerformanceData (long startTime, long stopTime, String line) {
		long elapsed = stopTime - startTime;
		String msgEntry = line + ":" + String.valueOf(elapsed);
	
		perfLog.addElement (msgEntry);
	
		println(aefPrompt+"ELAPSED (ms) = "+elapsed);	
    }
    
    
    /**
     * Prints every entry, then sums only the entries containing "addItem", taking the field after
     * the first colon as milliseconds. Entries of 40 and 60 give a total of 100, a max of 60 and
     * an average of 50.0. A line whose own text holds a colon shifts that field and its parse
     * fails, but the item is still counted, since totalItems is raised first.
     */
    public void dumpPerformanceData() {
		int totalItems = 0;
		int totalItemTime = 0;
		int maxItemTime = 0;
		double avgItemTime = 0;
		
		println ("==========================");
		println ("= performance data       =");
		println ("==========================");
	
		Iterator it = perfLog.iterator();
	    while (it.hasNext()) {  
	    	String msg = (String) it.next();
	    	println(msg);
	    	
	    	if (msg.indexOf ("addItem") != -1) {
	    		try {
	    			totalItems++;
	    			String[] parsed = msg.split(":");
	    			int time = Integer.valueOf (parsed[1]);
	    			totalItemTime = totalItemTime + time;
	    			if (time > maxItemTime) {
	    				maxItemTime = time;
	    			}
	    		} catch (Exception e) {
	    			println ("Error parsing perf data" + e);
	    		}
	        } 
	    }
	
	    if (totalItems > 0) {
	    	println ("==========================");
	    	avgItemTime = (double) totalItemTime / totalItems;
	    	println ("  Total items     = " + totalItems);
	    	println ("  Total item time = " + totalItemTime);
	    	println ("  Max item time   = " + maxItemTime);
	    	println ("  Avg item time   = " + avgItemTime);
	    }	
	    println ("==========================");
    }
    
    
    /**
     * Prints the totals and every recorded result line, or a note when no "!test" line ran in this
     * iteration.
     */
    public void displayTestResults() {
	
		if (totalTests > 0) {
		    println ("==========================");
		    println ("= Test Results           =");
		    println ("==========================");
		    println ("Total tests:  " + totalTests);
		    println ("Total failed: " + totalTestFailed);
		    Iterator it = testResults.iterator();
		    while (it.hasNext()) {
		    	String msg = (String) it.next();
		    	println (msg);
		    }
		    println ("==========================");	    
		} else {
		    println ("No tests defined for this script");
		}
    }
    
    
    /**
     * Scripts call this as script.explain(obj). It prints the declared methods of the object's
     * class, and of each superclass, while the class name holds the AEF package prefix; it stops
     * at the first class outside that prefix or at the top of the hierarchy. Text from " throws"
     * on is cut, so "public void a() throws X" prints as "public void a()". Output goes straight
     * to System.out, bypassing the output file and the echo setting.
     */
    public void explain (Object target) {
	
    	Class c = target.getClass();
    	String classname = c.getName();
    	
    	while (classname.indexOf ("com.ibm.retail.AEF") > -1) {
    	
	    	System.out.println ("\n---------------------------------------------------------------");
	    	System.out.println ("Methods for " + classname + ":");
	    	System.out.println ("---------------------------------------------------------------\n");
	    	
		    try {
		    	Method[] m = c.getDeclaredMethods();
		    
		    	for (int i=0; i < m.length; i++) {
		    		String methodStr = m[i].toString();
		    		int idx = methodStr.indexOf ("throws");
		    		if (idx > -1) {
		    			methodStr = methodStr.substring (0, idx-1);
		    		}
		    		System.out.println (methodStr + "\n");
		    	}
		    } catch (Throwable e) {
				System.err.println (e);
		    }
	    
	    	c = c.getSuperclass();
	    	if (c != null) {
	    		classname = c.getName();
	    	} else {
	    		classname = "";
	    	}   	
    	}
    }
  
    
    /**
     * Binds a script result into the engine. Collections and iterators are flattened, each element
     * bound by a recursive call with the index raised by one, so a list assigned as "items = ..."
     * binds items0, items1 and so on; an iterator is consumed in the process. Without a variable
     * name, the class name is mapped to a short type name and a per-type counter is appended, for
     * example salestransaction0 and then salestransaction1.
     */
    public void registerBean (Object result, String varName, int collectionIndex) {
	
		String fullclassname = null;
		Integer index = null;
		String classname = null;
		boolean computedName = false;
		
		if (result instanceof Collection) {
			Iterator iter = ((Collection) result).iterator();
			int colIdx = collectionIndex;
		    while (iter.hasNext()) {
		    	colIdx++;
		    	registerBean (iter.next(), varName, colIdx);		
		    }
		    return;
		}
	
		if (result instanceof Iterator) {
		    Iterator iter = (Iterator) result;
		    int colIdx = collectionIndex;
		    while (iter.hasNext()) {
		    	colIdx++;
		    	registerBean (iter.next(), varName, colIdx);		
		    }    
		    return;
		}
		
		String instanceName;
		
		// Script set a variable name
		if (varName != null) {
		    fullclassname = result.getClass().getName();
		    int variableIndex = collectionIndex;
		    if (variableIndex < 0) {
		    	instanceName = varName;
		    } else {
		    	instanceName = varName + new Integer (variableIndex);
		    }
		    
		} else {
		    // Computed class name
			classname = result.getClass().getName();
			fullclassname = classname;
		    println ("classname = " + classname);
		    // The first substring that matches wins, so longer names are tested before the names
		    // they contain, for example "OperatorInfo" before "Operator". A class that matches
		    // none keeps its full name.
		    if (classname.indexOf ("OperatorInfo") > -1) {
		    	classname = "operatorinfo";
		    } else if (classname.indexOf ("OperatorAuthorization") > -1) {
		    	classname = "operatorauthorization";
		    } else if (classname.indexOf ("Operator") > -1) {
		    	classname = "operator";
		    } else if (classname.indexOf ("SalesTransactionInfo") > -1) {
		    	classname = "salestransactioninfo";
		    } else if (classname.indexOf ("SalesTransaction") > -1) {
		    	classname = "salestransaction";
		    } else if (classname.indexOf ("TransactionInfo") > -1) {
		    	classname = "transactioninfo";
		    } else if (classname.indexOf ("TransactionTotals") > -1) {
		    	classname = "transactiontotals";
		    } else if (classname.indexOf ("ItemInfo") > -1) {
		    	classname = "iteminfo";
		    } else if (classname.indexOf ("ItemIdentifier") > -1) {
		    	classname = "itemidentifier";
		    } else if (classname.indexOf ("TransactionIdentifier") > -1) {
		    	classname = "transid";
		    } else if (classname.indexOf ("LineItemInfo") > -1) {
		    	classname = "lineiteminfo";
		    } else if (classname.indexOf ("LineItem") > -1) {
		    	classname = "lineitem";
		    } else if (classname.indexOf ("Item") > -1) {
		    	classname = "item";
		    } else if (classname.indexOf ("Transaction") > -1) {
		    	classname = "transaction";
		    } else if (classname.indexOf ("String") > -1) {
		    	classname = "string";
		    } else if (classname.indexOf ("CreditInfo") > -1) {
		    	classname = "creditinfo";
		    } else if (classname.indexOf ("CreditTender") > -1) {
		    	classname = "credittender";
		    } else if (classname.indexOf ("DiscountInfo") > -1) {
		    	classname = "discountinfo";
		    } else if (classname.indexOf ("Discount") > -1) {
		    	classname = "discount";
		    } else if (classname.indexOf ("PointsInfo") > -1) {
		    	classname = "pointsinfo";
		    } else if (classname.indexOf ("Points") > -1) {
		    	classname = "points";
		    } else if (classname.indexOf ("CouponInfo") > -1) {
		    	classname = "couponinfo";
		    } else if (classname.indexOf ("Coupon") > -1) {
		    	classname = "coupon";
		    } else if (classname.indexOf ("Workstation") > -1) {
		    	classname = "workstation";
		    } else if (classname.indexOf ("Customer") > -1) {
		    	classname = "customer";
		    } else if (classname.indexOf ("Integer") > -1) {
		    	classname = "int";
		    } else if (classname.indexOf ("Boolean") > -1) {
		    	classname = "bool";
		    } else if (classname.indexOf ("Date") > -1) {
		    	classname = "date";
		    } else if (classname.indexOf ("AEFSession") > -1) {
		    	classname = "session";
		    } else if (classname.indexOf ("WeeklyInterval") > -1) {
		    	classname = "weeklyinterval";
		    }
		    
		    // Keep track of how many objects of this type in indexes
		    index = (Integer) indexes.get(classname);
		    // The first object of a type gets index 0.
		    if (index == null) {
		    	index = new Integer (0);
		    }
		    instanceName = classname + index;
		    computedName = true;
		}
		
		// Register the results object in BSF to script engine
		mgr.registerBean (instanceName, result);
		
		// Make up a script line to assign the results to a javascript object
		try {
		    // For instanceName "t" this evaluates var t = bsf.lookupBean ("t"); and fetches the
		    // bean registered just above under the same key.
		    String statement = "var " + instanceName + " = bsf.lookupBean (\"" + instanceName +"\");";
		    result = js.eval ("", 0, 0, statement);
		    println ("new object = " + instanceName + ", classname = " + fullclassname);     
		    // The counter is raised only after the binding succeeds, so a failed statement leaves
		    // the index free for the next object of that type.
		    if (computedName) {
		    	// Update the object type counter
			    index = new Integer (index.intValue()+1);
			    indexes.put (classname,index);
		    }
		} catch (BSFException bsfe) {
		    println("ERROR: Caught BSFException. Target Exception is " + bsfe.getTargetException());
		}   
    }

    
    /**
     * Sets server, leaving it null on any failure, which makes run skip the iteration. A null
     * remoteURL becomes "aefbase" for every thread, since the field is static.
     */
    public void getSessionServer () {
		// Get reference to session server RMI targeted object	
		if (remoteURL == null) {
			remoteURL = "aefbase";
		}
		try {
			println ("-> retrieve SessionServer: " + remoteURL);
			
			server = null;
			if (remoteURL.equalsIgnoreCase("aefbase")){
			    println ("-> create AEFBase ");
	    		// "aefbase", in any letter case, uses the session server of the in-process AEFBase
	    		// singleton; any other value is looked up through java.rmi.Naming.
	    		server = AEFBase.getInstance().getSessionServer();
	    		if (server == null)
	    		{
		    		println( "-> *** server is null ");
	    		}
			}
			else {
			    println ("-> use RMI lookup ");
	    		server = (SessionServer) Naming.lookup (remoteURL);			    
			}
			
		} catch (RemoteException re) {		
		    println ("getSessionServer() RemoteException : " + re);
		    println (" ");
			return;
		} catch (NotBoundException nbe) {		    
		    println ("getSessionServer() NotBoundException : " + nbe.getMessage());
		    return;
		} catch (MalformedURLException mfe) {		    
		    println ("getSessionServer() MalformedURLException : " + mfe.getMessage());
		    return;
		} catch (AEFException ae) {		    
		    println ("getSessionServer() AEFException : " + ae.getMessage());
			return;
		} catch (Exception e) {
		    println ("getSessionServer() Unexpected Exception : " + e);
			return;
		} finally {
			// The finally block also runs after the returns in the catches, so every failure path
			// prints this line too.
			if (server == null) {
			    println ("failed to get session server ");
			}
		}
    }
    
    
    /**
     * The current session's transaction listeners are removed and the session is released first;
     * "0" asks for the next available session. On success the session objects are fetched again,
     * bound under the same script names, and every buffered line except failover and end lines is
     * run again on the new session, which adds its listeners again.
     */
    public void performFailover (String termNumber) {
		listener.removeAllListeners();
		releaseSession();
	
		String termNumberStr = termNumber;
		
		// "0" uses connectToSession(null), the untimed any-available call, which marks the session
		// locked whatever timeout is configured.
		if (termNumber.equalsIgnoreCase ("0")) {
			termNumberStr = "next available";
			connectToSession (null);
		} else {
		    connectToSession (termNumber);
		}
	
		// The session field, not connectToSession's return value, decides here; both come from the
		// same result.
		if (session != null) {
		    boolean ok = getSessionObjects();
		    if (ok) {
		    	ok = registerSessionObjects();
			    if (ok) {
			    	replay();
			    } else {
			    	println ("! ERROR in failover():  could not register session objects");
			    }
		    } else {
		    	println ("! ERROR in failover():  could not get session objects");
		    }
		} else {
		    println ("! ERROR in failover():  could not get new session = " + termNumberStr);
		}    
    }

    
    /**
     * Releases only a session marked locked, that is, one taken from the available pool; a session
     * obtained by terminal number is left as it is. Errors are printed, not thrown.
     */
    public void disconnectFromSession (AEFSession sess) {
	    try {
	    	if (sess != null) {
		    	if (locked) {
		    	    println ("-> release session ");
				    sess.release();
		    	}	    	
	    	} 
	    } catch (RemoteException re) {
	    	println ("RemoteException " + re);
	    } catch (AEFException ae) {
	    	println ("AEFException " + ae);
	    }
    }
    
    
    /**
     * The parameter shadows the field. The current session and its status listener are dropped
     * first. Null takes any available session, locked. With a timeout, a value containing "any",
     * such as any3, takes an available session with that timeout, locked; any other value asks for
     * that terminal, unlocked, and both then wait for readiness. Without a timeout, the same two
     * calls are made untimed and there is no wait. Returns true whenever a session was obtained,
     * ready or not.
     */
    public boolean connectToSession (String terminalParm) {
	
		boolean connected = false;
		
		if (server != null) {    
		    
			// Disconnect existing session
		    if (session != null) {
		    	disconnectFromSession (session);
		    	session = null;
		    }
		    // The old session's status listener goes with it.
		    if (statusProxy != null) {
		    	try {
		    		statusProxy.removeListener();
		    	} catch (Exception e) {
		    		println ("-> could not remove the session status listener: " + e);
		    	}
		    	statusProxy = null;
		    }
		    
		    try {	    
		    	
				if (terminalParm == null) {
				    // Get any available session
				    terminalParm = "LOCAL_SESSION";
				    session = server.getAvailableSession();
				    locked = true;
				    
				} else {				    
				    
				    locked = false;
				    if (timeOutStr != null) {
				    	// A non-numeric timeout throws NumberFormatException, which neither catch
				    	// below handles, so it reaches run's Throwable handler.
				    	int timeOut = Integer.parseInt (timeOutStr);
				    	println ("-> using timeout value = " + timeOut);
				    	if (terminalParm.indexOf ("any") != -1) {
				    		session = server.getAvailableSession (timeOut);
				    		locked = true;
				    	} else {
				    	    session = server.getSession (terminalParm, timeOut);				    	    
				    	}

				    	// Wait until the session reports ready
				    	if (session != null)
				    	    {
					    	// The status proxy is attached before waiting, so status updates are
					    	// printed while waiting. The loop checks readiness, then waits up to
					    	// 5000 ms for each counter value 0 through 20: at most 21 waits, about
					    	// 105 seconds.
					    	if (!session.isReady())
					    	    {
					    		statusProxy = new SessionStatusListenerProxy (session, this);
					    		
					    		println(" ");
					    		println("["+terminalParm+"]" + " Waiting for session ready: ");
					    		int counter = 0;
					    		do {
						    		if (session.isReady()) {
						    			break;
						    		}
						    		println("["+terminalParm+"]" + " wait for 5 seconds #"+counter);
						    		session.waitUntilReady (5000);				    			
					    		} while (++counter <= 20);
					    	    }
					    	
					    	// A session that is still not ready is kept, and the method still
					    	// returns true.
					    	if (session.isReady()) {
					    		println(" ");
					    		println("["+terminalParm+"]" + " Session ready. ");				    		    
					    	} else {
					    		println(" ");
					    		println("["+terminalParm+"]" + " ** ERROR: Session is not ready. ");
					    	}
				    	    }
				    	else
				    	{
				    		println( "["+terminalParm+"]" + " ** NULL SESSION ** -> failed to get terminal session="+terminalParm);
				    	}
				    } else {
				    	if (terminalParm.indexOf ("any") != -1) {
				    		// Get an available session from the server
				    		session = server.getAvailableSession();
				    		locked = true;
				    	} else {
				    	    session = server.getSession (terminalParm);
				    	}
				    }
				}
			} catch (RemoteException re) {
			    println( " ** REMOTE EXCEPTION ** -> failed to get terminal session="+terminalParm);
			    println( "                        -> exception="+re);
			} catch (AEFException ae) {
			    println( " ** AEF EXCEPTION ** -> failed to get terminal session="+terminalParm);
			    println( "                     -> exception text="+ae.getDescription());
			    println( "                     -> error code="+ae.getErrorCode());
			    println( "                     -> extended error code="+ae.getErrorCodeExtended());
			}
		    
		    if (session != null) {
		   	 	connected = true;
		   	}
	   	
		} else {
		    println ("-> connect to session failed, no server ");
		}
		
		return connected;
    }
  
    
    /**
     * Requires server and session to be set. The fields are cleared first, so a failure leaves
     * automation null unless the call that threw came after it was set. Returns false on a
     * RemoteException or AEFException so that run can retry.
     */
    public boolean getSessionObjects () {
		
		boolean result = true;
		
		// Get references to automation and data objects on the session
		automation = null;
		data = null;
		loggercontrol = null;
		
		try {
			println("-> got AEFSession for terminal: "+session.getTerminalNumber());
		
		    // Logger control comes from the server, not from the session.
		    loggercontrol = server.getLoggerControl();
		    println("-> got logger control! ");
		    
		    automation = session.getPOSAutomationProvider();
		    println("-> got automation provider! ");
		    
		    data = session.getPOSDataProvider();
		    println("-> got data provider! ");
		
		    println("----------------------------------");
		} catch (RemoteException re) {
			result = false;
		    println(" ** REMOTE EXCEPTION ** -> failed to get session objects");
		    println("                        -> exception="+re);
		} catch (AEFException ae) {
			result = false;
		    println(" ** AEF EXCEPTION ** -> failed to get session objects");
		    println( "                     -> exception text="+ae.getDescription());
		    println( "                     -> error code="+ae.getErrorCode());
		    println( "                     -> extended error code="+ae.getErrorCodeExtended());
		}
		
		return result;
    }
  
    
    /**
     * Binds the current session, data and automation under fixed script names, replacing any
     * earlier bindings, so scripts reach the new session after a failover. The first failed
     * evaluation stops the remaining bindings and returns false.
     */
    public boolean registerSessionObjects () {
	
		boolean rc = true;		
		
		// Register some useful objects
		try {
		    Object result = null;
			String objName = null;
			
		    mgr.registerBean("session", session);
		    result = js.eval("", 0, 0, "var session = bsf.lookupBean (\"session\");");
		    println("new object = " + "session");		
	
		    objName = "data";
		    mgr.registerBean(objName, data);
		    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
		    println("new object = " + "data");
	
			objName = "automation";
		    mgr.registerBean(objName, automation);
		    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
		    println ("new object = " + "automation");
		
		} catch (BSFException bsfe) {
			rc = false;
		    println("ERROR: Caught BSFException. Target Exception is " + bsfe.getTargetException());
		}
	
		return rc;
    }
    
    
    /**
     * Binds the objects every script can use: logger control, this script (for script.explain,
     * script.execute and script.replay), the standard streams, and ready-made sample identifiers
     * for item, transaction, loyalty, credit, MSR credit and operator. It runs once per iteration
     * and not on failover, so loggercontrol stays the object bound at the start of the iteration.
     * A BSF failure stops the remaining bindings.
     */
    public void registerScriptObjects() {

	try {
		Object result = null;
		String objName = null;
	    
	    mgr.registerBean( "loggercontrol", loggercontrol);
	    result = js.eval( "", 0, 0, "var loggercontrol = bsf.lookupBean (\"loggercontrol\");");
	    println ("new object = " + "loggercontrol");		

		objName = "script";
	    mgr.registerBean(objName, this);
	    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
	    println ("new object = " + "script");

		mgr.registerBean("stdout", System.out);
	    result = js.eval("", 0, 0, "var stdout = bsf.lookupBean (\"stdout\");");
	    println("new object = stdout");
	    
	    mgr.registerBean("stderr", System.err);
	    result = js.eval("", 0, 0, "var stderr = bsf.lookupBean (\"stderr\");");
	    println("new object = stderr");
	    
	    objName = "itemid";
	    mgr.registerBean(objName, new ItemIdentifierImpl ("1", "velocity"));
	    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
	    println("new object = itemid");

	    objName = "transid";
	    mgr.registerBean(objName, new TransactionIdentifierImpl ());
	    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
	    println("new object = transid");
	    
		objName = "loyaltyid";
	    mgr.registerBean(objName, new LoyaltyIdentifierImpl ("90000000001"));
	    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
	    println("new object = loyaltyid");
	    
		objName = "creditid";
	    mgr.registerBean(objName, new CreditIdentifierImpl ("15.00", "visa", "123456999", "1004"));
	    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
	    println("new object = creditid");
	    
		objName = "msrcreditid";
		// The track data is passed as byte arrays; only track 2 is given, and tracks 1 and 3 are
		// null.
		byte [] track1Data = null;
		byte [] track2Data = {0x04,0x00,0x03,0x05,0x00,0x00,0x00,0x00,
			 0x01, 0x01,0x01,0x01,0x04,0x00,0x02,0x03,
			 0x0d, 0x00,0x04,0x00,0x07,0x01, 0x00,0x01,
			 0x00,0x00,0x00,0x00,0x00,0x07,0x02,0x04,
			 0x00,0x00,0x00,0x00, 0x00};
		byte [] track3Data = null;
	    mgr.registerBean(objName, new MSRCreditIdentifierImpl ("15.00", "visa", track1Data, track2Data, track3Data));
	    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
	    println("new object = msrcreditid");

	    // Register OperatorIdentifier 
	    objName = "opid";
	    mgr.registerBean(objName, new OperatorIdentifierImpl ("1", "1"));
	    result = js.eval("", 0, 0, "var "+objName+" = bsf.lookupBean (\""+objName+"\");");
	    println("new object = opid");
	
	} catch (BSFException bsfe) {
	    println("ERROR: Caught BSFException. Target Exception is " + bsfe.getTargetException());
	} 
    }
  
    
    /**
     * Runs on each iteration. It closes the previous file reader, wraps System.in again, and when
     * fileParm is set opens that file and reads from it first. fromFile controls whether run
     * prints a prompt before the first line. An input file that cannot be opened exits the JVM.
     */
    public void initializeInputStream() {
		System.out.println( "initializeInputStream ");
		if (filein != null) {
			try{
				filein.close();
				filein = null;
		    } catch (IOException ioe) {
		    
		    }
		}		
		
		// Use System.in as input initially
		InputStream inputStream = System.in;
		InputStream fileInputStream = null;
		filein = null;
		fromFile = false;
		
		// Each call wraps System.in in a new reader; every thread reading the console shares the
		// same underlying stream.
		stdin = new BufferedReader(new InputStreamReader(inputStream));
		in = stdin; 
		
		if (fileParm != null) {
		    try {		    
		    	fileInputStream = new FileInputStream (fileParm);
		    	fromFile = true;
		    	filein = new BufferedReader (new InputStreamReader (fileInputStream));
		    	in = filein;
		    	    
		    } catch (IOException ioe) { 
		    	System.err.println ("ERROR: Unable to open "+fileParm);
		    	System.exit (-1);
		    }
		}
    }
  
    
    /**
     * Called once per thread, at the start of run, so every iteration and failover writes to the
     * same file. FileWriter truncates an existing file, and the autoflush PrintWriter flushes on
     * each println. A file that cannot be created exits the JVM.
     */
    public void initializeOutputStream() {
		
		// Reroute output stream to a file
		OutputStream fileOutputStream= null;
		
		toFile = false;
		
		if (outFile != null) {
		    try {
		    	toFile = true;
		    	fileout = new PrintWriter (new FileWriter (outFile), true);
		    } catch (IOException ioe) { 
		    	System.err.println("ERROR: Unable to create "+outFile);
		    	System.exit(-1);
		    }	
		}
		
    }
   
    
    public void println (String msg) {
	
		// The file check and the console check are independent. A message can go to both, to
		// either, or, with echo off and no output file, nowhere.
		if (toFile) {
		    fileout.println (msg);
		}
		if (echo) {
		    System.out.println(msg);
		}
    }

    
    /**
     * Only locked sessions, the ones taken as any-available, are released. The output file stays
     * open, so a failover's output goes on to it; the shutdown hook closes it.
     */
    public void releaseSession() {
    	println("Releasing session...");
	
		if (session != null) {
		    try {
		    	if (locked) {
				    session.release();
		    	    
				    println("Session released.");
		    	} else {
		    		println ("no lock on session");
		    	}
		    	
		    } catch (Exception e) {
		    	println("Exception releasing session.");	
		    }
	
		} else {
		    println("Session could not be released -- null session");
		}
    }

    
    /**
     * Called through the status proxy that connectToSession attaches while it waits for readiness.
     */
    public void sessionStatusChanged (SessionStatusEvent evt) {
	    println("["+terminalParm+"]" + " ### Session status update: " + evt.getDescription() + " PCT="+evt.getPercentComplete()+"%");
    }
	
    public void sessionReady (SessionStatusEvent evt) {
	    println("["+terminalParm+"]" + " ### Session ready! ");
    }
    
    public void sessionEnded (SessionStatusEvent evt) {
	    println("["+terminalParm+"]" + " ### Session ended! ");
    }


	/**
	 * One instance is registered by the first constructor, and its run works on every script in
	 * the static scriptList.
	 */
	static class ShutdownHook extends Thread {
	    private final AEFScript script;
	
	    public ShutdownHook (AEFScript script) {
	        this.script = script;
	    }
	    
	    /**
	     * Runs on JVM exit, including the System.exit calls on fatal errors, releases the locked
	     * sessions of all scripts and closes their output files.
	     */
	    public void run() {
	    	System.out.println ("Ending AEFScript...");
			Iterator it = scriptList.iterator();
			while (it.hasNext()) {
				AEFScript nextScript = (AEFScript) it.next();
				nextScript.releaseSession();    
				if (nextScript.fileout != null) {
				    nextScript.fileout.close();
				}
			}
	    }   
	}
    
	
    /**
     * As an inner class it uses the outer thread's data provider and println. It holds at most one
     * proxy per event kind. run replaces the listener on each iteration, and performFailover
     * removes its registrations before switching sessions.
     */
    class ScriptListener implements TransactionStatusListener, TransactionTotalsListener {
	
		/**
		 * Null means not registered. This statusProxy is separate from the outer class's
		 * statusProxy, which tracks session status.
		 */
		TransactionTotalsListenerProxy totalsProxy = null;
		TransactionStatusListenerProxy statusProxy = null;
		
		public ScriptListener () {
		}
		
		// Supported listeners:
		//   transactiontotals
		//   transactionstatus
		public void addListener (String listenerName) {
		    // Registers with the current data provider, so getSessionObjects must have run first.
		    // Adding a listener that is already registered is refused with a message.
		    try {
				if (listenerName.equalsIgnoreCase ("transactiontotals")) {
				    if (totalsProxy == null) {
				    	totalsProxy = new TransactionTotalsListenerProxy (data, this);		
				    } else {
				    	println ("ERROR: Can not add. Listener is already registered: "+listenerName);
				    } 
				} else if (listenerName.equalsIgnoreCase ("transactionstatus")) {
				    if (statusProxy == null) {
				    	statusProxy = new TransactionStatusListenerProxy (data, this);		
				    } else {
				    	println ("ERROR: Can not add. Listener is already registered: "+listenerName);
				    } 
				}  else {
				    println ("ERROR: unsupported listener: "+listenerName);
				}
		    } catch (RemoteException re) {
				println ("ERROR: RemoteException. Can not add "+listenerName+".  Exception="+re);		    
		    } catch (AEFException ae) {
				println ("ERROR: AEFException. Can not add "+listenerName+".  Exception="+ae);
		    }
		}
		
		public void removeListener (String listenerName) {
	
		    // Names are matched ignoring case; removing a listener that is not registered is
		    // reported and changes nothing.
		    try {
				if (listenerName.equalsIgnoreCase ("transactiontotals")) {
				    if (totalsProxy != null) {
				    	totalsProxy.removeListener();
				    	totalsProxy = null;
				    } else {
				    	println ("ERROR:  Can not remove. Listener is not registered: "+listenerName);
				    } 
				} else if (listenerName.equalsIgnoreCase ("transactionstatus")) {
				    if (statusProxy != null) {
				    	statusProxy.removeListener();
				    	statusProxy = null;
				    } else {
				    	println ("ERROR:  Can not remove. Listener is not registered: "+listenerName);
				    } 
				}  else {
				    println ("ERROR: unsupported listener: "+listenerName);
				}
		    } catch (RemoteException re) {
				println ("ERROR: RemoteException. Can not remove "+listenerName+".  Exception="+re);		    
		    } catch (AEFException ae) {
				println ("ERROR: AEFException. Can not remove "+listenerName+".  Exception="+ae);
		    }
		}
		
		public void removeAllListeners () {
	
		   // The proxies are removed in turn; if the first removal throws, the second is not
		   // attempted and stays set.
		   try {
				if (totalsProxy != null) {
				    totalsProxy.removeListener();
				    totalsProxy = null;
				}    
				if (statusProxy != null) {
				    statusProxy.removeListener();
				    statusProxy = null;
				}
		    } catch (RemoteException re) {
				println ("ERROR: RemoteException. Can not remove all listeners.  Exception="+re);		    
		    } catch (AEFException ae) {
				println ("ERROR: AEFException. Can not remove all listeners. Exception="+ae);
			}
		}
		
		public void transactionStatusEventOccurred (TransactionStatusEvent evt) throws RemoteException {
		    // Events only print their type fields through the outer println.
		    println ("---> LISTENER: transactionStatusEventOccurred");
		    println ("--->    Event type: " + evt.getEventType());
		    println ("--->    Trans type: " + evt.getType());
		}
	
		public void totalsChanged (TransactionTotalsEvent evt) throws RemoteException {
		    println ("---> LISTENER: totalsChanged");
		    println ("--->    Total: " + evt.getTotal());
		    println ("--->    Tax:   " + evt.getTax());
		}
    }
 
    
    /**
     * Per-type counters for computed bean names, keyed by short type name and reset on each
     * iteration.
     */
    protected Hashtable indexes;
	/**
	 * Null when no term: argument was given.
	 */
	protected String terminalParm;
	protected String fileParm;
	protected String outFile;
	protected String aefPrompt;
	/**
	 * Both are recreated on each iteration by initializeScripter.
	 */
	protected BSFManager mgr;    
	protected BSFEngine js;	
	
	
	/**
	 * Set by "!end", read by the read loop and cleared at the start of each iteration.
	 */
	protected boolean terminateThread = false;
	/**
	 * Counts the lines processed while echo is off; it is never reset.
	 */
	protected int counter;
	
	/**
	 * Taken from the loop: argument; loopCounter counts the iterations started so far.
	 */
	protected int totalRuns;

	protected int loopCounter;
	
	boolean fromFile = false;
	boolean toFile = false;
	/**
	 * in points to either filein or stdin; filein is non-null only while an input file is open.
	 */
	protected BufferedReader in;
	protected BufferedReader filein;
	protected PrintWriter fileout;
	protected BufferedReader stdin;
	protected SessionServer server;
	protected AEFSession session;
	protected POSAutomationProvider automation;
	protected POSDataProvider data;
	protected LoggerControl loggercontrol;
	protected SessionStatusListenerProxy statusProxy;
	protected ScriptListener listener;
	
	/**
	 * Holds every line read from input except failover lines and lines starting with "!end",
	 * including "#" and other "!" lines. Lines are only added, and replay runs all of them.
	 */
	protected Vector replayBuffer = new Vector();
	protected Vector perfLog = new Vector(); 
	protected Vector testResults = new Vector();
	protected int totalTests;
	protected int totalTestSuccess;
	protected int totalTestFailed;
	
	/**
	 * Set by the first constructor; later instances see it non-null and register no further hook.
	 */
	public static ShutdownHook hook = null;
	
	/**
	 * True only when the current session came from getAvailableSession; releaseSession and
	 * disconnectFromSession release the session only in that case.
	 */
	protected boolean locked;
	
	/**
	 * Filled by main before the threads are joined; the shutdown hook walks it to release sessions
	 * and close files.
	 */
	protected static Vector scriptList = new Vector();
	
}
