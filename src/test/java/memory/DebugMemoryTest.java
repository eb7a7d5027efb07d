/*
 * Starts the memory viewer through DebugMemory.init against the server that AEFBase.getInstance
 * brings up in this JVM. It finds the viewer's MemoryFrame among all frames and drives it through
 * menu clicks. It checks the status labels, the model's flags and state, the window title, and the
 * error path when no server answers. tearDown disposes every frame after each test so that the
 * next start finds only its own window.
 */
package memory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.retail.AEF.server.AEFBase;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

import memory.gui.MemoryFrame;

import org.junit.After;
import org.junit.Test;

import util.Components;

/**
 * memory.DebugMemory against the session server of this JVM, as its main joins the parts. Each
 * connect after a disconnect waits 1.5 s, as a user's pause would: a refresh already under way
 * fails on the closed connection and disconnects once more, which cancels a connect made at once.
 */
public class DebugMemoryTest {

    /**
     * Set by start and read by memory() and the tests.
     */
    private MemoryFrame frame;

    @After
    public void tearDown() {
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    private MemoryFrame start() throws Exception {
        AEFBase.getInstance();
        new DebugMemory().init();
        Components.waitFor("the window", 20000, () -> find() != null);
        frame = find();
        // "Used: " appears among the labels only after the first figures have arrived.
        Components.waitFor("the figures", 20000, () -> Components.labels(frame).contains("Used: "));
        return frame;
    }

    private static MemoryFrame find() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof MemoryFrame && f.isShowing()) {
                return (MemoryFrame) f;
            }
        }
        return null;
    }

    private Memory memory() {
        // The first Memory component in the window; its model is the one the menus act on.
        return (Memory) Components.all(frame.getContentPane(), Memory.class).get(0);
    }

    @Test
    public void connectsOnStartAndShowsTheServersFigures() throws Exception {
        start();
        // Kilobytes, to match the "Total: NK" status text; the tolerance is half of this, because
        // the JVM's total can change between the two readings.
        long total = Runtime.getRuntime().totalMemory() / 1024;
        String status = Components.labels(frame);
        assertTrue(status, status.contains("Total: "));
        long shown = Long.parseLong(status.replaceAll(".*Total: (\\d+)K.*", "$1"));
        assertTrue(status + " vs " + total, Math.abs(shown - total) <= total / 2);
        // The title is set by the connected event; the one at start may come before the window
        // listens, so connect again.
        Components.click(frame.getJMenuBar(), "Disconnect");
        Thread.sleep(1500);
        Components.click(frame.getJMenuBar(), "Connect");
        Components.waitFor("the title", 10000, () -> "localhost : 11099".equals(frame.getTitle()));
    }

    @Test
    public void menusDriveTheServersMemory() throws Exception {
        start();
        MemoryModel model = memory().getMemoryModel();
        Components.click(frame.getJMenuBar(), "Enable Logging");
        assertTrue(model.isLogEnabled());
        Thread.sleep(1200);
        Components.click(frame.getJMenuBar(), "Dump Memory Log");
        // The log dump is written to debugmemory.log in the working directory.
        assertTrue(new File("debugmemory.log").length() > 0);
        Components.click(frame.getJMenuBar(), "Enable Logging");
        assertFalse(model.isLogEnabled());

        // Allocates 40 one-MiB arrays and then drops them, so used memory after the Garbage
        // Collect menu must fall below the reading taken while they were alive.
        byte[][] garbage = new byte[40][];
        for (int i = 0; i < garbage.length; i++) {
            garbage[i] = new byte[1 << 20];
        }
        long before = model.usedJVMMemory();
        garbage = null;
        Components.click(frame.getJMenuBar(), "Garbage Collect");
        assertTrue(model.usedJVMMemory() < before);

        // Pause turns auto refresh off and shows "Paused"; Auto Refresh turns it back on and
        // removes the word.
        Components.click(frame.getJMenuBar(), "Pause");
        assertFalse(model.isAutoRefresh());
        assertTrue(Components.labels(frame), Components.labels(frame).contains("Paused"));
        Components.click(frame.getJMenuBar(), "Auto Refresh");
        assertTrue(model.isAutoRefresh());
        assertFalse(Components.labels(frame).contains("Paused"));

        Components.click(frame.getJMenuBar(), "Disconnect");
        Components.waitFor("disconnected", 10000, () -> Components.labels(frame).contains("Disconnected"));
        Thread.sleep(1500);
        Components.click(frame.getJMenuBar(), "Connect");
        Components.waitFor("ready", 10000, () -> model.getState() == MemoryAccess.READY);
    }

    @Test
    public void withoutAServerItSaysSoAndOpensTheConnectionTab() throws Exception {
        start();
        MemoryModelRMI model = (MemoryModelRMI) memory().getMemoryModel();
        model.disconnect();
        Components.waitFor("disconnected", 10000, () -> model.getState() == MemoryAccess.DISCONNECTED);
        Thread.sleep(1500);
        // Port 1 has no server, so the connect must fail with the port error.
        model.setRMIPort(1);
        model.connect();
        Components.waitFor("the error", 20000, () -> Components.labels(frame).contains("Can't connect to port"));
        // The failure opens a preferences window, which is recognised by its "Host Address" label.
        Components.waitFor("the preferences", 10000, () -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f instanceof JFrame && Components.labels((JFrame) f).contains("Host Address")) {
                    return true;
                }
            }
            return false;
        });
        // The menu disconnects the model on the error; the status bar keeps the error text.
        Components.waitFor("disconnected", 10000, () -> model.getState() == MemoryAccess.DISCONNECTED);
        assertTrue(Components.labels(frame), Components.labels(frame).contains("Can't connect to port"));
    }
}
