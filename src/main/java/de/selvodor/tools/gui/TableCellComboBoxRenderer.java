/*
 * Renders a table cell, or a combo box list entry, by selecting the entry whose index matches the
 * value and returning the combo box itself. getIdxOf gives that index, taking the id of an Idable
 * or the value of an Integer. TableCellComboBoxItem pairs a display object with an Idable so that
 * an item can show custom text but still report the id of the object behind it.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.Idable;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * ComboBox with id-driven objects which might render text and/or icons.
 *
 */
public class TableCellComboBoxRenderer extends JIconComboBox<Object> implements TableCellRenderer,
        ListCellRenderer<Object> {
    private static final long serialVersionUID = 1L;
    
    public static int getIdxOf( Object ouser ) {
        int idx = 0;
        // Anything that is neither Idable nor Integer fails the cast; an Item with id 3, or the
        // Integer 3, both give index 3.
        idx = ouser instanceof Idable ? ((Idable) ouser).getId() : ((Integer) ouser).intValue();
        return idx;
    }

    public Component getTableCellRendererComponent( JTable table, Object user, boolean isSelected, boolean hasFocus,
            int row, int column ) {
        Component res = null;
        res = getRendererComponent( user );
        // A cell the model reports as not editable is drawn disabled.
        res.setEnabled( table.getModel().isCellEditable( row, column ) );
        return res;
    }

    public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus ) {
        Component res = null;
        res = getRendererComponent( value );
        return res;
    }

    protected Component getRendererComponent( Object user ) {
        int idx = getIdxOf( user );
        // One component serves every cell, so it shows whichever value was rendered last.
        setSelectedIndex( idx );
        return this;
    }
    
    public static class TableCellComboBoxItem implements Idable {
        public final Object str;
        public final Idable obj;

        public TableCellComboBoxItem( Object str, Idable obj ) {
            this.str = str;
            this.obj = obj;
        }
        
        @Override
        public String toString() {
            // str wins when it is set; otherwise obj's text is used, and with both null the result
            // is null.
            return null == str ? (null == obj ? null : obj.toString()) : str.toString();
        }
        
        @Override
        public int getId() {
            // The id always comes from obj, whatever str shows.
            return obj.getId();
        }
    }
}
