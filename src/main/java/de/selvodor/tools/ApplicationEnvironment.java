package de.selvodor.tools;

/**
 * An interface for the application's environment
 */
public interface ApplicationEnvironment {

	// Parameter Keys
	/**
	 * Key to the parameter
	 */
	public static final String PARAM_KEY_DEBUG = "debug";
	/**
	 * Key to the parameter
	 */
	public static final String PARAM_KEY_LANGUAGE = "language";
	/**
	 * Key to the parameter
	 */
	public static final String PARAM_KEY_GAME = "level";
	/**
	 * Key to the parameter
	 */
	public static final String PARAM_KEY_CHRISTMAS = "christmas";

	// Parameter Searching
	/**
	 * Find a parameter
	 * @param key the key to the parameter
	 * @return the parameter, or {@code null} if no parameter object was found
	 */
	public ApplicationParameter findParameter(final String key);

	// Resources
	/** 
	 * Get the classpath resource finder
	 * @return the finder
	 */
	public ResourceFinder resources();

	// Language based Messages
	/**
	 * Get an instance to get language specific messages
	 * @return the instance
	 */
	public Messages messages();

	// Functional parameters
	/**
	 * Is the current application exitable?
	 * @return {@code true} if so, {@code false} otherwise
	 */
	public boolean isExitable();

	/**
	 * Should the application be silently?
	 * @return {@code true} if so, {@code false} otherwise
	 */
	public boolean isSilent();
}
