/*
 * Edits a table cell holding a player colour through a combo box whose items are the integers 0 to
 * PlayerColor.size() - 1, drawn by PlayerColorRenderer. An edit starts by selecting the index
 * equal to the cell value's id, and choosing an item ends the edit at once.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.Idable;
import de.selvodor.tools.Messages;
import de.selvodor.tools.PlayerColor;
import de.selvodor.tools.log.Logger;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class PlayerColorEditor extends AbstractCellEditor implements TableCellEditor, ItemListener {
	private static final long serialVersionUID = 1L;
	private final Logger logger = Logger.getLogger(this.getClass());
	
	private final JComboBox<Integer> comboBox;

	public PlayerColorEditor(Messages msg) {
		comboBox = new JComboBox<Integer>();
		
		comboBox.setRenderer(new PlayerColorRenderer(msg));
		for (int i = 0; i < PlayerColor.size(); ++i) {
			comboBox.addItem(i);
		}
	}
	
	public Object getCellEditorValue() {
		Integer i = null;
		if (null != comboBox) {
			// Items are added in order from 0, so the selected index equals the selected item.
			i = comboBox.getSelectedIndex();
		}
		return i;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		final Idable idObj = (Idable) value;
		
		// The listener is removed while the cell's current value is selected, so that selection
		// does not end the edit right away.
		comboBox.removeItemListener(this);
		// The id must lie between 0 and PlayerColor.size() - 1, since it is used directly as an
		// index.
		comboBox.setSelectedIndex(idObj.getId());
		comboBox.addItemListener(this);
		
		return comboBox;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			logger.debug("item selected: " + e);
			// Ends the edit, and the table then takes getCellEditorValue.
			stopCellEditing();
        }
	}

}
