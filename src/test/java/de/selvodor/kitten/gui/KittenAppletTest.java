/*
 * Checks that Kitten run as an applet takes its parameters from its AppletStub. A stub backed by a
 * map supplies language, silent and level. After init and start, the test asserts applet mode and
 * that the applet cannot quit. It also checks the silent flag, a given and a default parameter
 * value, the German locale and menu, and a disabled quit item.
 */
package de.selvodor.kitten.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.selvodor.tools.gui.ApplicationOrApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Kitten as an applet: its parameters come from the applet's stub (the host that would hand it in is gone).
 */
public class KittenAppletTest {

    @Test
    public void theAppletReadsItsParametersFromTheStub() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("language", "de_DE");
        params.put("silent", "yes");
        params.put("level", "2.1");
        Kitten kitten = new Kitten();
        kitten.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            // Names missing from the map yield null here, which leaves those parameters at their
            // default values.
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        kitten.init();
        kitten.start();

        assertFalse(ApplicationOrApplet.isApplication());
        assertFalse("an applet cannot quit", kitten.isExitable());
        assertTrue(kitten.isSilent());
        assertEquals("2.1", kitten.findParameter("level").getValue());
        // "background" is not in the map, so getValue falls back to the parameter's default.
        assertEquals("C0C0C0", kitten.findParameter("background").getValue());
        assertEquals("de_DE", kitten.messages().getCurrentLocale().toString());
        KittenMainWindow window = (KittenMainWindow) kitten.getFrame();
        assertFalse(window.isVisible());
        // The German menu title shows that the de_DE language parameter was applied to the window.
        assertEquals("Datei", window.getJMenuBar().getMenu(0).getText());
        assertFalse("Quit is disabled in an applet", KittenTestSupport.item(window.getJMenuBar().getMenu(0), 4).isEnabled());
        kitten.destroy();
    }
}
