/*
 * Clicks File > Quit and records the exit status the program asks for without letting the JVM end.
 * It installs a temporary SecurityManager whose checkExit stores the code and throws, and removes
 * it again in finally.
 */
package de.selvodor.kitten.gui;

import static de.selvodor.kitten.gui.KittenTestSupport.item;
import static de.selvodor.kitten.gui.KittenTestSupport.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > Quit ends the program.
 */
public class KittenQuitTest {

    /**
     * SecurityManager is deprecated for removal, hence the suppression.
     */
    @SuppressWarnings("removal")
    @Test
    public void quitEndsTheProgram() throws Exception {
        KittenMainWindow window = KittenTestSupport.start("silent=yes");
        JMenuItem quit = item(menu(window, 0), 4);
        assertEquals("Quit", quit.getText());
        assertTrue(quit.isEnabled());
        // A one-element array, so the anonymous class can write to it; -1 means that no exit was
        // requested.
        final int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("the test keeps the JVM");
            }

            // Allows everything else, including the later setSecurityManager(null) in finally.
            @Override
            public void checkPermission(Permission permission) {
                // everything else is allowed
            }
        });
        try {
            // The SecurityException thrown by checkExit on the event thread reaches here wrapped
            // in an InvocationTargetException.
            SwingUtilities.invokeAndWait(() -> quit.doClick(0));
        } catch (java.lang.reflect.InvocationTargetException expected) {
            assertTrue(expected.getCause() instanceof SecurityException);
        } finally {
            // Runs in finally so the following tests run without this manager.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }
}
