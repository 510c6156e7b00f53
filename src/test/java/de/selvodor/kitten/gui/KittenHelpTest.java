/*
 * Checks the help and About output in three ways. First, it builds the help HTML in this JVM for
 * English and German and checks section anchors, field pictures, key names and that every picture
 * URL gives data. Second, it opens Help > About through the menu and checks that each text line
 * fits on one row inside the text area. Third, it runs the program in a child JVM with htmlhelp=.
 * and resources=yes and checks that the written pages start as HTML5, have balanced tags and refer
 * only to files that exist.
 */
package de.selvodor.kitten.gui;

import static de.selvodor.kitten.gui.KittenTestSupport.button;
import static de.selvodor.kitten.gui.KittenTestSupport.components;
import static de.selvodor.kitten.gui.KittenTestSupport.item;
import static de.selvodor.kitten.gui.KittenTestSupport.menu;
import static de.selvodor.kitten.gui.KittenTestSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.selvodor.tools.Messages;
import de.selvodor.tools.TextDocumentBuilder;
import de.selvodor.tools.gui.JInfoDialog;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help > Help, Help > About, htmlhelp=DIR and resources=yes.
 */
public class KittenHelpTest {

    /**
     * Captures the double-quoted value of every src attribute. The first test reads these values
     * as URLs and the third as paths relative to the output folder.
     */
    private static final Pattern SRC = Pattern.compile("src=\"([^\"]+)\"");

