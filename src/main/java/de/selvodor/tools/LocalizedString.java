/*
 * Pairs a message key with a Messages lookup, so the text, the short description used as tool tip
 * and the long description are fetched from Messages each time they are asked for; an image file
 * name can be set as well.
 */
package de.selvodor.tools;

public class LocalizedString {
	
	private Messages messages;
	public final String key;
	private final String imageFilename;

	public LocalizedString(Messages messages, String key, String imageFilename) {
		this.messages = messages;
		this.key = key;
		this.imageFilename = imageFilename;
	}
	
	public LocalizedString(Messages messages, String key) {
		this(messages, key, null);
	}
	
	public String getText() {
		return this.messages.getText(this.key);
	}
	
	public String getImageFilename() {
		// Without an explicit image file name, the key itself serves as the name.
		return (null==this.imageFilename) ? this.key : this.imageFilename;
	}
	
	public String toString() {
		return getText();
	}
	
	public String getToolTip() {
		return this.messages.getShortDescription(this.key);
	}
	
	public String getLongDescription() {
		return this.messages.getLongDescription(this.key);
	}
}
