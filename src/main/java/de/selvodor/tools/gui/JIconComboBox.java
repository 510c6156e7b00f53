package de.selvodor.tools.gui;

import de.selvodor.tools.LocalizedString;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.awt.Component;
import java.awt.MediaTracker;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A {@link JComboBox} that can show an icon next to each of its items.
 */
public class JIconComboBox<T> extends JComboBox<T> {
	private static final long serialVersionUID = 1L;

	/**
	 * The icons assigned to the items of this combo box.
	 * <p>
	 * The keys of this Map are the items inserted into the list.
	 */
	private Map<Object, Icon> icons = new HashMap<Object, Icon>();

	/**
	 * This flag denotes, whether the help screen should be displayed with elements of this JIconComboBox listed.
	 * <p>
	 * The default is <code>true</code>.
	 */
	private boolean isHelpWithElements = true;

	/**
	 * The area where the images are stored (e.g. {@link ResourceFinder.Folder#APP} or
	 * {@link ResourceFinder.Folder#COMMON}).
	 */
	private ResourceFinder.Folder folder = null;

	/**
	 * Constructor setting all necessary member variables to default values.
	 */
	public JIconComboBox() {
		super();
	}

	/**
	 * Constructor setting all necessary member variables to default values.
	 */
	public JIconComboBox(Vector<T> items) {
		super(items);
	}

	/**
	 * @return flag, whether the help screen should be displayed with elements of this JIconComboBox listed.
	 */
	public boolean isHelpWithElements() {
		return isHelpWithElements;
	}

	/**
	 * Setter for flag, whether the help screen should be displayed with elements of this JIconComboBox listed.
	 * 
	 * @param isHelpWithElements new flag value, defaulting to <code>true</code>
	 */
	public void setHelpWithElements(boolean isHelpWithElements) {
		this.isHelpWithElements = isHelpWithElements;
	}

	/**
	 * Setter for the folder wherein the image files are to be found.
	 * 
	 * @param currentFolder the folder, wherein the image files are to be found
	 */
	public void setFolder(ResourceFinder.Folder currentFolder) {
		folder = currentFolder;
	}

	/**
	 * Getter for the folder containing the images.
	 * 
	 * @return folder, that might either be {@link ResourceFinder.Folder#COMMON} or {@link ResourceFinder.Folder#APP};
	 * {@code null}, if not defined
	 * 
	 * @see #setFolder(ResourceFinder.Folder)
	 */
	public ResourceFinder.Folder getFolder() {
		return folder;
	}

	/**
	 * Assigns an icon to an element of this combo box.
	 * 
	 * @param item the element of this combo box, that is rendered by the IconListRenderer
	 * @param icon the icon that item is to be assigned to; ignored if {@code null}
	 */
	public void addIcon(T item, Icon icon) {
		if (null != icon) {
			// Items are matched by equals and hashCode, so adding an icon for an equal item
			// replaces the earlier icon; a null icon leaves any earlier one in place.
			icons.put(item, icon);

			// make sure the renderer is correctly set up to show the icon
			// to be added
			if (!(getRenderer() instanceof JIconComboBox.IconListRenderer)) {
				// Any other renderer, including one set before the first icon was added, is
				// replaced; the inner renderer reads this combo box's icon map.
				setRenderer(new IconListRenderer());
			}
		}
	}

	/**
	 * From the item in this combo box, the filename of the corresponding image is provided.
	 * 
	 * @param item one of the items of this combo box
	 * @return the filename of that image, or {@code null} if the item is no {@link LocalizedString}, has no
	 *         image icon or its image failed to load
	 */
	public String getImageFilename(Object item) {
		String imageFilename = null;

		// Only LocalizedString items yield a filename, even when another item has an icon.
		if (item instanceof LocalizedString) {
			Icon icon = getIcon(item);
			if (null != icon && icon instanceof ImageIcon) {
				ImageIcon imageIcon = (ImageIcon) icon;
				Logger.getRootLogger().trace("LoadStatus=" + imageIcon.getImageLoadStatus() + " " + MediaTracker.ERRORED
						+ " " + MediaTracker.COMPLETE);
				// Every load status except ERRORED is accepted.
				if (MediaTracker.ERRORED != imageIcon.getImageLoadStatus()) {
					// For an ImageIcon built from a URL, the description is that URL's text form.
					String imageFileUrl = imageIcon.getDescription();
					String[] splitter = imageFileUrl.split("/");

					// the image filename is the last element after the last
					// "/"
					imageFilename = splitter[splitter.length - 1];
					Logger.getRootLogger().trace(
							"getImageFilename(" + item + ") has URL=" + imageFileUrl + " and returns filename="
									+ imageFilename);
				}
			}
		}

		return imageFilename;
	}

	/**
	 * Returns the icon registered for the given item.
	 * <p>
	 * If no icon is registered for item, then {@code null} is returned.
	 * 
	 * @param item a combo box element
	 * @return icon that was previously registered with the item
	 * @see #addIcon(Object, Icon)
	 */
	public Icon getIcon(Object item) {
		return icons.get(item);
	}

	/**
	 * The {@link IconListRenderer} shows the icon associated with a combo box element.
	 */
	public class IconListRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * Sets the icon of the rendered {@link JLabel} to the one registered for the value.
		 * 
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			// get the JLabel from the DefaultListCellRenderer
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Items without a registered icon get null, which clears an icon left on the reused
			// label by an earlier cell.
			label.setIcon(icons.get(value));

			return label;
		}

	}

}
