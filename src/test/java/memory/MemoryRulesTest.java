/*
 * Tests the rules of the memory package without a running viewer. Memory and PropertyLoader load
 * and save properties, static helpers handle off-screen windows and centering, and MemoryModel
 * keeps a listener list whose locking is checked. Other cases cover the RMI model in test mode and
 * on failed connects, the auto refresh and GC rates, TestFrame input, heaps beyond the int range,
 * and the Gauge and GraphPanel components. Listeners record event type numbers as strings, so an
 * event of type 7 heard by a Recorder named a is recorded as "a7".
 */
package memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.retail.AEF.server.AEFBase;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import memory.event.MemoryEvent;
import memory.event.MemoryListener;

import org.junit.Test;

import util.Components;

public class MemoryRulesTest {

    /** Records the types of the events it hears, tagged with its name. */
    static class Recorder implements MemoryListener {
        /**
         * Prefix that tells recorders sharing one list apart, such as "b0" against "a0".
         */
        final String name;
        final List events;

        Recorder(String name, List events) {
            this.name = name;
            this.events = events;
        }

        public void memoryEvent(MemoryEvent event) {
            events.add(name + event.getType());
        }
    }

    /**
     * Writes test-classes/<name>.properties and builds a Memory with that name, which reads the
     * file back, so the test-classes directory must exist under the working directory.
     */
    private static Memory load(String name, String text) throws Exception {
        try (FileWriter out = new FileWriter("test-classes/" + name + ".properties")) {
            out.write(text);
        }
        return new Memory(Memory.REMOTE, name);
    }

    @Test
    public void propertiesSaveThenLoad() throws Exception {
        // The assertions expect 1000 for the given refresh rate of 500 and 2000 for the unparsable
        // gcRate "abc". No bounds are given, so the frame size is 510 by 250.
        Memory memory = load("memrules", "connect.onStartup=false\nconnect.rmi.host=hostx\nconnect.rmi.port=12345\n"
            + "jvm.refreshRate=500\njvm.gcRate=abc\njvm.autoRefresh=false\ngui.graph.solid=false\n");
        MemoryModelRMI model = (MemoryModelRMI) memory.getMemoryModel();
        assertEquals("hostx", model.getRMIHost());
        assertEquals(12345, model.getRMIPort());
        assertEquals(1000, model.getRefreshRate());
        assertEquals(2000, model.getGCRefreshRate());
        assertFalse(memory.isConnectOnStartup());
        assertFalse(memory.isSolidGraph());
        assertEquals(new Dimension(510, 250), memory.getFrameBounds().getSize());

        model.setRMIPort(23456);
        JFrame frame = new JFrame();
        frame.getContentPane().add(memory);
        frame.setBounds(10, 20, 300, 200);
        // save takes the bounds of the frame holding memory and the changed port, and a new Memory
        // named memsaved must read both back along with the host and the autoRefresh value.
        PropertyLoader.save(memory, "test-classes/memsaved");
        frame.dispose();
        Memory again = new Memory(Memory.REMOTE, "memsaved");
        assertEquals(23456, ((MemoryModelRMI) again.getMemoryModel()).getRMIPort());
        assertEquals("hostx", ((MemoryModelRMI) again.getMemoryModel()).getRMIHost());
        assertEquals(new Rectangle(10, 20, 300, 200), again.getFrameBounds());
        assertFalse(again.isAutoRefresh());
    }

