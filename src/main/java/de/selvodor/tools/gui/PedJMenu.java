package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;

import javax.swing.JMenu;

/**
 * teilt der globalen Struktur mit, welches Icon es gibt, und wo man das Icon
 * finden kann.
 *
 */
public class PedJMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    private ResourceFinder.Folder folder;

    public ResourceFinder.Folder getResourceFolder() {
        return folder;
    }

    public void setResourceFolder( ResourceFinder.Folder folder ) {
        this.folder = folder;
    }

    /**
     * Über getName() mit Dateierweiterung Dateiname. Muss nicht lokalisiert
     * werden.
     */
    public String getResourceFilename() {
        // The resource name is getName() plus ".png": "file" gives "file.png", and a null name
        // gives "null.png".
        return getName() + ".png";
    }
}
