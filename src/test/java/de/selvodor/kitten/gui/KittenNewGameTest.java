/*
 * Opens File > New game three times on one started window. The first pass lists sets and levels,
 * checks that the level list follows the set choice, and starts set 2, level 1. The second changes
 * the choice and cancels, then checks that the running game and its set are kept and that the
 * window runs again. The third checks that the dialog shows the current game's choice, that the
 * renderer copes with an empty box, and that Help opens the help scrolled down. The later passes
 * keep using the first pass's dialog and combo boxes, so they rely on the same dialog instance
 * being shown again.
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
import de.selvodor.tools.gui.HtmlPaneDialog;
import de.selvodor.tools.gui.JIconComboBox;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > New game: the dialog of level sets and levels.
 */
public class KittenNewGameTest {

    @SuppressWarnings("rawtypes")
    @Test
    public void okStartsTheChosenLevelOfTheChosenSetCancelKeepsTheGameAndHelpShowsTheProperties() throws Exception {
        KittenMainWindow window = KittenTestSupport.start();
        Game model = window.getModel();

        SwingUtilities.invokeLater(() -> item(menu(window, 0), 0).doClick(0));
        NewGameSelectionDialog dialog = showing(NewGameSelectionDialog.class);
        // The window must stop running while the dialog is open.
        assertFalse("paused while choosing", window.isRunning());
        List<JIconComboBox> combos = components(dialog, JIconComboBox.class);
        JIconComboBox sets = combos.get(0);
        JIconComboBox levels = combos.get(1);
        // The first box lists the level sets and the second the levels of the selected set.
        assertEquals("[Minimum, ExampleSoftware, JohnDoe]", items(sets));
        assertEquals("[1 GOOD START, 2 FLOWER POWER]", items(levels));
        // Awaited on the event thread, so the level list has been refilled before it is read.
        SwingUtilities.invokeAndWait(() -> sets.setSelectedIndex(2));
        assertEquals("[1 SPRING TIME, 2 HURDLE HOP]", items(levels));
        // Choosing the level and pressing OK run in one event-thread task, so no other event falls
        // between them.
        SwingUtilities.invokeAndWait(() -> {
            levels.setSelectedIndex(1);
            button(dialog, "OK").doClick(0);
        });
        waitFor("the game", () -> Game.State.IN_GAME == model.getState() && null != model.getLevel());
        assertEquals(2, model.getProperties().getLevelSetIndex());
        assertEquals(1, model.getLevelIndex());
        assertEquals("HURDLE HOP", model.getLevel().getLevelInfo().getTitleAsString().trim());

        SwingUtilities.invokeLater(() -> item(menu(window, 0), 0).doClick(0));
        showing(NewGameSelectionDialog.class);
        assertEquals(2, sets.getSelectedIndex());
        SwingUtilities.invokeAndWait(() -> {
            sets.setSelectedIndex(0);
            levels.setSelectedIndex(0);
            button(dialog, "Cancel").doClick(0);
        });
        // The dialog may close after the awaited click returns, so its closing is polled.
        waitFor("the dialog closed", () -> !dialog.isShowing());
        // Cancel keeps set index 2 even though the box had been moved to 0.
        assertEquals(2, model.getProperties().getLevelSetIndex());
        assertEquals(Game.State.IN_GAME, model.getState());
        waitFor("running again", window::isRunning);

        SwingUtilities.invokeLater(() -> item(menu(window, 0), 0).doClick(0));
        showing(NewGameSelectionDialog.class);
        assertEquals(2, sets.getSelectedIndex());
        // The level box shows the level of the running game (1), not the 0 chosen before Cancel.
        assertEquals("the level of the game", 1, levels.getSelectedIndex());
        // Empties the box so the renderer is called, with index -1 as for a combo box's display,
        // on the selected item of an empty box. It must return a JLabel with empty text.
        SwingUtilities.invokeAndWait(() -> levels.removeAllItems());
        assertEquals("", ((JLabel) levels.getRenderer().getListCellRendererComponent(new JList<Object>(),
                levels.getSelectedItem(), -1, false, false)).getText());
        SwingUtilities.invokeLater(() -> button(dialog, "Help").doClick(0));
        HtmlPaneDialog help = showing(HtmlPaneDialog.class);
        // A positive y of the visible rectangle means the pane was scrolled down from its top.
        waitFor("scrolled to the properties", () -> 0 < help.getHtmlPane().getVisibleRect().y);
        javax.swing.text.Document document = help.getHtmlPane().getDocument();
        assertTrue(document.getText(0, document.getLength()).contains("Level set"));
        // The help dialog is closed first, and only then the New game dialog is cancelled.
        SwingUtilities.invokeAndWait(() -> button(help, "OK").doClick(0));
        SwingUtilities.invokeAndWait(() -> button(dialog, "Cancel").doClick(0));
        assertFalse(dialog.isShowing());
    }

    /**
     * Joins the items like List.toString, trimming each one and collapsing runs of spaces, so "2
     * FLOWER POWER " becomes "2 FLOWER POWER".
     */
    private static String items(JIconComboBox<?> combo) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < combo.getItemCount(); i++) {
            result.append(0 == i ? "" : ", ").append(combo.getItemAt(i).toString().trim().replaceAll(" +", " "));
        }
        return "[" + result + "]";
    }
}
