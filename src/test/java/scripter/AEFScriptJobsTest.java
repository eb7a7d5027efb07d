/*
 * Runs the script tool as aefscript starts it, each test in a child JVM because the tool calls
 * System.exit, and checks the console output and the per-terminal log files. Scripts are written
 * into a temporary folder and passed with "in:". Log files are named from the "out:" prefix plus
 * "_" and the terminal number plus ".log". Runs cover interactive input, a single terminal, a
 * terminal range, any-free sessions, a missing input file and a remote server.
 */
package scripter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.ChildJvm;

/** The script runner's jobs, run as aefscript starts it, each in a child JVM (it calls System.exit). */
public class AEFScriptJobsTest {

    /**
     * Four lines that reset the session, log on, start a transaction held as t and add item 1.
     * Each test appends its own commands and a closing "!end".
     */
    static final String SALE = "automation.initialize(1)\nautomation.logon()\nt = automation.startTransaction()\nt.addItem(\"1\")\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text into a new file in the rule's temporary folder, which is removed after each
     * test, and returns its path for an "in:" argument.
     */
    private String script(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes());
        return file.getPath();
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void interactiveLinesRunAgainstTheSession() throws Exception {
        // The script arrives on standard input. The prompt shows the terminal number, and each
        // result is announced with the variable name it was given.
        String output = ChildJvm.runWithInput(SALE + "!end\n", "aefscript", "term:001");
        assertTrue(output, output.contains("AEF [001] >"));
        assertTrue(output, output.contains("new object = operator0, classname = com.ibm.retail.AEF.automation.Operator"));
        assertTrue(output, output.contains("new object = t , classname = com.ibm.retail.AEF.automation.SalesTransactionImpl"));
        assertTrue(output, output.contains("new object = item0, classname = com.ibm.retail.AEF.automation.Item"));
        assertTrue(output, output.contains("<*>Script ended<*>"));
    }

    @Test
    public void fileRunWithTestsListenersReportAndFailover() throws Exception {
        String in = script("# comment\n!listen:add:transactiontotals\n!listen:add:transactionstatus\n" + SALE
            + "t.addItem(\"2\")\n!test:items:2\n!test:total:5.68\n!test:total:5.00\n!listen:remove:transactiontotals\n"
            + "!think:300\n!random:300:100\n!report\nscript.explain(automation)\n!failover(002)\n!end\n");
        // Only a prefix: the tool appends "_001.log" for terminal 001, which is the file read
        // next.
        String out = folder.getRoot() + "/run";
        String output = ChildJvm.run("aefscript", "term:001", "in:" + in, "out:" + out);
        String log = read(out + "_001.log");
        assertTrue(log, log.contains("---> LISTENER: totalsChanged\n--->    Total: 5.68"));
        assertTrue(log, log.contains("--->    Event type: transactionStart"));
        assertTrue(log, log.contains("Thinking... (300)"));
        assertTrue(log, log.contains("  Total items     = 2"));
        assertTrue(log, log.contains("Processing listen command {!listen:remove:transactiontotals}"));
        assertTrue(log, log.contains("-> got AEFSession for terminal: 002"));
        assertTrue(output, output.contains("Methods for com.ibm.retail.AEF.automation.POSAutomationProviderImpl:"));
        assertTrue(output, output.contains("## FAILOVER to term=002"));
        assertTrue(output, output.contains("-> got AEFSession for terminal: 002"));
        assertTrue(output, output.contains("Total tests:  6\nTotal failed: 2\nTEST {!test:items:2} OK\nTEST {!test:total:5.68} OK\nTEST {!test:total:5.00} *FAILED*"));
    }

    @Test
    public void multiSessionRunsEachTerminalToItsOwnLog() throws Exception {
        String in = script(SALE + "!test:items:1\nautomation.initialize(1)\n!end\n");
        String out = folder.getRoot() + "/run";
        // "term:001-002" runs both terminals and "loop:2" runs the script twice on each, so each
        // terminal's log should show a second iteration and the test result twice.
        String output = ChildJvm.run("aefscript", "term:001-002", "in:" + in, "out:" + out, "loop:2", "echo:false");
        assertTrue(output, output.contains("[session:001 lines processed:10]"));
        assertTrue(output, output.contains("[session:002 lines processed:10]"));
        for (String terminal : new String[] {"001", "002"}) {
            String log = read(out + "_" + terminal + ".log");
            assertTrue(log, log.contains("-> got AEFSession for terminal: " + terminal));
            assertTrue(log, log.contains(" **** Starting iteration: 2"));
            // Splitting on the OK line and subtracting one counts how often it appears: two, one
            // per iteration.
            assertEquals(log, 2, log.split("TEST \\{!test:items:1\\} OK").length - 1);
        }
    }

    @Test
    public void anyTwoSessionsAreTakenAndReleased() throws Exception {
        // "term:*2" takes any two sessions. "Session released." appearing twice splits the output
        // into three pieces.
        String output = ChildJvm.run("aefscript", "term:*2", "in:" + script(SALE + "!end\n"));
        assertTrue(output, output.contains("-> got AEFSession for terminal: 001"));
        assertTrue(output, output.contains("-> got AEFSession for terminal: 002"));
        assertEquals(output, 3, output.split("Session released.").length);
    }

    @Test
    public void multiSessionWithoutAnInputFileStops() throws Exception {
        // A terminal range with no input file stops with a message instead of reading standard
        // input.
        String output = ChildJvm.run("aefscript", "term:001-002");
        assertTrue(output, output.contains("Input file must be specified when using multi-session mode."));
    }

    @Test
    public void remoteServerRunsTheScript() throws Exception {
        // The system property selects the remote configuration, which finds terminal 003 through
        // an RMI lookup rather than in the same process.
        String output = ChildJvm.run("aefscript", "-Daefscript=aefscript-remote", "term:003", "in:" + script(SALE + "!test:items:1\nautomation.initialize(1)\n!end\n"));
        assertTrue(output, output.contains("-> use RMI lookup"));
        assertTrue(output, output.contains("TEST {!test:items:1} OK"));
    }
}
