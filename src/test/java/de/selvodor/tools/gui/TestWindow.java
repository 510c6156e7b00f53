/*
 * Builds a main window for tests on an anonymous environment that supplies messages and resources,
 * finds no parameters, cannot exit and is silent. Its help document has one content part. A static
 * helper polls the open AWT windows until one of a given class is showing, so tests can wait for
 * windows that open on another thread.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.ApplicationParameter;
import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.TextDocumentBuilder;

import java.awt.Window;

/**
 * The main window that a program using the toolkit would hand in: the toolkit's own texts, English.
 */
public class TestWindow extends ApplicationMainWindow {
    private static final long serialVersionUID = 1L;

    public TestWindow() {
        super(new ApplicationEnvironment() {
            // The Messages instance is made once per environment and returned by every messages()
            // call; the locale string fixes it to en_US.
            private final Messages messages = new Messages(Messages.DEFAULT_RESOURCE_BUNDLE_NAME, "Test", "0.1", "(c) Test",
                    null, null, Messages.DEFAULT_LOCALES, "en_US", Messages.DEFAULT_LOCALE_INDEX);
            private final ResourceFinder resources = new ResourceFinder("de/selvodor/tools/resources");

            // Returns null for every key, so any parameter lookup finds nothing.
            public ApplicationParameter findParameter(String key) { return null; }
            public ResourceFinder resources() { return resources; }
            public Messages messages() { return messages; }
            public boolean isExitable() { return false; }
            public boolean isSilent() { return true; }
        });
    }

    @Override
    public void buildHelpDocument(TextDocumentBuilder dest) {
        dest.setTitle("Test");
        dest.beginDocument();
        dest.addContentPart(2, "Help.Properties");
        dest.endDocument();
    }

    /** The window of the class that is showing, once it shows. */
    public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (Window each : Window.getWindows()) {
                if (type.isInstance(each) && each.isShowing()) {
                    return type.cast(each);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " not showing");
    }
}
