/*
 * Sets a header renderer and a column width for each column of a JTable whose model is this
 * package's TableModel. Widths are scaled from each column's preferred width in the model, and
 * tables with any other model are left unchanged.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TableTools {
    public static void adjustColumns(JTable pTable, int pScale, ResourceFinder pResourceFinder) {
        if (pTable.getModel() instanceof TableModel) {
            TableModel model = (TableModel) pTable.getModel();
            for (int i = 0; i < model.getColumnCount(); i++) {
                TableColumnModel columnInfo = model.getColumns()[i];
                TableColumn column = pTable.getColumnModel().getColumn(i);
                column.setHeaderRenderer(new TableHeaderRenderer(pTable, model, pResourceFinder, i));
                // Example: a preferred width of 20 with scale 8 gives 160 pixels, and the current
                // width is then set to match.
                column.setPreferredWidth(columnInfo.preferredWidth * pScale);
                column.setWidth(column.getPreferredWidth());
            }
        }
    }

}
