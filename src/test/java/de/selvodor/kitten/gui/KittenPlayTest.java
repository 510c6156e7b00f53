/*
 * Plays through the main window of one program start that all tests share. startGame sets level
 * set 1 on the model directly and waits until the File entries Exit game and Die are enabled. Keys
 * are dispatched as KEY_PRESSED events and menu entries are clicked on the event thread. Each test
 * starts its own game, and most end it with exitGame or let it end on the title, so JUnit's test
 * order does not matter.
 */
package de.selvodor.kitten.gui;

import static de.selvodor.kitten.gui.KittenTestSupport.click;
import static de.selvodor.kitten.gui.KittenTestSupport.item;
import static de.selvodor.kitten.gui.KittenTestSupport.menu;
import static de.selvodor.kitten.gui.KittenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.selvodor.kitten.logic.Game;
import de.selvodor.kitten.logic.GameProperties;
import de.selvodor.kitten.logic.TomcatOverallState;
import de.selvodor.kitten.logic.TomcatState;
import de.selvodor.tools.log.StringWriterAppender;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Playing through the main window: keys, Die, Exit game, event sounds.
 */
public class KittenPlayTest {

    private static KittenMainWindow window;
    private static Game model;

    @BeforeClass
    public static void start() throws Exception {
        window = KittenTestSupport.start();
        model = window.getModel();
        // Waited for once before any test dispatches keys or clicks menu entries.
        waitFor("the focus", window::isFocused);
    }

    private static void startGame() throws Exception {
        GameProperties properties = new GameProperties();
        properties.setLevelSetIndex(1);
        model.initGame(properties, true);
        waitFor("Exit game enabled", () -> exitGameItem().isEnabled() && dieItem().isEnabled());
    }

    private static JMenuItem exitGameItem() {
        // File entries counted without separators: 0 is New game, 1 Exit game, 2 Die, 3 Languages
        // and 4 Quit.
        return item(menu(window, 0), 1);
    }

    private static JMenuItem dieItem() {
        return item(menu(window, 0), 2);
    }

    private static void press(int keyCode) throws Exception {
        // dispatchEvent on the event thread returns after the listeners have run, so the assertion
        // that follows a press sees its effect. The event carries no modifiers and no character.
        SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void theArrowKeysTurnTomcatAndMakeHimJump() throws Exception {
        startGame();
        waitFor("Tomcat standing", () -> TomcatOverallState.IDLE == model.getTomcatState().overallState);
        // Pressing right while Tomcat stands only turns him, which gives IDLE_RIGHT.
        press(KeyEvent.VK_RIGHT);
        assertEquals(TomcatState.IDLE_RIGHT, model.getTomcatState());
        press(KeyEvent.VK_UP);
        assertEquals(TomcatOverallState.JUMPING, model.getTomcatState().overallState);
        waitFor("Tomcat standing again", () -> TomcatOverallState.IDLE == model.getTomcatState().overallState);
        // After the jump has landed, Tomcat's x in the level of set 1 must be 7.
        assertEquals(7, model.getLevel().getPosition().getX());
        press(KeyEvent.VK_NUMPAD1);
        assertEquals(TomcatState.JUMPING_LEFT_LOW0, model.getTomcatState());
        window.exitGame();
    }

    @Test
    public void pauseStopsTheStepsAndResumeGoesOn() throws Exception {
        startGame();
        SwingUtilities.invokeAndWait(window::togglePause);
        assertFalse(window.isRunning());
        long steps = model.getStepsElapsedInLevel();
        // No change in the step count over 300 ms shows that the game thread stops stepping while
        // paused.
        Thread.sleep(300);
        assertEquals(steps, model.getStepsElapsedInLevel());
        SwingUtilities.invokeAndWait(window::togglePause);
        // steps is captured before resuming, so any later step proves that stepping has resumed.
        waitFor("steps again", () -> steps < model.getStepsElapsedInLevel());
        window.exitGame();
    }

    @Test
    public void dieLosesALifeAndTheThirdDeathEndsTheGameBackOnTheTitle() throws Exception {
        startGame();
        // lives counts 3, 2, 1, and before copies it into a final local for the lambda.
        for (int lives = 3; 0 < lives; lives--) {
            final int before = lives;
            assertEquals(before, model.getLives());
            click(dieItem());
            waitFor("a life lost", () -> model.getLives() < before);
        }
        // Right after the third death the state is GAME_OVER; it turns to IN_TITLE on its own
        // later.
        assertEquals(Game.State.GAME_OVER, model.getState());
        waitFor("the title", () -> Game.State.IN_TITLE == model.getState());
        waitFor("Die disabled", () -> !dieItem().isEnabled());
    }

    @Test
    public void exitGameReturnsToTheTitleAndDisablesExitGameAndDie() throws Exception {
        startGame();
        click(exitGameItem());
        // click waits for the event thread, so the state is already IN_TITLE; the menu entries are
        // polled because they may change later.
        assertEquals(Game.State.IN_TITLE, model.getState());
        waitFor("Exit game and Die disabled", () -> !exitGameItem().isEnabled() && !dieItem().isEnabled());
    }

    @Test
    public void withEventSoundsOffNoClipIsPlayed() throws Exception {
        // Collects the window's debug log, where each sound lookup shows up as a line with
        // findSound.
        StringWriterAppender log = KittenTestSupport.listen(window);
        // Run entry 1 is the event-sounds toggle, which must start selected.
        JMenuItem eventSounds = item(menu(window, 1), 1);
        assertTrue(eventSounds.isSelected());
        click(eventSounds);
        assertFalse(eventSounds.isSelected());
        startGame();
        long steps = model.getStepsElapsedInLevel();
        // Over more than 20 steps the log must not show a single sound lookup.
        waitFor("some steps", () -> steps + 20 < model.getStepsElapsedInLevel());
        assertFalse(log.getContent().contains("findSound"));

        // Turned back on so the shared window again has the selected state that this test asserts
        // at its start.
        click(eventSounds);
        window.exitGame();
        // With sounds on again, leaving the game must look up the title sound.
        waitFor("the title sounding", () -> log.getContent().contains("findSound START_TITLE"));
    }
}