    @Test
    public void offScreenAndCenter() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // A window may hang up to 149 pixels past the left edge and 9 past the top. It counts as
        // off screen at 151 left, at 11 above, or with its left edge 150 pixels short of the
        // screen's width.
        assertFalse(Memory.isOffScreen(new Rectangle(0, 0, 100, 100)));
        assertFalse(Memory.isOffScreen(new Rectangle(-149, -9, 100, 100)));
        assertTrue(Memory.isOffScreen(new Rectangle(-151, 0, 100, 100)));
        assertTrue(Memory.isOffScreen(new Rectangle(0, -11, 100, 100)));
        assertTrue(Memory.isOffScreen(new Rectangle(screen.width - 150, 0, 100, 100)));
        Rectangle bounds = new Rectangle(0, 0, 200, 100);
        // Centering a 200 by 100 rectangle puts its corner at half the screen less 100 and 50; a
        // null rectangle must not throw.
        Memory.center(bounds);
        assertEquals(new Rectangle(screen.width / 2 - 100, screen.height / 2 - 50, 200, 100), bounds);
        Memory.center(null);
    }

    @Test
    public void listenersHearEachEventOnceLastAddedFirst() {
        MemoryModel model = MemoryModel.createMemoryModel(MemoryModel.LOCAL);
        List events = new ArrayList();
        Recorder a = new Recorder("a", events);
        Recorder b = new Recorder("b", events);
        // Adding a twice keeps one entry, so reset (type 0) reaches b and then a, once each; after
        // b is removed, setTestData (type 7) reaches only a.
        model.addMemoryListener(a);
        model.addMemoryListener(b);
        model.addMemoryListener(a);
        model.reset();
        assertEquals(List.of("b0", "a0"), events);
        model.removeMemoryListener(b);
        model.setTestData(new int[3]);
        assertEquals(List.of("b0", "a0", "a7"), events);
    }

    /**
     * setter calls setState while the listener is running on firer and calls getState. Both
     * threads are daemons, so a deadlock leaves them alive after the joins without holding up the
     * JVM, and the assertion fails.
     */
    @Test
    public void aListenerAskingTheModelWhileAnotherThreadSetsItsStateDoesNotDeadlock() throws Exception {
        MemoryModel model = MemoryModel.createMemoryModel(MemoryModel.LOCAL);
        // The latch releases setter only once the REFRESH event is being delivered.
        CountDownLatch firing = new CountDownLatch(1);
        Thread setter = new Thread(() -> {
            try {
                firing.await();
            } catch (InterruptedException e) {
                return;
            }
            model.setState(MemoryAccess.CONNECTED);
        });
        model.addMemoryListener(event -> {
            if (event.getType() == MemoryAccess.REFRESH) {
                firing.countDown();
                long end = System.currentTimeMillis() + 2000;
                // Spins until setter is blocked or finished, or 2 s have passed, so that getState
                // is called while setState is being attempted.
                while (setter.getState() != Thread.State.BLOCKED && setter.getState() != Thread.State.TERMINATED
                        && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
                model.getState();
            }
        });
        Thread firer = new Thread(() -> model.setTestData(new int[3]));
        setter.setDaemon(true);
        firer.setDaemon(true);
        setter.start();
        firer.start();
        firer.join(5000);
        setter.join(5000);
        assertFalse("deadlocked", firer.isAlive() || setter.isAlive());
    }

    @Test
    public void rmiModelInTestModeAnswersFromTheTestData() throws Exception {
        MemoryModelRMI model = (MemoryModelRMI) MemoryModel.createMemoryModel("localhost", 11099, "DebugMemory");
        // In test mode all four system figures are -1, and after a log dump logging is reported as
        // off.
        model.setTestMode(true);
        assertEquals(-1, model.freeSystemMemory());
        assertEquals(-1, model.usedSystemMemory());
        assertEquals(-1, model.usedKernelMemory());
        assertEquals(-1, model.totalSystemMemory());
        model.setLogEnabled(true);
        model.dumpMemoryLog();
        assertFalse(model.isLogEnabled());
    }

    @Test
    public void threadFiresRefreshAndGcAtTheirRates() throws Exception {
        MemoryModel model = MemoryModel.createMemoryModel(MemoryModel.LOCAL);
        List events = Collections.synchronizedList(new ArrayList());
        model.addMemoryListener(new Recorder("", events));
        // Over 2300 ms at a 1000 ms refresh rate and a 2000 ms GC rate, the test accepts 3 to 5
        // refresh events (type 7) and 1 or 2 collections (type 8).
        model.setRefreshRate(1000);
        model.setGCRefreshRate(2000);
        model.setAutoRefresh(true);
        model.setAutoGC(true);
        Thread.sleep(2300);
        model.setAutoRefresh(false);
        int refreshes = Collections.frequency(events, "7");
        int collections = Collections.frequency(events, "8");
        assertTrue(events.toString(), refreshes >= 3 && refreshes <= 5);
        assertTrue(events.toString(), collections >= 1 && collections <= 2);
        int size = events.size();
        Thread.sleep(1200);
        // After auto refresh is turned off, only type 9 events may arrive during the next 1200 ms.
        assertEquals(size, events.size() - Collections.frequency(events.subList(size, events.size()), "9"));
    }

    @Test
    public void rmiModelFailsOnABadHostAndAnUnboundName() throws Exception {
        AEFBase.getInstance();
        List events = Collections.synchronizedList(new ArrayList());
        // An empty host must produce event 25, and a name the registry does not have must produce
        // event 22; disconnecting then clears mMemoryAccess.
        MemoryModelRMI bad = (MemoryModelRMI) MemoryModel.createMemoryModel("", 11099, "DebugMemory");
        bad.addMemoryListener(new Recorder("", events));
        bad.connect();
        Components.waitFor("invalid host", 5000, () -> events.contains("25"));
        MemoryModelRMI unbound = (MemoryModelRMI) MemoryModel.createMemoryModel("localhost", 11099, "NoSuchObject");
        unbound.addMemoryListener(new Recorder("", events));
        unbound.connect();
        Components.waitFor("not bound", 5000, () -> events.contains("22"));
        unbound.disconnect();
        Components.waitFor("disconnected", 5000, () -> unbound.getState() == MemoryAccess.DISCONNECTED);
        assertNull(unbound.mMemoryAccess);
    }

    @Test
    public void testFrameFeedsTheMemoryPanel() throws Exception {
        Memory memory = new Memory(Memory.LOCAL);
        JFrame frame = new JFrame();
        frame.getContentPane().add(memory);
        frame.setSize(510, 250);
        frame.setVisible(true);
        TestFrame test = new TestFrame(memory.getMemoryModel(), "Test values");
        // The fields are max, total and used in bytes, so 4096000 / 1024 shows as 4000K, and
        // likewise 2000K and 1000K.
        List fields = Components.all(test.getContentPane(), JTextField.class);
        ((JTextField) fields.get(0)).setText("4096000");
        ((JTextField) fields.get(1)).setText("2048000");
        ((JTextField) fields.get(2)).setText("1024000");
        Components.click(test.getContentPane(), "Apply Values");
        Components.waitFor("values", 5000, () -> Components.labels(memory).contains("Max: 4000K | Total: 2000K | Used: 1000K"));
        Components.click(test.getContentPane(), "Reset");
        final JTextField max = (JTextField) fields.get(0);
        // A non-numeric max followed by Enter becomes "0", so Max shows 0K while Total and Used
        // keep their values.
        SwingUtilities.invokeAndWait(() -> {
            max.setText("many");
            test.keyReleased(new java.awt.event.KeyEvent(max, 0, 0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("0", max.getText());
        Components.waitFor("values", 5000, () -> Components.labels(memory).contains("Max: 0K | Total: 2000K | Used: 1000K"));
        test.dispose();
        frame.dispose();
    }

    @Test
    public void heapsOfTwoGigabytesAndMoreShowTheirTrueSize() throws Exception {
        final Memory memory = new Memory(Memory.LOCAL);
        // 6320816128 bytes lies beyond the int range: / 1024 gives 6172672K and / 1048576 gives
        // exactly 6028m, both of which must be shown.
        memory.setMemoryModel(new MemoryModelLocal() {
            public long maxJVMMemory() {
                return 6320816128L;
            }
        });
        JFrame frame = new JFrame();
        frame.getContentPane().add(memory);
        frame.setSize(510, 250);
        frame.setVisible(true);
        SwingUtilities.invokeAndWait(memory::refresh);
        String shown = Components.labels(memory);
        assertTrue(shown, shown.contains("6028m") && shown.contains("Max: 6172672K"));
        frame.dispose();
    }

    @Test
    public void gaugeKeepsOneSegmentPerValueAndGraphKeepsItsHistory() {
        memory.gui.Gauge gauge = new memory.gui.Gauge(new java.awt.Color[] {java.awt.Color.YELLOW, java.awt.Color.GREEN, java.awt.Color.CYAN});
        gauge.setRange(0, 100);
        // The gauge keeps one Segment per value, and shrinking from 3 values to 2 removes one.
        gauge.setValues(new int[] {10, 20, 30});
        assertEquals(3, Components.all(gauge, memory.gui.Segment.class).size());
        gauge.setValues(new int[] {10, 20});
        assertEquals(2, Components.all(gauge, memory.gui.Segment.class).size());

        // The graph keeps 3 points, so 5 values leave the last 3, drawn as 2 bars from the right
        // edge.
        memory.gui.GraphPanel graph = new memory.gui.GraphPanel(null, new java.awt.Color[] {java.awt.Color.YELLOW}, 3);
        graph.setRange(0, 100);
        for (int i = 0; i < 5; i++) {
            graph.setValues(new int[] {50});
        }
        graph.setSize(400, 100);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        graph.paint(image.getGraphics());
        int left = 0;
        // Scans row 50 from the left for the first yellow pixel, which must sit two bar widths
        // short of 400.
        while (left < 400 && image.getRGB(left, 50) != java.awt.Color.YELLOW.getRGB()) {
            left++;
        }
        assertEquals("three points kept: two bars drawn", 400 - 2 * graph.isBarWidth(), left);

        // Values given to the constructor are drawn without any setValues call, reaching the
        // right-edge pixel 399.
        memory.gui.GraphPanel given = new memory.gui.GraphPanel(new int[][] {{50}, {50}}, new java.awt.Color[] {java.awt.Color.YELLOW}, 3);
        given.setRange(0, 100);
        given.setSize(400, 100);
        image = new java.awt.image.BufferedImage(400, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        given.paint(image.getGraphics());
        assertEquals("the values given to the constructor drawn", java.awt.Color.YELLOW.getRGB(), image.getRGB(399, 50));
    }
}
