import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class AEFSampleTest {

    /** Runs a main class in a child JVM (it calls System.exit) and returns what it printed. */
    static String run(String mainClass, String... args) throws Exception {
        String[] command = new String[4 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = mainClass;
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        process.waitFor();
        return out.toString();
    }

    @Test
    public void sellsItemOneAndEnds() throws Exception {
        String output = run("AEFSample");
        assertTrue(output, output.contains("Obtained session. Terminal number is 001"));
        assertTrue(output, output.contains("Logged on as 1"));
        assertTrue(output, output.contains("Item added.  Description = Velocity Bar Soap"));
        assertTrue(output, output.trim().endsWith("AEFSample complete."));
    }
}
