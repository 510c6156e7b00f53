/*
 * Helpers shared by the GUI tests. start runs Kitten.main in this JVM and returns the frame it
 * created. waitFor polls a condition. menu, item, components and button look up Swing components
 * by position, type or text, and click presses a menu entry on the event thread. listen attaches a
 * collector to the window's logger, and showing delegates to TestWindow.
 */
package de.selvodor.kitten.gui;

import static org.junit.Assert.assertTrue;

import de.selvodor.tools.gui.TestWindow;
import de.selvodor.tools.log.Appender;
import de.selvodor.tools.log.Logger;
import de.selvodor.tools.log.StringWriterAppender;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts Kitten as its user does and reaches into the window it creates.
 */
class KittenTestSupport {

    static KittenMainWindow start(String... args) {
        // Returns whatever frame Kitten.getInstance holds once main returns; the cast expects the
        // main window.
        Kitten.main(args);
        return (KittenMainWindow) Kitten.getInstance().getFrame();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds. It then checks the condition once more, so a
        // late success still passes and a timeout fails with "waited for" and the name.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    static JMenu menu(KittenMainWindow window, int index) {
        return window.getJMenuBar().getMenu(index);
    }

    /** The entry of a menu by its position, counting entries only (no separators). */
    static JMenuItem item(JMenu menu, int index) {
        // getItem returns null for a separator, and && then skips count++, so only entries are
        // counted. With New, Exit, a separator and Die, index 2 gives Die.
        int count = 0;
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (null != item && count++ == index) {
                return item;
            }
        }
        // An index past the last entry fails here rather than returning null.
        throw new IllegalArgumentException("no entry " + index);
    }

    static void click(JMenuItem item) throws Exception {
        // Waits until the event thread has handled the click, so callers can assert its effect
        // right away.
        SwingUtilities.invokeAndWait(() -> item.doClick(0));
    }

    /** Collects what the window logs at debug level. */
    static StringWriterAppender listen(KittenMainWindow window) {
        // Raises the log level of the window's logger and adds a string appender, so the tests can
        // read the log lines of the window class.
        Logger logger = Logger.getLogger(window.getClass());
        logger.setLogLevel(5);
        StringWriterAppender appender = new StringWriterAppender("test");
        logger.addAppender((Appender) appender);
        return appender;
    }

    /** The dialog of the class that is showing, once it shows. */
    static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        // Waits until a window of the given type shows and returns it.
        return TestWindow.showing(type);
    }

    /** The components of a type inside a container, in their order. */
    static <T extends Component> List<T> components(Container container, Class<T> type) {
        // Searches depth first: a matching container comes before its own matching children, in
        // component order.
        List<T> result = new ArrayList<T>();
        for (Component each : container.getComponents()) {
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
            if (each instanceof Container) {
                result.addAll(components((Container) each, type));
            }
        }
        return result;
    }

    static JButton button(Container container, String text) {
        for (JButton each : components(container, JButton.class)) {
            // Compares the trimmed text exactly and returns the first match in component order; no
            // match throws.
            if (text.equals(each.getText().trim())) {
                return each;
            }
        }
        throw new IllegalArgumentException("no button " + text);
    }
}
