package de.selvodor.tools;

/**
 * In defined modes map borders at the edges are handled differently
 */
public enum BorderMode {

	/** The centers of all units are limited by all borders */
	ALL,
	/** The centers of all units are limited by vertical borders, they exit and rentry by horizontal borders */
	HORIZONTALLY,
	/** The centers of all units are limited by none of the borders, use the modulo border only */
	NONE;

	/** The key to the configuration properties */
	public static final String KEY = "GameProperties.MapBorderMode";
}
