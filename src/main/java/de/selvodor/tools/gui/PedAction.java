package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PedAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys into this action's value table: MESSAGE_KEY holds a String, IS_COMMON a Boolean and
	 * SMALL_ICON_URL a URL.
	 */
	public static final String MESSAGE_KEY = "MESSAGE_KEY";
	
	public static final String PURE_NAME = "PURE_NAME";
	
	public static final String IS_COMMON = "IS_COMMON";
	
	public static final String SMALL_ICON_URL = "SMALL_ICON_URL";
	
	private boolean isStartingDialog = false;
	
	/**
	 * The logger used to report errors thrown while performing this action.
	 */
	protected Logger paalogger = null;

	/**
	 * The main window that is notified after this action was performed.
	 */
	protected ApplicationMainWindow listener;
	
	public PedAction() {
		super();
	}
	
	public PedAction( String name ) {
		super(name);
	}
	
	public PedAction( String name, Icon image ) {
		super(name, image);
	}

	public PedAction( String msgKey, ApplicationMainWindow listener, ResourceFinder.Folder folder) {
		this ( msgKey, listener, folder, false );
	}
	
	/**
	 * Constructor for PedAction instances.
	 * <p>
	 * If the folder is {@code null}, no icon will be associated with the action.
	 * Otherwise the PNG file corresponding to key msgKey is taken from that folder.
	 * <p>
	 * If the folder is {@link ResourceFinder.Folder#COMMON Common}, the icon is tagged as common.
	 * 
	 * @param msgKey the key to the messages
	 * @param listener the main window that is notified when the action is performed
	 * @param folder the folder of the icon
	 * @param isStartingDialogsAction true, if this action starts a dialog
	 */
	public PedAction( String msgKey, ApplicationMainWindow listener, ResourceFinder.Folder folder, boolean isStartingDialogsAction) {
		super();
		// The key is stored in any case; the icon is looked up only when both listener and folder
		// are non-null.
		setMessageKeyPrefix( msgKey, listener, folder);
		setStartingDialog(isStartingDialogsAction);
		
		// This constructor needs a non-null listener, and the logger is named after the listener's
		// class.
		setLogger( Logger.getLogger(listener.getClass()) );
	}

	/**
	 * Getter for the flag, if this action is intended to start a {@link PedJDialog}.
	 * 
	 * @return true, if this action starts a dialog
	 */
	public boolean isStartingDialog() {
		return isStartingDialog;
	}

	/**
	 * Setter for starting dialog flag.
	 * 
	 * @param startingDialog true, if this action starts a dialog
	 */
	public void setStartingDialog(boolean startingDialog) {
		this.isStartingDialog = startingDialog;
	}

	/**
	 * Lets the given window put the values belonging to this action's message key into this action.
	 * <p>
	 * Nothing happens if no message key is set.
	 * 
	 * @param listener the window that provides the values
	 */
	public void putValues(ApplicationMainWindow listener) {
		// MESSAGE_KEY must hold a String, or the cast throws.
		String key = (String) getValue(MESSAGE_KEY);
		if ( null != key ) {
			listener.putValues(this, key);
		}
	}

	/**
	 * Setter for the message key prefix without icon.
	 * 
	 * @param msgKey the String to be included in the key for getting the messages from file
	 */
	public void setMessageKeyPrefix( String msgKey ) {
		// With no listener the folder is ignored, so only the key changes, with no icon and the
		// previous listener kept.
		setMessageKeyPrefix(msgKey, null, ResourceFinder.Folder.APP );
	}
	
	/**
	 * Setter for the message key prefix; if a listener and a location are given, the icon named after the key is
	 * associated with this action.
	 * 
	 * @param msgKey the String to be included in the key for getting the messages from file
	 * @param listener the main window that is notified when the action is performed
	 * @param location the folder of the icon
	 */
	public void setMessageKeyPrefix( String msgKey, ApplicationMainWindow listener, ResourceFinder.Folder location) {
		putValue(MESSAGE_KEY, msgKey);
		
		// A null listener leaves the stored listener and any icon values from an earlier call
		// untouched.
		if ( null != listener ) {
			this.listener = listener;
			if ( null != location ) {
				ResourceFinder resources = listener.getApplicationEnvironment().resources();
				if ( null != resources ) {
					// The icon file is named after the key, e.g. "Save" gives "Save.png".
					URL imageUrl = resources.getURLToResource(msgKey + ".png", location);
					this.putValue ( Action.SMALL_ICON, new ImageIcon(imageUrl) );
					this.putValue( SMALL_ICON_URL, imageUrl);
					// isCommonResource() reads this Boolean; if it is absent, the action counts as
					// not common.
					this.putValue( IS_COMMON, ResourceFinder.Folder.COMMON == location);
				}
			}
		}
	}
	
	public String getMessageKeyPrefix() {
		return (String) getValue(MESSAGE_KEY);
	}

	/**
	 * @return the main window that is notified after this action was performed
	 */
	public ApplicationMainWindow getParent() {
		return listener;
	}
	
	/**
	 * This getter enables the frameworks user to find out, whether the picture that is
	 * associated with this action is common for several actions or unique for another one.
	 * 
	 * @return true, if the resource to be declared as small icon is part of common resources
	 * 		otherwise default is false
	 */
	public boolean isCommonResource() {
		boolean isCommon = false;
		
		Object commonKey = getValue(IS_COMMON);
		if ( null != commonKey ) {
			// A value under IS_COMMON that is not a Boolean throws a ClassCastException.
			isCommon = ((Boolean) commonKey).booleanValue();
		}
		
		return isCommon;
	}
	
	/**
	 * Calls {@link #securedActionPerformed(ActionEvent)}, logging anything thrown, and then notifies the listener.
	 * 
	 * @param ae the action event
	 */
	@Override
	public void actionPerformed( ActionEvent ae ){
		// Throwable is caught so that a failing subclass never stops the listener from being
		// notified below.
		try {
			securedActionPerformed(ae);
		} catch (Throwable t) {
			if ( null != paalogger ) {
				paalogger.errorWithStackTrace("This should never happen!", t);
			} else {
				// Standard output is the fallback when no logger is set, as with the short
				// constructors or setLogger(null).
				System.out.println("This should never happen: " + t.toString() );
				t.printStackTrace();
			}
		}
		
		// The listener is notified after securedActionPerformed, whether or not it threw.
		if ( null != listener ) {
			listener.pedAbstractActionPerformed(this, ae);
		}
	}

	/**
	 * Hook for subclasses: the default does nothing, and anything thrown here is logged by
	 * actionPerformed.
	 */
	protected void securedActionPerformed ( ActionEvent ae ) {
		// everything is prepared for extending class(es)
	}

	/**
	 * @return the message key prefix of this PedAction, if any is available
	 */
	@Override
	public String toString() {
		String text = getMessageKeyPrefix();
		
		if ( null != text ) {
			text = "PedAction(" + text + ")";
		} else {
			// if no message key is given, let the standard action 
			// prepare some useful description
			text = super.toString();
		}
		
		return text;
	}

	protected Object[] getI18NParams () {
		return null;
	}

	/**
	 * Both checks default to true; subclasses may override them, and updateEnabled() applies the
	 * enabled check.
	 */
	public boolean isToBeDefined() {
		return true;
	}

	public boolean isToBeEnabled() {
		return true;
	}

	/**
	 * Sets the enabled state as decided by {@link #isToBeEnabled()}.
	 */
	public void updateEnabled() {
		setEnabled ( isToBeEnabled() );
	}

	/**
	 * Setter for the logger of this action.
	 * 
	 * @param logger the one to be set
	 */
	public void setLogger(Logger logger) {
		paalogger = logger;
	}
	
}
