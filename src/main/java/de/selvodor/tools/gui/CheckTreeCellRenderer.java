/*
 * Draws each tree cell as a tri-state check box beside the component from a wrapped renderer. The
 * constructor that is used decides where the box state comes from: a CheckTreeSelectionModel, or
 * the tree model's nodes that implement CheckTreeNode. One panel and one check box are reused for
 * every cell.
 */
package de.selvodor.tools.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private static final long serialVersionUID = 1L;
	
	private CheckTreeSelectionModel selectionModel;
	private TreeModel treeModel;
	private TreeCellRenderer delegate;
    private TristateCheckBox checkBox = new TristateCheckBox();

	/**
	 * Selection-model mode: treeModel stays null, so rendering asks the selection model.
	 */
	public CheckTreeCellRenderer(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel) {
        this.delegate = delegate;
        this.selectionModel = selectionModel;
        setLayout(new BorderLayout());
        setOpaque(false);
        checkBox.setOpaque(false);
    }
	
	public CheckTreeCellRenderer(TreeCellRenderer delegate, TreeModel treeModel) {
        this.delegate = delegate;
        this.treeModel = treeModel;
        setLayout(new BorderLayout());
        setOpaque(false);
        checkBox.setOpaque(false);
    }

	@Override
	public Component getTreeCellRendererComponent(
			JTree tree, 
			Object value,
			boolean selected, 
			boolean expanded, 
			boolean leaf, 
			int row,
			boolean hasFocus) {
		
		Component subComponent = delegate.getTreeCellRendererComponent(
				tree, 
				value, 
				selected,
				expanded,
				leaf,
				row,
				hasFocus);
		
        TreePath path = tree.getPathForRow(row);
        if(null != path) {

    		if (null != selectionModel) {
            	// Fully selected paths are shown checked, paths the model reports as partially
            	// selected show DONT_CARE, and the rest are unchecked.
            	if (selectionModel.isPathSelected(path, true)) {
            		checkBox.setState(TristateCheckBox.SELECTED);
            	} else {
            		checkBox.setState(
            				selectionModel.isPartiallySelected(path) 
            				? TristateCheckBox.DONT_CARE 
            				: TristateCheckBox.NOT_SELECTED);
            	}
    		}
    		else if (null != treeModel) {
    			// In tree-model mode the node reports its own state; only nodes implementing
    			// CheckTreeNode change the box.
    			TreeNode pathNode = (TreeNode) path.getLastPathComponent();
				if (pathNode instanceof CheckTreeNode) {
					CheckTreeNode checkNode = (CheckTreeNode) pathNode;
					checkBox.setState(checkNode.getSelectionState());
				}
    		}
        }
        // Cleared first because this single panel is returned for every cell, and without it each
        // call would add more children.
        removeAll();
        add(checkBox, BorderLayout.WEST);
        add(subComponent, BorderLayout.CENTER);
        return this;
    }

}
