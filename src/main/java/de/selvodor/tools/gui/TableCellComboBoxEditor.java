/*
 * Edits a table cell by selecting, in a combo box from createRenderer, the entry whose index
 * equals the cell value's id. Selecting an item ends the edit, and the selected item becomes the
 * cell's new value.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.Idable;
import de.selvodor.tools.Messages;
import de.selvodor.tools.log.Logger;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public abstract class TableCellComboBoxEditor extends AbstractCellEditor implements TableCellEditor, ItemListener {
	private static final long serialVersionUID = 1L;
	
	protected final Messages messages;
	
	protected TableCellComboBoxRenderer comboBox = null;
	private final Logger logger = Logger.getLogger(this.getClass());
	
	public TableCellComboBoxEditor(Messages msg) {
		this.messages = msg;
		// Sets this editor's logger to level 4.
		this.logger.setLogLevel(4);
	}
	
	public Object getCellEditorValue() {
		Object o = null;
		if (null != comboBox) {
			// Stays null until the first edit has created a combo box.
			o = comboBox.getSelectedItem();
		}
		return o;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		final Idable idObj = (Idable) value;
		
		// A new combo box is created for each edit, so a listener added to an earlier one never
		// reaches the current edit.
		comboBox = createRenderer();
        // Selected before the listener is added, so setting the starting value does not end the
        // edit.
        comboBox.setSelectedIndex(idObj.getId());
		comboBox.addItemListener(this);
		
		return comboBox;
	}
	
	protected TableCellComboBoxRenderer createRenderer() {
		return null;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			logger.debug("item selected: " + e);
			// Ends the edit, and the table then takes getCellEditorValue.
			stopCellEditing();
        }
	}

}
