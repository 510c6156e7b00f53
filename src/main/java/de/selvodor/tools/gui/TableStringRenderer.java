/*
 * Renders string values in table and list cells with one shared JLabel: each call sets a plain
 * font and the text, then returns the label itself. In tables the label is disabled when the model
 * reports the cell as not editable, so read-only cells look greyed out.
 */
package de.selvodor.tools.gui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TableStringRenderer extends JLabel implements TableCellRenderer,
        ListCellRenderer<String> {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable p_table,
            Object p_value, boolean p_isSelected, boolean p_hasFocus,
            int p_row, int p_column) {
        Component comp = getRendererComponent(p_value);
        comp.setEnabled(p_table.getModel().isCellEditable(p_row, p_column));
        return comp;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends String> p_list,
            String p_value, int p_index, boolean p_isSelected,
            boolean p_cellHasFocus) {
        return getRendererComponent(p_value);
    }

    private Component getRendererComponent(Object p_value) {
        setFont(getFont().deriveFont(Font.PLAIN));
        // Values must be Strings or null; anything else makes this cast throw ClassCastException.
        setText((String) p_value);
        return this;
    }
}
