package util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Test helper: finds Swing components below a container. */
public class Components {

    /** All components of a type below the container, menus' items included, in layout order. */
    public static List all(Container parent, Class type) {
        List found = new ArrayList();
        Component[] children = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(all((Container) children[i], type));
            }
        }
        return found;
    }

    /** The texts of the showing labels below the container, joined by " | ". */
    public static String labels(Container parent) {
        StringBuilder text = new StringBuilder();
        List labels = all(parent, JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            JLabel label = (JLabel) labels.get(i);
            if (label.isShowing() && label.getText() != null && label.getText().length() > 0) {
                text.append(label.getText()).append(" | ");
            }
        }
        return text.toString();
    }

    /** Presses the button or menu item with this text on the event thread. */
    public static void click(Container parent, String text) throws Exception {
        List buttons = all(parent, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            final AbstractButton button = (AbstractButton) buttons.get(i);
            if (text.equals(button.getText())) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        button.doClick();
                    }
                });
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits until the condition holds, up to timeoutMillis. */
    public static void waitFor(String what, long timeoutMillis, java.util.concurrent.Callable condition) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }
}
