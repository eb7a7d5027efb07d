/*
 * Runs AEFSample in a child JVM and checks its output for the session on terminal 001, logon as 1,
 * the added item's description and the final completion line.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import util.ChildJvm;

public class AEFSampleTest {

    @Test
    public void sellsItemOneAndEnds() throws Exception {
        String output = ChildJvm.run("AEFSample");
        assertTrue(output, output.contains("Obtained session. Terminal number is 001"));
        assertTrue(output, output.contains("Logged on as 1"));
        assertTrue(output, output.contains("Item added.  Description = Velocity Bar Soap"));
        assertTrue(output, output.trim().endsWith("AEFSample complete."));
    }
}
