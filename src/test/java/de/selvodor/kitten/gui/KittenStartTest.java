/*
 * Starts the program once, through Kitten.main, and shares its window among the tests. They check
 * the title screen and menus in English and German, and paint the title and level screens in both
 * graphics modes into images to compare. Other tests check that the game thread steps the model
 * and looks up sounds, and that enlarging the window scales the canvas by a whole factor. paint
 * switches modes through Run entry 0 and draws the canvas on the event thread.
 */
package de.selvodor.kitten.gui;

import static de.selvodor.kitten.gui.KittenTestSupport.click;
import static de.selvodor.kitten.gui.KittenTestSupport.item;
import static de.selvodor.kitten.gui.KittenTestSupport.menu;
import static de.selvodor.kitten.gui.KittenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.selvodor.kitten.logic.Characters;
import de.selvodor.kitten.logic.Game;
import de.selvodor.kitten.logic.GameProperties;
import de.selvodor.tools.log.StringWriterAppender;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program starts from Kitten.main (a visible window under Xvfb, sounds on the silent stand-in device).
 */
public class KittenStartTest {

    private static KittenMainWindow window;

    @BeforeClass
    public static void start() {
        window = KittenTestSupport.start();
    }

    private static KittenMainCanvas canvas() {
        // The content pane's first component must be a scroll pane whose viewport view is the
        // canvas.
        return (KittenMainCanvas) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
    }

    @Test
    public void standsOnTheTitleWithItsMenusInEnglishAndAfterSwitchingInGerman() throws Exception {
        waitFor("visible", window::isShowing);
        assertEquals(Game.State.IN_TITLE, window.getModel().getState());
        assertEquals("Kitten 1.0", window.getTitle());
        assertEquals(Arrays.asList("File", "Run", "Help"), menuTexts());
        assertEquals("New game...", item(menu(window, 0), 0).getText());

        // File entry 3 is the Languages submenu; its entry 0 switches to German and entry 1 back
        // to English.
        JMenu languages = (JMenu) item(menu(window, 0), 3);
        assertEquals("Languages", languages.getText());
        click(item(languages, 0));
        assertEquals(Arrays.asList("Datei", "Ablauf", "Hilfe"), menuTexts());
        assertEquals("Neues Spiel...", item(menu(window, 0), 0).getText());
        assertEquals("Sprachen", languages.getText());
        click(item(languages, 1));
        assertEquals(Arrays.asList("File", "Run", "Help"), menuTexts());
    }

    private static java.util.List<String> menuTexts() {
        return Arrays.asList(menu(window, 0).getText(), menu(window, 1).getText(), menu(window, 2).getText());
    }

    @Test
    public void titleAndLevelScreensPaintInBothFonts() throws Exception {
        // Four images: title and level screen, each in the classic and the alternate mode.
        int[] classicTitle = paint(false);
        int[] alternateTitle = paint(true);
        window.getModel().initGame(new GameProperties(), true);
        int[] classicLevel = paint(false);
        int[] alternateLevel = paint(true);
        for (int[] image : new int[][] { classicTitle, alternateTitle, classicLevel, alternateLevel }) {
            // Each image needs more than 1000 pixels whose colour bits (alpha masked off) are not
            // black.
            assertTrue("pixels set", 1000 < Arrays.stream(image).filter(rgb -> 0 != (rgb & 0xffffff)).count());
        }
        // The modes must differ on the level screen, and the title must differ from the level.
        assertFalse(Arrays.equals(classicLevel, alternateLevel));
        assertFalse(Arrays.equals(classicTitle, classicLevel));
        window.exitGame();

        TrueTypeMonospaceFont classic = new TrueTypeMonospaceFont();
        for (char capital : "EFT".toCharArray()) {
            // For E, F and T the topmost row holding any * must hold at least three, which asks
            // for a top bar in each of these glyphs.
            String top = Arrays.stream(classic.get(capital, 8, 8)).filter(row -> row.contains("*")).findFirst().get();
            assertTrue(capital + " " + top, 3 <= top.chars().filter(pixel -> '*' == pixel).count());
        }
        assertTrue("flower", String.join("", classic.get(Characters.FLOWER, 8, 8)).contains("*"));
    }

    private static int[] paint(boolean alternate) throws Exception {
        // The Run entry toggles the mode, so it is clicked only when the current mode differs.
        if (alternate != window.isUsingAlternateGraphics()) {
            click(item(menu(window, 1), 0));
        }
        assertEquals(alternate, window.isUsingAlternateGraphics());
        KittenMainCanvas canvas = canvas();
        // Sized to the canvas. The pixels come back row by row as width times height ARGB ints,
        // which Arrays.equals can compare.
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics g = image.getGraphics();
            canvas.paint(g);
            g.dispose();
        });
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    public void theGameThreadStepsTheModelAndItsEventsReachTheSounds() throws Exception {
        StringWriterAppender log = KittenTestSupport.listen(window);
        Game model = window.getModel();
        model.initGame(new GameProperties(), true);
        // The debug log shows the lookup of the level-start sound once the game thread handles
        // that event.
        waitFor("the level's start sounding", () -> log.getContent().contains("findSound START_LEVEL"));
        long steps = model.getStepsElapsedInLevel();
        // At least 30 further steps must pass without the log recording an unexpected exception.
        waitFor("steps after the sounds", () -> steps + 30 < model.getStepsElapsedInLevel());
        assertFalse(log.getContent().contains("Unexpected exception"));
        window.exitGame();
    }

    @Test
    public void aResizedWindowScalesTheScreenByWholeFactorsCentred() throws Exception {
        KittenMainCanvas canvas = canvas();
        SwingUtilities.invokeAndWait(() -> window.setSize(window.getWidth() + 400, window.getHeight() + 250));
        waitFor("resized", () -> 600 < canvas.getWidth());
        paint(window.isUsingAlternateGraphics());
        Dimension size = canvas.getSize();
        // A whole factor that fits both sides of a 320 by 192 screen; for a 720 by 442 canvas this
        // gives min(2, 2) = 2.
        int expected = Math.min(size.width / 320, size.height / 192);
        assertEquals(expected, canvas.getMagnification());
        // After the enlargement the factor must be above 1.
        assertNotEquals(1, expected);
    }
}
