package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoryReporterThreadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void perfProbeReportsToTheLogWhenNoFileIsSet() throws Exception {
        PerfProbe probe = new PerfProbe();
        probe.memThread.stopReporter();
        assertTrue(probe.memThread.logOut);
        assertFalse(probe.memThread.fileOutput);
    }

    @Test
    public void outputGoesToAFileTheLogOrTheConsole() throws Exception {
        MemoryReporterThread reporter = new MemoryReporterThread();
        File file = new File(folder.getRoot(), "report.txt");
        reporter.setOutput(file.getPath());
        reporter.println("to the file");
        assertEquals("to the file\n", new String(Files.readAllBytes(file.toPath())));

        reporter.setOutput("System.out");
        assertFalse(reporter.fileOutput);
        reporter.logOut = false;
        reporter.setOutput("LOG");
        assertTrue(reporter.logOut);

        reporter.setOutput(new File(folder.getRoot(), "missing/report.txt").getPath());
        assertFalse(reporter.fileOutput);
    }
}
