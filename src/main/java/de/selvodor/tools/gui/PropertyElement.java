/*
 * Holds one entry of a property form: a message key, the component to show, optional child entries
 * forming a tree, and an optional image key and resource folder. The main window's
 * addPropertyElementTo receives these when PedJDialog lays out its property elements.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;

import java.awt.Component;

public class PropertyElement {

	private String key;
	private Component component;
	private ResourceFinder.Folder folder;
	private String imageKey;
	/**
	 * Stays null unless a constructor that takes children or setChilds supplies them.
	 */
	private PropertyElement[] childs;
			
	/**
	 * Leaves children, image key and folder null.
	 */
	public PropertyElement(String aKey, Component aComponent) {
		this.key = aKey;
		this.component = aComponent;
	}

	public PropertyElement(String aKey, Component aComponent, PropertyElement[] aPeList) {
		this.key = aKey;
		this.component = aComponent;
		this.childs = aPeList;
	}
	
	public PropertyElement(String aKey, Component aComponent, PropertyElement[] aPeList, String aImageKey, ResourceFinder.Folder aFolder) {
		this.key = aKey;
		this.component = aComponent;
		this.childs = aPeList;
		this.imageKey = aImageKey;
		this.folder = aFolder;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public Component getComponent() {
		return this.component;
	}

	public ResourceFinder.Folder getResourceFolder() {
		return this.folder;
	}
	
	/**
	 * if "null == imageKey" return normal key.
	 */
	public String getImageKey() {
		// An element with key volume and no image key reports volume here.
		return (null == this.imageKey) ? getKey() : this.imageKey;
	}

	public PropertyElement[] getChilds() {
		return this.childs;
	}
	
	public void setChilds(PropertyElement[] aPeList) {
		this.childs = aPeList;
	}
	
}
