package de.selvodor.kitten.gui;

import static org.junit.Assert.assertTrue;

import de.selvodor.tools.log.Appender;
import de.selvodor.tools.log.Logger;
import de.selvodor.tools.log.StringWriterAppender;

import java.util.function.BooleanSupplier;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts Kitten as its user does and reaches into the window it creates.
 */
class KittenTestSupport {

    static KittenMainWindow start(String... args) {
        Kitten.main(args);
        return (KittenMainWindow) Kitten.getInstance().getFrame();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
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
        int count = 0;
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (null != item && count++ == index) {
                return item;
            }
        }
        throw new IllegalArgumentException("no entry " + index);
    }

    static void click(JMenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(() -> item.doClick(0));
    }

    /** Collects what the window logs at debug level. */
    static StringWriterAppender listen(KittenMainWindow window) {
        Logger logger = Logger.getLogger(window.getClass());
        logger.setLogLevel(5);
        StringWriterAppender appender = new StringWriterAppender("test");
        logger.addAppender((Appender) appender);
        return appender;
    }
}
