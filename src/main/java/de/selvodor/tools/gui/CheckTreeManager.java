/*
 * Turns a JTree into a check tree: it installs a CheckTreeCellRenderer and toggles the check state
 * on clicks near the left edge of a row. With useSelectionModel the checks live in a separate
 * CheckTreeSelectionModel, and changes to it repaint the tree. Otherwise clicks set the state
 * directly on CheckTreeNode nodes of the tree model.
 */
package de.selvodor.tools.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class CheckTreeManager extends MouseAdapter implements TreeSelectionListener {
    
	private CheckTreeSelectionModel selectionModel;
    private JTree tree = new JTree();
    /**
     * Width of a default check box, used as the clickable strip at the start of each row.
     */
    int hotspot = new JCheckBox().getPreferredSize().width;

    public CheckTreeManager(JTree aTree, boolean useSelectionModel) {
        tree = aTree;
        if (useSelectionModel) {
	        selectionModel = new CheckTreeSelectionModel(tree.getModel());
	        // Wraps the tree's current renderer, so the check box is drawn in front of the usual
	        // cell.
	        tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer(), selectionModel));
	        selectionModel.addTreeSelectionListener(this);
        } else {
        	tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer(), tree.getModel()));
        }
        tree.addMouseListener(this);
    }

    /* Toggles the check state when the check box area is clicked */
    @Override
    public void mouseClicked(MouseEvent event) {
        TreePath path = tree.getPathForLocation(event.getX(), event.getY());
        if (null == path)
        	return; 
        
        // Clicks to the right of the check box are ignored; with a 20-pixel box and a row starting
        // at x 40, only clicks up to x 60 toggle.
        if (event.getX() > tree.getPathBounds(path).x + hotspot) {
        	return;
        }
        
        if (null != selectionModel) {
	        boolean selected = selectionModel.isPathSelected(path, true);
	        // The listener is removed during the change so valueChanged does not repaint
	        // mid-update; the finally block restores it and repaints once, even if the model
	        // throws.
	        selectionModel.removeTreeSelectionListener(this);
	        try {
	            if (selected) {
	                selectionModel.removeSelectionPath(path);
	            } else {
	                selectionModel.addSelectionPath(path);
	            }
	        } finally {
	            selectionModel.addTreeSelectionListener(this);
	            tree.treeDidChange();
	        }
        } else {
        	Object selected = path.getLastPathComponent();
			if (selected instanceof CheckTreeNode) {
				CheckTreeNode checkNode = (CheckTreeNode) selected;
				TristateCheckBox.State state = checkNode.getSelectionState();
				try {
					// Only a fully checked node is unchecked; unchecked and DONT_CARE nodes become
					// checked.
					checkNode.setSelected(TristateCheckBox.SELECTED != state);
				} finally {
					tree.treeDidChange(); // redraw
				}
			}
        }
    }
    
    public CheckTreeSelectionModel getSelectionModel() {
        return this.selectionModel;
    }

	/* Redraws the tree when the check selection changes */
    @Override
    public void valueChanged(TreeSelectionEvent event) {
        tree.treeDidChange();
    }
}
