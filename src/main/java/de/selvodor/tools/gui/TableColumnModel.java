/*
 * Describes one table column: its message key, value class, preferred width, and optional icon
 * file name and folder. TableModel reads the key and class, and TableHeaderRenderer adds an icon
 * only when the folder is set.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;

public class TableColumnModel {
    public final String i18nKey;
    public final Class<?> clazz;
    public final int preferredWidth;
    public final String imageFilename;
    public final ResourceFinder.Folder folder;
    
    public TableColumnModel( String i18nKey, Class<?> clazz, int preferredWidth, String imageFilename, ResourceFinder.Folder folder ) {
        super();
        this.i18nKey = i18nKey;
        this.clazz = clazz;
        this.preferredWidth = preferredWidth;
        this.imageFilename = imageFilename;
        this.folder = folder;
    }
    
    public TableColumnModel( String i18nKey, Class<?> clazz, int preferredWidth ) {
        // With a null folder the header for this column shows no icon.
        this( i18nKey, clazz, preferredWidth, null, null );
    }
}
