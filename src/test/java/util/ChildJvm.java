package util;

import com.ibm.retail.AEF.server.AEFBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helper: runs a program in a child JVM with the test's class path. */
public class ChildJvm {

    /** Runs a main class in a child JVM (it calls System.exit) and returns what it printed. */
    public static String run(String mainClass, String... args) throws Exception {
        return runWithInput("", mainClass, args);
    }

    /** As run, with the text the child reads on its standard input; -D arguments go to the JVM. */
    public static String runWithInput(String input, String mainClass, String... args) throws Exception {
        AEFBase.getInstance(); // this JVM serves the registry port, so no child takes it
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-D")) {
                command.add(args[i]);
            }
        }
        command.add(mainClass);
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("-D")) {
                command.add(args[i]);
            }
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes());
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
}
