package de.selvodor.tools;

/**
 * A textable tree may have different kinds of nodes.
 */
public enum TextTreeNodeType {
	/**
	 * A top level node for the menu bar, what ever it contains.
	 */
	MENU_BAR,
	/**
	 * Some submenu of the menu bar.
	 */ 
	MENU, 
	/**
	 * A single menu or tailbar entry with action.
	 */
	ACTION,
	/**
	 * The root of a list of properties.
	 */
	PROPERTY_ROOT,
	/**
	 * A single property.
	 */
	PROPERTY,
	/**
	 * An item to describe a structured item.
	 */
	ITEM,
}
