/*
 * Draws a player colour as one label reused for table cells and combo box lists. The value may be
 * a PlayerColor or an Integer index, which PlayerColor.get turns into one. The label is filled
 * with the colour's colours and localized name, and selection and focus are not shown.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;
import de.selvodor.tools.PlayerColor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class PlayerColorRenderer extends JLabel implements TableCellRenderer, ListCellRenderer<Integer> {
	private static final long serialVersionUID = 1L;
	private final Messages messages;
	
	public PlayerColorRenderer(Messages messages) {
		this.messages = messages;
		setOpaque(true); //MUST do this for background to show up.
	}
	
	public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) {
		return getRendererComponent(color);
	}
	
	public Component getListCellRendererComponent(JList<? extends Integer> list, Integer color, int index, boolean isSelected, boolean cellHasFocus) {
		return getRendererComponent(color);
	}
	
	private Component getRendererComponent(Object color) {
		if (color instanceof Integer) {
			// Integers come from the editor's combo box items; other values have to be PlayerColor
			// objects already.
			color = PlayerColor.get(((Integer) color).intValue());
		}
		
		final PlayerColor pc = (PlayerColor) color;
		
		// The background comes from getColor and the text colour from getBackground.
		setBackground(pc.getColor());
		setForeground(pc.getBackground());
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		
		// The shown name is the PlayerColor key looked up in messages.
		setText(messages.getText(pc.getKey()));
		
		return this;
	}
	
}
