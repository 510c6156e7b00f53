/*
 * Draws one table column header. It uses the table's default header renderer for the text and
 * takes the tooltip from TableModel.getColumnToolTip. If a resource finder and the column's folder
 * are both present, an icon from imageFilename plus .png is added above the text. Each column
 * needs its own instance, since the column index is fixed at construction and checked on each
 * call.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.Assert;
import de.selvodor.tools.ResourceFinder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Encapsulates specialties of header renderer.
 *
 */
public class TableHeaderRenderer implements TableCellRenderer {

    final DefaultTableCellRenderer renderer;
    final TableModel model;
    final ResourceFinder finder;
    final int col;
    final JLabel iconLabel;

    public TableHeaderRenderer( JTable table, TableModel model, ResourceFinder finder, int col ) {
        super();
        this.model = model;
        // The header's default renderer is reused, so it has to be a DefaultTableCellRenderer;
        // being shared, it is reconfigured on each call.
        this.renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
        this.finder = finder;
        this.col = col;

        TableColumnModel tableColumnModel = model.getColumns()[col];
        // Both the finder and the folder must be present; otherwise iconLabel stays null and only
        // the text is drawn.
        if ( null != finder && null != tableColumnModel.folder ) {
            iconLabel = new JLabel();

            // An imageFilename of col1 loads col1.png from the column's folder.
            URL icon = finder.getURLToResource( tableColumnModel.imageFilename + ".png", tableColumnModel.folder );
            iconLabel.setIcon( new ImageIcon( icon ) );
            // The icon takes the default renderer's border so that it matches the text header.
            iconLabel.setBorder( renderer.getBorder() );
            iconLabel.setHorizontalAlignment( SwingConstants.CENTER );
        } else {
            iconLabel = null;
        }
    }

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column ) {

        // The renderer belongs to exactly one column, so it asserts that it is being called for
        // that column.
        Assert.assertTrue( col == column );

        renderer.setHorizontalAlignment( SwingConstants.CENTER );
        // The shared renderer's tooltip is set on each call so that each column shows its own
        // tooltip.
        renderer.setToolTipText( model.getColumnToolTip( column ) );
        Component orig = renderer.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

        if ( null == iconLabel ) {
            return orig;
        }

        // A new panel is built on each call, with the icon on top and the header text below.
        JPanel components = new JPanel();
        components.setLayout( new BorderLayout() );
        components.add( orig, BorderLayout.CENTER );
        components.add( iconLabel, BorderLayout.NORTH );
        return components;
    }
}
