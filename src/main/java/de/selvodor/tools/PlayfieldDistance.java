package de.selvodor.tools;

/** Extension vom {@link PlayfieldPosition} to be clearly different when this represents a distance between two positions! */
public class PlayfieldDistance extends PlayfieldPosition {

	private static final long serialVersionUID = 1L;

	public PlayfieldDistance() {
	}

	public PlayfieldDistance(int x, int y) {
		super(x, y);
	}

	public PlayfieldDistance(PlayfieldDistance d) {
		super(d);
	}

	public PlayfieldDistance(int[] xy) {
		super(xy);
	}

	@Override
	public PlayfieldDistance clone() {
		// The copy constructor keeps the PlayfieldDistance type for the copy.
		return new PlayfieldDistance(this);
	}

}
