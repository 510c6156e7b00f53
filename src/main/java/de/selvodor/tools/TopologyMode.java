/*
 * Lists the field topologies, each with its number of neighbors per cell and a bit mask of the
 * orientations it allows.
 */
package de.selvodor.tools;

/**
 * A field can virtually have different topologies.
 */
public enum TopologyMode {
	SQUARE8(8, TopologyMode.ALL_MODES),
	SQUARE4(4, TopologyMode.ALL_MODES),
	TRIANGLE(3, TopologyMode.HORIZONTAL_MODE),
	HEXAGON(6, TopologyMode.VERTICAL_MODE),
	HEXAGON_H(6, TopologyMode.HORIZONTAL_MODE);

	final public static int HORIZONTAL_MODE = 1;
	final public static int VERTICAL_MODE = 2;
	/**
	 * Orientations are distinct bits, so ALL_MODES is 1 | 2 = 3 and covers both.
	 */
	final public static int ALL_MODES = HORIZONTAL_MODE | VERTICAL_MODE;
	final public static String KEY = "GameProperties.MapTopologyMode";

	final public int neighbors;
	final public int modes;

	TopologyMode(int neighbors, int modes) {
		this.neighbors = neighbors;
		this.modes = modes;
	}
	
}
