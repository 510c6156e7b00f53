/*
 * Declares a single getId method through which an implementing type exposes an int identifier.
 */
package de.selvodor.tools;

public interface Idable {
	public int getId();
}
