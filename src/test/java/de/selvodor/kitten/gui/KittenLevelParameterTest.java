/*
 * Starts the program with level=2.1 and opens File > New game. It checks that both combo boxes are
 * preset to indexes 2 and 1 and disabled, then confirms with OK and checks that a single-level
 * game on the level titled HURDLE HOP is running.
 */
package de.selvodor.kitten.gui;

import static de.selvodor.kitten.gui.KittenTestSupport.button;
import static de.selvodor.kitten.gui.KittenTestSupport.components;
import static de.selvodor.kitten.gui.KittenTestSupport.item;
import static de.selvodor.kitten.gui.KittenTestSupport.menu;
import static de.selvodor.kitten.gui.KittenTestSupport.showing;
import static de.selvodor.kitten.gui.KittenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.selvodor.kitten.logic.Game;
import de.selvodor.tools.gui.JIconComboBox;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * level=SET.LEVEL presets and locks the choice of the New game dialog; that one level is played.
 */
public class KittenLevelParameterTest {

    /**
     * Needed because components returns a list of the raw JIconComboBox type.
     */
    @SuppressWarnings("rawtypes")
    @Test
    public void theLevelParameterFixesTheChoiceAndTheGameKeepsToThatLevel() throws Exception {
        KittenMainWindow window = KittenTestSupport.start("level=2.1");
        Game model = window.getModel();
        // Queued, not awaited, so the test thread can go on to wait for the dialog with showing.
        SwingUtilities.invokeLater(() -> item(menu(window, 0), 0).doClick(0));
        NewGameSelectionDialog dialog = showing(NewGameSelectionDialog.class);
        List<JIconComboBox> combos = components(dialog, JIconComboBox.class);
        // The two numbers of level=2.1 arrive as selected indexes 2 and 1 of the set and level
        // boxes.
        assertEquals(2, combos.get(0).getSelectedIndex());
        assertEquals(1, combos.get(1).getSelectedIndex());
        assertFalse(combos.get(0).isEnabled());
        assertFalse(combos.get(1).isEnabled());
        SwingUtilities.invokeAndWait(() -> button(dialog, "OK").doClick(0));
        // Polls for up to 20 seconds until the model is in game and has a level loaded.
        waitFor("the game", () -> Game.State.IN_GAME == model.getState() && null != model.getLevel());
        assertTrue(model.getProperties().isSingleLevelGame());
        assertEquals("HURDLE HOP", model.getLevel().getLevelInfo().getTitleAsString().trim());
    }
}
