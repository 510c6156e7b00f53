/*
 * Shows a row number as a centred plain-font label, reused for table cells and list entries. An
 * Integer value is shown as it is; anything else shows the zero-based row or list index, so the
 * first row shows 0.
 */
package de.selvodor.tools.gui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Entweder gibt <code>value</code>{@link Integer} zurück, oder die Zeilennummer wird berechnet.
 *
 */
public class TableRowNumberRenderer extends JLabel implements TableCellRenderer, ListCellRenderer<Object> {
	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {		
		return getRendererComponent(value, row);
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return getRendererComponent(value, index);
	}
	
	private Component getRendererComponent(Object value, int row) { 
		// Opacity, font and alignment are set again on each call.
		setOpaque(true);
		setFont(getFont().deriveFont(Font.PLAIN));
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
				
		int txt;
		if (value instanceof Integer) {
			txt = (Integer) value;
		} else {
			// Row 0 shows 0, since the index is not shifted.
			txt = row;
		}
		setText(Integer.toString(txt));
		
		return this;
	}
}
