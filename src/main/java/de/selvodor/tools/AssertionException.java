package de.selvodor.tools;

/**
 * A disabled assertion exception
 */
public class AssertionException extends AssertionError {

	private static final long serialVersionUID = 1L;

	/**
	 * {@link Throwable#Throwable} clone
	 */
	public AssertionException() {
		// Extends AssertionError, so handlers that catch Exception do not catch it.
		super();
	}

	/**
	 * {@link Throwable#Throwable} clone
	 * @param s the exception's message
	 */
	public AssertionException(String s) {
		super(s);
	}
}
