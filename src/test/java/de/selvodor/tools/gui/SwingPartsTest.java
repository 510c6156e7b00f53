/*
 * Runs the toolkit's Swing parts headlessly enough to check what they show and how they react to
 * clicks, selections and wheel events. Dialogs are entered on the event thread and then driven
 * through their buttons. Table tests wire a small model, renderers and combo-box editors to a
 * JTable, and anonymous TestWindow subclasses record the callbacks the components make into
 * one-element arrays. Every test uses the window field, or its own TestWindow, as parent and as
 * the source of messages.
 */
package de.selvodor.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.selvodor.tools.Idable;
import de.selvodor.tools.PlayerColor;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.Test;

/**
 * Dialogs, tables with their renderers and editors, and the other Swing parts of the toolkit.
 */
public class SwingPartsTest {

    /**
     * Parent window and message source for the dialogs and editors; a new one is made for each
     * test method.
     */
    private final TestWindow window = new TestWindow();

    /**
     * Finds a button of the dialog's button panel by its trimmed label and fails the test with an
     * AssertionError when there is none.
     */
    private static JButton button(PedJDialog dialog, String text) {
        for (java.awt.Component c : dialog.getButtonPanel().getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText().trim())) {
                return (JButton) c;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void anInfoDialogShowsItsTextAndOkOrCancelSetWhetherChangesAreAccepted() throws Exception {
        JInfoDialog info = new JInfoDialog(window, "Info", "Line one\nLine two", JOptionPane.INFORMATION_MESSAGE);
        // The dialog is entered later on the event thread, so this thread can go on to
        // TestWindow.showing and then inspect and click it.
        SwingUtilities.invokeLater(info::enterDialog);
        TestWindow.showing(JInfoDialog.class);
        // The message area is the third component of the content pane, shown read-only with its
        // line breaks kept.
        JTextArea text = (JTextArea) info.getContentPane().getComponent(2);
        assertEquals("Line one\nLine two", text.getText());
        assertFalse(text.isEditable());
        // The click runs on the event thread, and invokeAndWait returns only after it has closed
        // the dialog, so the assertions that follow see the final state.
        SwingUtilities.invokeAndWait(() -> button(info, "OK").doClick(0));
        assertFalse(info.isShowing());
        assertTrue(info.wasAcceptedDialogChanges());

        JInfoDialog question = new JInfoDialog(window, "Question", "Sure?", JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        SwingUtilities.invokeLater(question::enterDialog);
        TestWindow.showing(JInfoDialog.class);
        // Cancel closes the dialog without accepting changes and leaves the window no longer
        // waiting for a modal dialog.
        SwingUtilities.invokeAndWait(() -> button(question, "Cancel").doClick(0));
        assertFalse(question.isShowing());
        assertFalse(question.wasAcceptedDialogChanges());
        assertFalse(window.isWaitingForModal());
    }

    /**
     * A minimal Idable with a fixed id, used both as cell value and as item object; it does not
     * override equals.
     */
    static class Item implements Idable {
        final int id;
        Item(int id) { this.id = id; }
        public int getId() { return id; }
    }

    @Test
    public void aTableShowsRowNumbersHeadersAndComboBoxCellsAndEditsThem() {
        // Column names come from message keys, so "Game.PlayerAction" shows as "Action".
        final TableColumnModel[] columns = { new TableColumnModel("Game.Player", Integer.class, 20),
                new TableColumnModel("Game.PlayerAction", Object.class, 80) };
        TableModel model = new TableModel(window.getMessages()) {
            private static final long serialVersionUID = 1L;
            protected TableColumnModel[] getColumns() { return columns; }
            public int getRowCount() { return 2; }
            public Object getValueAt(int row, int column) { return 0 == column ? Integer.valueOf(row + 1) : new Item(row); }
            // Only row 1 is editable, which decides below whether the combo renderer is enabled.
            public boolean isCellEditable(int row, int column) { return 1 == row; }
        };
        JTable table = new JTable(model);
        assertEquals("Action", model.getColumnName(1));
        TableHeaderRenderer header = new TableHeaderRenderer(table, model, null, 1);
        JLabel headerLabel = (JLabel) header.getTableCellRendererComponent(table, "Action", false, false, -1, 1);
        assertEquals("Action", headerLabel.getText());

        JLabel number = (JLabel) new TableRowNumberRenderer().getTableCellRendererComponent(table, 7, false, false, 0, 0);
        assertEquals("7", number.getText());

        final String[] names = { "Left", "Right" };
        // The editor's list offers Left for Item 0 and Right for Item 1.
        TableCellComboBoxEditor editor = new TableCellComboBoxEditor(window.getMessages()) {
            private static final long serialVersionUID = 1L;
            protected TableCellComboBoxRenderer createRenderer() {
                TableCellComboBoxRenderer renderer = new TableCellComboBoxRenderer();
                for (int i = 0; i < names.length; i++) {
                    renderer.addItem(new TableCellComboBoxRenderer.TableCellComboBoxItem(names[i], new Item(i)));
                }
                return renderer;
            }
        };
        TableCellComboBoxRenderer cell = editor.createRenderer();
        // The renderer returns itself. The value is a fresh Item(1), not the instance in the list,
        // yet Right is selected, so the match does not rest on object identity. Row 0 is not
        // editable, so it is disabled.
        assertSame(cell, cell.getTableCellRendererComponent(table, new Item(1), false, false, 0, 1));
        assertEquals("Right", cell.getSelectedItem().toString());
        assertFalse("row 0 is not editable", cell.isEnabled());

        table.setDefaultEditor(Object.class, editor);
        // Editing starts on the editable row, whose value Item(1) preselects index 1.
        assertTrue(table.editCellAt(1, 1));
        JComboBox<?> combo = (JComboBox<?>) table.getEditorComponent();
        assertEquals(1, combo.getSelectedIndex());
        // Choosing an entry stops the editing at once, and the editor value is the chosen item.
        combo.setSelectedIndex(0);
        assertFalse("choosing ends the editing", table.isEditing());
        assertEquals("Left", editor.getCellEditorValue().toString());
    }

    @Test
    public void playerColoursAreRenderedAndChosenInATableCell() {
        // Colours are registered with ids 0, 1 and 9, yet size counts only two of them, while
        // get(9) still finds the third.
        PlayerColor.init(new PlayerColor[] { new PlayerColor(0, "Dialog.OK", "ff0000", "ffffff"),
                new PlayerColor(1, "Dialog.Cancel", "0000ff", "000000"), new PlayerColor(9, "Dialog.Back", "808080", "000000") });
        assertEquals(2, PlayerColor.size());
        assertEquals("Dialog.Back", PlayerColor.get(9).getKey());
        JTable table = new JTable(1, 1);
        // The value 1 picks colour 1: a blue background and the localised text of Dialog.Cancel.
        JLabel label = (JLabel) new PlayerColorRenderer(window.getMessages()).getTableCellRendererComponent(table, 1, false,
                false, 0, 0);
        assertEquals(new Color(0x0000ff), label.getBackground());
        assertEquals("Cancel", label.getText());

        PlayerColorEditor editor = new PlayerColorEditor(window.getMessages());
        @SuppressWarnings("unchecked")
        JComboBox<Integer> combo = (JComboBox<Integer>) editor.getTableCellEditorComponent(table, PlayerColor.get(1), false, 0, 0);
        assertEquals(2, combo.getItemCount());
        assertEquals(1, combo.getSelectedIndex());
        combo.setSelectedIndex(0);
        assertEquals(0, editor.getCellEditorValue());
        // A one-element array, so the anonymous listener can count how often editing stops.
        int[] stops = { 0 };
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                stops[0]++;
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        // Reopening the editor sets the start index without firing editingStopped, and only the
        // later user selection fires it, exactly once.
        editor.getTableCellEditorComponent(table, PlayerColor.get(1), false, 0, 0);
        assertEquals("setting the start index ends no editing", 0, stops[0]);
        combo.setSelectedIndex(0);
        assertEquals(1, stops[0]);
    }

    @Test
    public void anIconComboBoxShowsTheIconOfEachItem() {
        JIconComboBox<String> combo = new JIconComboBox<String>(new Vector<String>(java.util.Arrays.asList("a", "b")));
        ImageIcon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
        // Only "a" gets an icon, so "a" renders with it and "b" renders as text alone.
        combo.addIcon("a", icon);
        JList<String> list = new JList<String>();
        JLabel a = (JLabel) combo.getRenderer().getListCellRendererComponent(list, "a", 0, false, false);
        assertSame(icon, a.getIcon());
        JLabel b = (JLabel) combo.getRenderer().getListCellRendererComponent(list, "b", 1, false, false);
        assertNull(b.getIcon());
        assertEquals("b", b.getText());
    }

    @Test
    public void aMultiLineLabelIsAsHighAsItsLinesAndAsWideAsTheWidest() throws Exception {
        // The expectations below add 10 = 2 × 5 to the widest line's width and 6 = 2 × 3 to three
        // line heights.
        MultiLineLabel label = new MultiLineLabel("short\na much longer line\nmid", 5, 3);
        // The label is packed inside a frame so its font and font metrics are those used for the
        // preferred size.
        Frame frame = new Frame();
        frame.add(label);
        frame.pack();
        java.awt.FontMetrics metrics = label.getFontMetrics(label.getFont());
        assertEquals(metrics.stringWidth("a much longer line") + 10, label.getPreferredSize().width);
        assertEquals(3 * metrics.getHeight() + 6, label.getPreferredSize().height);
        frame.dispose();
    }

    @Test
    public void theZoomPaneZoomsWithControlAndTheWheelAndScrollsWithout() {
        // Sums every level passed to changeZoomLevel, so any zoom call shows up.
        final int[] zoom = { 0 };
        TestWindow zoomWindow = new TestWindow() {
            private static final long serialVersionUID = 1L;
            @Override
            public void changeZoomLevel(int newZoomLevel) { zoom[0] += newZoomLevel; }
        };
        JPanel content = new JPanel();
        // The content is far taller than the 200-pixel pane, so there is room to scroll down.
        content.setPreferredSize(new java.awt.Dimension(400, 4000));
        JScrollAndZoomPane pane = new JScrollAndZoomPane(zoomWindow, content);
        pane.setSize(200, 200);
        pane.doLayout();
        // With Ctrl held, a wheel rotation of 2 zooms: the levels reported sum to 2.
        pane.dispatchEvent(new MouseWheelEvent(pane, MouseWheelEvent.MOUSE_WHEEL, 0, MouseWheelEvent.CTRL_DOWN_MASK, 10, 10,
                0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
        assertEquals(2, zoom[0]);
        // Without Ctrl, the same wheel event leaves the zoom alone and scrolls the view down.
        pane.dispatchEvent(new MouseWheelEvent(pane, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
        assertEquals(2, zoom[0]);
        assertTrue(0 < pane.getVerticalScrollBar().getValue());
    }

    @Test
    public void aCheckBoxMenuItemActionTogglesItsItemAndTellsTheWindow() {
        final Object[] performed = { null };
        TestWindow listening = new TestWindow() {
            private static final long serialVersionUID = 1L;
            @Override
            public void pedAbstractActionPerformed(PedAction action, java.awt.event.ActionEvent e) { performed[0] = action; }
        };
        // The action starts switched on, and its window records each action it is told about.
        CheckBoxMenuItemAction action = new CheckBoxMenuItemAction(true, "Action.SoundOnOff", listening, null);
        javax.swing.JCheckBoxMenuItem item = action.createCheckBoxMenuItem();
        assertTrue(item.isSelected());
        // A click switches the action off, deselects the item and passes the action itself to the
        // window.
        item.doClick(0);
        assertFalse(action.isOn());
        assertFalse(item.isSelected());
        assertSame(action, performed[0]);
        // Setting the action's state from code also updates the menu item's selection.
        action.setOn(true);
        assertTrue(item.isSelected());
    }
}