    /**
     * Gives the child process a fresh working directory, so htmlhelp=. writes its pages and
     * resources there and JUnit deletes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theHelpHoldsEverySectionWithItsPicturesInBothLanguages() throws Exception {
        KittenMainWindow window = KittenTestSupport.start("silent=yes");
        // Fetched once before the loop and reused after it, so the check at the end depends on
        // switchLocale changing what this same object returns.
        Messages messages = window.getMessages();
        for (String locale : new String[] { "en_US", "de_DE" }) {
            window.switchLocale(Messages.createLocale(locale));
            TextDocumentBuilder buffer = new TextDocumentBuilder(messages);
            buffer.setEmbedded(false);
            window.buildHelpDocument(buffer);
            String html = buffer.result(window.getApplicationEnvironment().resources());
            // Fails if any capitalised token enclosed in exclamation marks, such as !Help.Menu!,
            // is left anywhere in the page.
            assertFalse(locale, Pattern.compile("![A-Z][\\w.]*!").matcher(html).find());
            for (String section : new String[] { "Help.Introduction", "Help.Menu", "Menu.File", "Menu.Run",
                    "Menu.Help", "Help.Properties", "GameProperties.LevelSet", "GameProperties.LevelSet.2",
                    "Help.KeyboardActions", "Help.ScreenContent.AboveLevel",
                    "Help.ScreenContent.BelowLevel", "Help.ScreenContent.WithinLevel" }) {
                // The failure message joins locale and section, so a missing anchor reports which
                // language lacks which section.
                assertTrue(locale + " " + section, html.contains("id=\"" + section + "\""));
            }
            // Every field description must add an element whose id is its messageKeyPrefix and
            // must name its image resource somewhere in the page.
            for (GameFieldDescription field : GameFieldDescription.instances()) {
                assertTrue(html.contains("id=\"" + field.messageKeyPrefix + "\""));
                assertTrue(html.contains(field.imageResourceName));
            }
            assertTrue(html.contains(messages.getString("Game.PlayerAction.UL.Text")));
            assertTrue(html.contains("NUMPAD7"));
            assertTrue(html.contains(messages.getText("Game.Screen.Points")));
            Matcher src = SRC.matcher(html);
            while (src.find()) {
                // Reads only the first byte. read() returns -1 on an empty stream and 0 for a zero
                // byte, and both fail the check.
                try (InputStream picture = new URL(src.group(1)).openStream()) {
                    assertTrue(src.group(1), 0 < picture.read());
                }
            }
        }
        // The loop ends on de_DE, so the shared Messages must now return German text.
        assertTrue(messages.getString("Help.Introduction.Text").startsWith("Einf"));
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() throws Exception {
        KittenMainWindow window = KittenTestSupport.start();
        // The click is queued rather than awaited so the test thread can go on to showing, which
        // waits for the dialog to appear.
        SwingUtilities.invokeLater(() -> item(menu(window, 2), 1).doClick(0));
        JInfoDialog about = showing(JInfoDialog.class);
        JTextArea area = components(about, JTextArea.class).get(0);
        String text = area.getText();
        assertEquals("Kitten 1.0\nCopyright (c) Example Games Studio", text);
        int from = 0;
        // For each line, the view rectangles of its first and last offset must share a y (no wrap)
        // and stay inside the area (no clipping). from skips the newline: for "Kitten 1.0" it
        // moves from 0 to 11.
        for (String line : text.split("\n")) {
            Rectangle2D start = area.modelToView2D(from);
            Rectangle2D end = area.modelToView2D(from + line.length());
            assertEquals(line, start.getY(), end.getY(), 0);
            assertTrue(line, end.getMaxY() <= area.getHeight() && end.getX() <= area.getWidth());
            from += line.length() + 1;
        }
        // invokeAndWait makes sure the OK click has been handled before isShowing is read.
        SwingUtilities.invokeAndWait(() -> button(about, "OK").doClick(0));
        assertFalse(about.isShowing());
    }

    @Test
    public void htmlhelpAndResourcesWriteCompleteHtml5PagesAndEndTheProgram() throws Exception {
        File dir = folder.getRoot();
        // Uses the same java binary and class path as the test. Output and errors go to a log file
        // in the folder, so the child never blocks on a full pipe.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), Kitten.class.getName(), "htmlhelp=.", "resources=yes")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
        // Fails after 60 seconds instead of hanging; exitValue is only read once the process has
        // ended.
        assertTrue("the program ends", process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        for (String locale : new String[] { "en_US", "de_DE" }) {
            String page = new String(Files.readAllBytes(new File(dir, "Html_Kitten_" + locale + "_HTML5.html").toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(page.startsWith("<!DOCTYPE html>\n<html lang="));
            assertTrue(page.contains("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"));
            assertTrue(page.contains("</head>\n\t<body>"));
            assertBalanced(page);
            Matcher src = SRC.matcher(page);
            // These src values are relative paths, resolved against the child's working directory,
            // which resources=yes must have filled.
            while (src.find()) {
                assertTrue(src.group(1), new File(dir, src.group(1)).isFile());
            }
            for (GameFieldDescription field : GameFieldDescription.instances()) {
                assertTrue(page.contains("src=\"de/selvodor/kitten/resources/" + field.imageResourceName));
            }
        }
    }

    /**
     * Elements without a closing tag; skipping them keeps them off the stack, where they would
     * never be popped.
     */
    private static final List<String> VOID = Arrays.asList("meta", "img", "br", "link", "hr");

    /** Every element that is opened is closed, in order. */
    private static void assertBalanced(String page) {
        Deque<String> open = new ArrayDeque<String>();
        // Group 1 is the slash of a closing tag and group 2 the name; attributes fall into [^>]*.
        // The doctype does not match, because ! is neither a slash nor a name character.
        Matcher tag = Pattern.compile("<(/?)([a-zA-Z0-9]+)[^>]*>").matcher(page);
        while (tag.find()) {
            // Lowercased so <BR> and <br> are treated alike.
            String name = tag.group(2).toLowerCase();
            if (VOID.contains(name)) {
                continue;
            }
            if (tag.group(1).isEmpty()) {
                open.push(name);
            } else {
                // Compares against the innermost open element, so in <p><b></p> the </p> meets b
                // and fails. A closing tag with nothing open makes pop throw, which also fails the
                // test.
                assertEquals("closing " + name + " at " + tag.start(), open.pop(), name);
            }
        }
        // The message lists every element left unclosed.
        assertTrue(open.toString(), open.isEmpty());
    }
}
