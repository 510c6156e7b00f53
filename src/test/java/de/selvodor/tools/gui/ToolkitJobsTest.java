/*
 * Exercises four GUI components against a TestWindow: a three-panel wizard, a check tree with
 * tristate boxes, the integer verifier of a slider's text field, and an HTML dialog that jumps to
 * anchors. The tests drive components directly, through button clicks, synthetic mouse events,
 * verifier calls and hyperlink events, and dispose the dialogs they create. Only the HTML test
 * shows a window. It runs its steps on the event dispatch thread with invokeAndWait and waits for
 * pending work before reading scroll positions.
 */
package de.selvodor.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The toolkit's GUI jobs: wizard, check tree, integer verifier, HTML pane dialog.
 */
public class ToolkitJobsTest {

    /**
     * JUnit creates a new instance of the test class for each test method, so each test gets its
     * own window.
     */
    private final TestWindow window = new TestWindow();

    @Test
    public void wizardWalksItsPanelsWithBackNextFinishAndCancel() {
        Wizard wizard = new Wizard(window, window, "Wizard", null);
        String[] ids = { "one", "two", "three" };
        // Panels are chained so each back id is the previous panel and the first has none, while
        // the last panel's next id is FINISH_ID; for example, i = 1 gives "two" with back "one"
        // and next "three".
        for (int i = 0; i < ids.length; i++) {
            wizard.registerWizardPanel(new WizardPanelDescriptor(wizard, new JPanel(), ids[i], 0 == i ? null : ids[i - 1],
                    2 == i ? WizardPanelDescriptor.FINISH_ID : ids[i + 1]));
        }
        wizard.setCurrentPanelId("one");
        JButton back = wizard.getButton(Wizard.NavigationAction.BACK);
        JButton next = wizard.getButton(Wizard.NavigationAction.NEXT);
        // The first panel has no back id, so Back starts disabled.
        assertFalse(back.isEnabled());
        next.doClick();
        next.doClick();
        // Two Next clicks from "one" reach "three", and since that panel's next id is FINISH_ID,
        // the Next button now reads "Finish".
        assertEquals("three", current(wizard));
        assertEquals("Finish", next.getText());
        back.doClick();
        assertEquals("two", current(wizard));
        assertEquals("Next >", next.getText());
        // From "two" the first click reaches "three", and the second, now Finish, accepts the
        // dialog.
        next.doClick();
        next.doClick();
        assertTrue("Finish accepts", wizard.wasAcceptedDialogChanges());

        wizard.setCurrentPanelId("one");
        wizard.enterDialog(); // on this (non-dispatch) thread the modal dialog opens later; the flag is reset now
        wizard.getButton(Wizard.NavigationAction.CANCEL).doClick();
        assertFalse("Cancel does not accept", wizard.wasAcceptedDialogChanges());
        wizard.dispose();
    }

    /**
     * Returns the id of the panel the wizard shows, so assertEquals compares it with the expected
     * string by equals.
     */
    private static Object current(Wizard wizard) {
        return wizard.getCurrentPanelId();
    }

    @Test
    public void checkTreeClickOnABoxChecksTheSubtreeAndAChildUncheckLeavesTheParentPartial() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode parent = new DefaultMutableTreeNode("parent");
        root.add(parent);
        for (String name : new String[] { "a", "b", "c" }) {
            parent.add(new DefaultMutableTreeNode(name));
        }
        root.add(new DefaultMutableTreeNode("other"));
        JTree tree = new JTree(root);
        // Row 0 is the root and row 1 is "parent", so expanding row 1 gives a, b and c rows of
        // their own. The tree is then sized to its preferred size, since it is never put into a
        // window.
        tree.expandRow(1);
        tree.setSize(tree.getPreferredSize());
        CheckTreeManager manager = new CheckTreeManager(tree, true);
        CheckTreeSelectionModel model = manager.getSelectionModel();
        TreePath parentPath = new TreePath(new Object[] { root, parent });
        TreePath childA = parentPath.pathByAddingChild(parent.getChildAt(0));
        TreePath childB = parentPath.pathByAddingChild(parent.getChildAt(1));

        // Clicking the parent's box checks a, b and c, and the parent is then fully selected
        // rather than partial.
        clickBox(tree, manager, parentPath);
        assertTrue(model.isPathSelected(childB, true));
        assertFalse(model.isPartiallySelected(parentPath));

        // Unchecking a while b and c stay checked turns both the parent and the root partial. The
        // renderer then shows the parent's box as DONT_CARE, the third tristate state.
        clickBox(tree, manager, childA);
        assertFalse(model.isPathSelected(childA, true));
        assertTrue(model.isPathSelected(childB, true));
        assertFalse(model.isPathSelected(parentPath, true));
        assertTrue(model.isPartiallySelected(parentPath));
        assertTrue(model.isPartiallySelected(new TreePath(root)));
        assertEquals(TristateCheckBox.DONT_CARE, rendered(tree, parentPath).getState());
        assertEquals(TristateCheckBox.NOT_SELECTED, rendered(tree, childA).getState());
        assertEquals(TristateCheckBox.SELECTED, rendered(tree, childB).getState());

