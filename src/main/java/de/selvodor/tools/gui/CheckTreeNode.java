package de.selvodor.tools.gui;

import javax.swing.tree.TreeNode;

/**
 * TreeNode subinterface that allows a binary selection state with "do not care".
 */
public interface CheckTreeNode extends TreeNode {
	/**
	 * return the selection state
	 * @return the selection state
	 */
	TristateCheckBox.State getSelectionState();
	/**
	 * set whether or not the selection state is checked (true) or not
	 * @param selected true or false for selected or not
	 */
	void setSelected(boolean selected);
}
