/*
 * Turns an array of TableColumnModel descriptions from getColumns into the column metadata of a
 * Swing table model. Names come from Messages.getText, tooltips from getShortDescription and
 * classes from the clazz field, all under the column's message key. The array is fetched again on
 * each query, and an index outside it throws.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;
import de.selvodor.tools.log.Logger;

import javax.swing.table.AbstractTableModel;

public abstract class TableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    protected final Logger logger = Logger.getLogger( getClass() );
    protected final Messages msg;

    public TableModel( Messages msg ) {
        super();
        this.msg = msg;
    }

    protected abstract TableColumnModel[] getColumns();

    @Override
    public int getColumnCount() {
        // The column count is simply the length of the array from getColumns.
        return getColumns().length;
    }

    @Override
    public String getColumnName( int column ) {
        TableColumnModel[] columns = getColumns();
        return msg.getText( columns[column].i18nKey );
    }

    public String getColumnToolTip( int column ) {
        TableColumnModel[] columns = getColumns();
        // Provides the header tooltip that TableHeaderRenderer shows.
        return msg.getShortDescription( columns[column].i18nKey );
    }

    @Override
    public Class<?> getColumnClass( int columnIndex ) {
        TableColumnModel[] columns = getColumns();
        return columns[columnIndex].clazz;
    }

}