        // Checking a again completes the set of children, so the parent reports itself selected
        // once more.
        clickBox(tree, manager, childA);
        assertTrue("all children checked again: the parent is checked", model.isPathSelected(parentPath, false));
    }

    /**
     * Builds a single click two pixels inside the top-left corner of the row's bounds, which is
     * the left start of the row. It hands the event straight to the manager's listener without the
     * event queue, so the model has changed by the time the method returns.
     */
    private static void clickBox(JTree tree, CheckTreeManager manager, TreePath path) {
        Rectangle bounds = tree.getPathBounds(path);
        manager.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 2, bounds.y + 2, 1, false));
    }

    /**
     * Asks the renderer for a row's cell as not selected, expanded, not a leaf and without focus.
     * It takes component 0 of the returned panel as the tristate box.
     */
    private static TristateCheckBox rendered(JTree tree, TreePath path) {
        JPanel cell = (JPanel) tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(),
                false, true, false, tree.getRowForPath(path), false);
        return (TristateCheckBox) cell.getComponent(0);
    }

    @Test
    public void integerVerifierAcceptsWholeNumbersInRangeOnTheStepAndTheToolTipNamesTheRange() {
        PedJDialog dialog = new JInfoDialog(window, "Info", "text");
        // With 1 to 9 in steps of 2, the valid values are 1, 3, 5, 7 and 9. So 4 fails the step, 0
        // and 11 fail the range, and "x" and "" are not whole numbers.
        JSliderWithTextFieldPanel slider = new JSliderWithTextFieldPanel(dialog, 1, 9, 2, "Slider", null);
        JFormattedTextField field = null;
        // Keeps the last formatted field among the panel's direct children; if there is none,
        // field stays null and the test ends with an exception.
        for (Component component : slider.getComponents()) {
            if (component instanceof JFormattedTextField) {
                field = (JFormattedTextField) component;
            }
        }
        InputVerifier verifier = field.getInputVerifier();
        for (String accepted : new String[] { "1", "5", "9" }) {
            field.setText(accepted);
            assertTrue(accepted, verifier.verify(field));
        }
        for (String rejected : new String[] { "0", "11", "4", "x", "" }) {
            field.setText(rejected);
            assertFalse(rejected, verifier.verify(field));
        }

        JPanel panel = new JPanel(new GridBagLayout());
        // The label is added first, as component 0, and its tool tip states the field's range and
        // step.
        window.addLabelAndComponentTo(panel, new GridBagConstraints(), new PropertyElement("Slider", field));
        String toolTip = ((JLabel) panel.getComponent(0)).getToolTipText();
        assertEquals("a whole number from 1 to 9 in steps of 2", toolTip);
        dialog.dispose();
    }

    @Test
    public void htmlPaneDialogFollowsInternalLinksAndScrollsToAnAnchor() throws Exception {
        // Two hundred paragraphs push the anchor "far" well down the page, so reaching it takes a
        // scroll of more than 1000 pixels, which the assertion checks.
        StringBuilder html = new StringBuilder("<html><body><a href=\"#far\">down</a>");
        for (int i = 0; i < 200; i++) {
            html.append("<p>line ").append(i).append("</p>");
        }
        html.append("<a name=\"far\">far</a><p>end</p></body></html>");
        final HtmlPaneDialog dialog = new HtmlPaneDialog(window, "Help", html.toString());
        // Not modal, so setVisible returns at once instead of blocking inside invokeAndWait until
        // the dialog closes.
        dialog.setModal(false);
        // The anchor is requested before the dialog shows, and the test expects the scroll to
        // happen on opening, after layout.
        dialog.scrollToInternalAnchor("#far");
        javax.swing.SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
        // Layout and scrolling finish later on the event thread, so the visible rectangle is read
        // only after the queue settles.
        waitForIdle();
        int anchorScroll = dialog.getHtmlPane().getVisibleRect().y;
        assertTrue("scrolled to the anchor on opening", 1000 < anchorScroll);

        // Scrolling back to the top first makes the next assertion prove that the link itself
        // moved the view.
        javax.swing.SwingUtilities.invokeAndWait(() -> dialog.getHtmlPane().scrollRectToVisible(new Rectangle(0, 0, 1, 1)));
        assertEquals(0, dialog.getHtmlPane().getVisibleRect().y);
        // An ACTIVATED event with a null URL and the description "#far" is how an internal link
        // arrives; it must scroll to the same y as on opening.
        javax.swing.SwingUtilities.invokeAndWait(() -> dialog.hyperlinkUpdate(
                new HyperlinkEvent(dialog.getHtmlPane(), HyperlinkEvent.EventType.ACTIVATED, null, "#far")));
        assertEquals("the link reaches the anchor", anchorScroll, dialog.getHtmlPane().getVisibleRect().y);
        dialog.dispose();
    }

    /**
     * Three rounds each flush the event queue with an empty task and then sleep 100 ms, so events
     * posted by earlier events also get to run.
     */
    private static void waitForIdle() throws Exception {
        for (int i = 0; i < 3; i++) {
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(100);
        }
    }
}
