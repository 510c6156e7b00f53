/*
 * Action holding an on/off flag that flips each time it fires and is kept in step with the one
 * JCheckBoxMenuItem it creates.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * A class to work with {@link JCheckBoxMenuItem}.
 */
public class CheckBoxMenuItemAction extends PedAction {

	private static final long serialVersionUID = 1L;
	/**
	 * On by default; setOn keeps this flag and the menu item's check mark equal.
	 */
	private boolean isOn = true; 
	private JCheckBoxMenuItem checkBoxMenuItem = null;

	public CheckBoxMenuItemAction() {
		/* nothing */
	}
	
	public CheckBoxMenuItemAction(boolean on) {
		setOn(on);
	}

	public CheckBoxMenuItemAction(boolean on, String messageKeyPrefix, Logger logger) {
		setOn(on);
		setMessageKeyPrefix(messageKeyPrefix);
		setLogger(logger);
	}

	public CheckBoxMenuItemAction(boolean on, String messageKeyPrefix, ApplicationMainWindow window, ResourceFinder.Folder icon32Group) {
		super(messageKeyPrefix, window, icon32Group, false);
		setOn(on);
	}

	@Override
	public void securedActionPerformed(ActionEvent actionEvent) {
		setOn(! this.isOn);
	}

	public boolean isOn() { return this.isOn; }
	
	public void setOn(boolean on) { 
		this.isOn = on; 
		if (null != this.checkBoxMenuItem)
			this.checkBoxMenuItem.setSelected(this.isOn);
	}

	public JCheckBoxMenuItem createCheckBoxMenuItem() {
		// Created once and reused, so repeated calls return the same item, whose check mark starts
		// from the current flag.
		if (null == this.checkBoxMenuItem) {
			this.checkBoxMenuItem = new JCheckBoxMenuItem(this);
			this.checkBoxMenuItem.setSelected(this.isOn);
		}
		return this.checkBoxMenuItem;
	}
}
