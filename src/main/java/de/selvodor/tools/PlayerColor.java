/*
 * Holds a player's id, key and foreground and background colours, each colour parsed from a
 * hexadecimal string. A static table filled by init must be set before size or get is called. Each
 * entry's id equals its index, except possibly the last.
 */
package de.selvodor.tools;

import java.awt.Color;

/** Beschreibt die Eigenschaften eines Mitspielers. */
public class PlayerColor implements Idable {
	private final int id;
	private final String key;

	private final Color foreground, background;

	private static PlayerColor[] instances;

	public static void init(PlayerColor[] instances) {
		PlayerColor.instances = instances;
	}

	public static int size() {
		int last = PlayerColor.instances.length-1;
		// A last entry whose id differs from its index is not counted, e.g. ids 0, 1, 2, 99 give
		// size 3.
		return PlayerColor.instances.length - (PlayerColor.instances[last].id == last ? 0 : 1);
	}

	public static PlayerColor get(int id) {
		PlayerColor pc;
		if (id == PlayerColor.instances[PlayerColor.instances.length-1].id) {
			// Der letzte Eintrag kann eine von seinem Index abweichende Id haben
			pc = PlayerColor.instances[PlayerColor.instances.length-1];
		} else {
			pc = PlayerColor.instances[id];
		}
		return pc;
	}

	public PlayerColor(int id, String key, String foreground, String background) {
		this.id = id;
		this.key = key;
		this.foreground = Color.getColor(null, Integer.parseInt(foreground, 16));
		this.background = Color.getColor(null, Integer.parseInt(background, 16));
	}

	@Override
	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public Color getColor() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}
}
