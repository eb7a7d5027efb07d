/*
 * Tests the script runner's parsing and bookkeeping in process by subclassing AEFScript.
 * CollectingScript captures println output in a list, and RecordingScript also replaces each
 * command handler with a recorder so that processLine's routing becomes visible. The static parse
 * methods are checked against argument arrays, and variable naming is checked by evaluating names
 * through the script's js engine after initializeScripter. The totals test and the report test
 * drive the real test and report methods, the first against session 003.
 */
package scripter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.retail.AEF.server.AEFBase;
import com.ibm.retail.AEF.session.AEFSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class AEFScriptRulesTest {

    /** A script whose output is recorded. */
    static class CollectingScript extends AEFScript {
        /**
         * Receives every println in call order, so tests can match exact output lines.
         */
        List lines = new ArrayList();

        CollectingScript() {
            // Terminal "001", null for the next two arguments and one iteration.
            super("001", null, null, 1);
            indexes = new Hashtable();
        }

        public void println(String msg) {
            lines.add(msg);
        }
    }

    /** A script whose commands are recorded instead of carried out. */
    static class RecordingScript extends CollectingScript {

        /**
         * Each override records its command name and the full line instead of acting on it, so the
         * order of calls can be compared.
         */
        public void think(String line) {
            lines.add("think " + line);
        }

        public void random(String line) {
            lines.add("random " + line);
        }

        public void test(String line) {
            lines.add("test " + line);
        }

        public void listen(String line) {
            lines.add("listen " + line);
        }

        public void failover(String line) {
            lines.add("failover " + line);
        }

        public void dumpPerformanceData() {
            lines.add("report");
        }
    }

    /**
     * Passes the arguments straight through as varargs, so each case reads as a command line.
     */
    private static List terminals(String... args) {
        return AEFScript.parseTerminalNumbers(args);
    }

    @Test
    public void terminalArguments() {
        // Only the first "term:" argument counts. A range pads numbers to three digits, so "7-9"
        // gives 007 to 009, while "1005-1005" gives "005".
        assertEquals(Arrays.asList("908"), terminals("x", "term:908", "term:909"));
        assertEquals(Arrays.asList("007", "008", "009"), terminals("term:7-9"));
        assertEquals(Arrays.asList("005"), terminals("term:1005-1005"));
        // A reversed range, non-numeric bounds, a non-numeric count after '*' and the absence of
        // any "term:" argument each give an empty list. "*3" gives any1 to any3.
        assertEquals(Arrays.asList(), terminals("term:9-7"));
        assertEquals(Arrays.asList("any1", "any2", "any3"), terminals("term:*3"));
        assertEquals(Arrays.asList(), terminals("term:a-b"));
        assertEquals(Arrays.asList(), terminals("term:*x"));
        assertEquals(Arrays.asList(), terminals("in:file"));
    }

    @Test
    public void fileLoopAndEchoArguments() {
        // The first "in:" or "file:" argument wins. Without either, the last bare name is used,
        // and a prefixed argument beats a bare name in any position.
        assertEquals("a.txt", AEFScript.parseInputFile(new String[] {"term:1", "in:a.txt", "file:b.txt"}));
        assertEquals("b.txt", AEFScript.parseInputFile(new String[] {"file:b.txt", "in:a.txt"}));
        assertEquals("d.txt", AEFScript.parseInputFile(new String[] {"c.txt", "d.txt"}));
        assertEquals("a.txt", AEFScript.parseInputFile(new String[] {"c.txt", "in:a.txt"}));
        assertEquals(null, AEFScript.parseInputFile(new String[] {"term:1"}));
        // For "out:" the last argument wins. loop defaults to 1 and keeps 3 when a later "loop:x"
        // is not a number.
        assertEquals("second", AEFScript.parseOutputFile(new String[] {"out:first", "out:second"}));
        assertEquals(1, AEFScript.parseIterations(new String[] {}));
        assertEquals(3, AEFScript.parseIterations(new String[] {"loop:3", "loop:x"}));
        // "echo:no" gives false, and with "echo:false" followed by "echo:TRUE" the later value,
        // TRUE, gives true.
        assertEquals(false, AEFScript.parseEcho(new String[] {"echo:no"}));
        assertEquals(true, AEFScript.parseEcho(new String[] {"echo:false", "echo:TRUE"}));
    }

    @Test
    public void commandsRouteByTheFirstMatchingWord() {
        RecordingScript script = new RecordingScript();
        script.processLine("!failover(002)");
        script.processLine("!report");
        script.processLine("!think:5");
        script.processLine("!random:1:1");
        script.processLine("!test:items:1");
        script.processLine("!listen:add:transactiontotals");
        // "!reportend" reaches dumpPerformanceData just as "!report" does. "!unknown" and a line
        // starting with '#' record nothing.
        script.processLine("!reportend");
        script.processLine("!unknown");
        script.processLine("# !think:5");
        assertEquals(Arrays.asList("failover !failover(002)", "report", "think !think:5", "random !random:1:1",
            "test !test:items:1", "listen !listen:add:transactiontotals", "report"), script.lines);
        assertEquals(false, script.terminateThread);
        // Only "!end" sets terminateThread, and none of the earlier lines do.
        script.processLine("!end");
        assertEquals(true, script.terminateThread);
    }

    @Test
    public void resultsBecomeNamedComputedAndIndexedVariables() throws Exception {
        RecordingScript script = new RecordingScript();
        script.initializeScripter();
        // A named assignment is readable afterwards under that name: "x=6*7" gives 42.
        script.processLine("x=6*7");
        assertEquals(42, ((Number) script.js.eval("", 0, 0, "x")).intValue());
        script.processLine("new java.lang.StringBuffer('a')");
        // Unnamed results get a kind-based name with a counter, so the second StringBuffer is
        // string1 and TRUE is bool0.
        script.processLine("new java.lang.StringBuffer('b')");
        assertEquals("b", script.js.eval("", 0, 0, "string1").toString());
        script.processLine("java.lang.Boolean.TRUE");
        assertEquals(Boolean.TRUE, script.js.eval("", 0, 0, "bool0"));
        // An assigned list also exposes its elements as list0 and list1. The iterator's elements
        // continue the string counter as string2 and string3.
        script.processLine("list=java.util.Arrays.asList('p', 'q')");
        assertEquals("q", script.js.eval("", 0, 0, "list1"));
        script.processLine("java.util.Arrays.asList('r', 's').iterator()");
        assertEquals("s", script.js.eval("", 0, 0, "string3"));
        // An error is printed as a caught BSFException, and after seven lines six performance
        // entries are expected.
        script.processLine("undefinedName.call()");
        assertTrue(script.lines.toString(), script.lines.toString().contains("ERROR: Caught BSFException"));
        assertEquals(6, script.perfLog.size());

        // "==" and an '=' inside a quoted string are not taken as a name split, so same is true
        // and text is "a=b".
        script.processLine("same = x == 42");
        assertEquals(Boolean.TRUE, script.js.eval("", 0, 0, "same"));
        script.processLine("var text = 'a=b'");
        assertEquals("a=b", script.js.eval("", 0, 0, "text"));
    }

    @Test
    public void testsPassOrFailAgainstTheSessionsTotals() throws Exception {
        AEFSession session = AEFBase.getInstance().getSessionServer().getSession("003");
        session.waitUntilReady(10000);
        CollectingScript script = new CollectingScript();
        script.automation = session.getPOSAutomationProvider();
        script.automation.initialize(1);
        script.automation.logon();
        // One item 1 is in the transaction, so only the items:1 and total:2.49 tests are expected
        // to pass. 2.5, items:2 and tax:0.00 fail.
        script.automation.getTransaction().addItem("1");
        script.test("!test:items:1");
        script.test("!test:items:2");
        script.test("!test:total:2.49");
        script.test("!test:total:2.5");
        script.test("!test:tax:0.00");
        // Resets the session so later users of 003 do not inherit the open transaction.
        script.automation.initialize(1);
        assertEquals(Arrays.asList("TEST {!test:items:1} OK", "TEST {!test:items:2} *FAILED*", "TEST {!test:total:2.49} OK",
            "TEST {!test:total:2.5} *FAILED*", "TEST {!test:tax:0.00} *FAILED*"), script.testResults);
        assertEquals(5, script.totalTests);
        assertEquals(3, script.totalTestFailed);
    }

    @Test
    public void reportSumsOnlyAddItemLines() {
        CollectingScript script = new CollectingScript();
        // With the first argument 0, the second gives each line's time: the three addItem lines
        // total 120+80+100=300, with a maximum of 120 and an average of 100.0.
        script.logPerformanceData(0, 120, "t.addItem(1)");
        script.logPerformanceData(0, 80, "t.addItem(2)");
        script.logPerformanceData(0, 500, "automation.logon()");
        script.logPerformanceData(0, 100, "t.addItem(3)");
        // Clears output from the logging calls so only the report's lines remain. The logon line
        // is listed separately as "automation.logon():500" and is left out of the item sums.
        script.lines.clear();
        script.dumpPerformanceData();
        List expected = Arrays.asList("  Total items     = 3", "  Total item time = 300", "  Max item time   = 120", "  Avg item time   = 100.0");
        assertTrue(script.lines.toString(), script.lines.containsAll(expected));
        assertTrue(script.lines.contains("automation.logon():500"));
    }
}
