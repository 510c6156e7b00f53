package de.selvodor.tools;

/**
 * An interface that indicates that a class can contain meaningful text for this application.
 */
public interface Textable {
	
	/**
	 * @return the heading text - usually for a panel.
	 */
	public String getHeadingText( TextDocumentBuilder builder);
	
	/**
	 * @return any content text. 
	 */
	public String getContentText( TextDocumentBuilder builder);
	
}
