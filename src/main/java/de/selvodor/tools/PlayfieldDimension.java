package de.selvodor.tools;

import java.awt.Dimension;

/** Extension vom {@link PlayfieldPosition} to be clearly different when this represents a dimension rather than a position. */
public class PlayfieldDimension extends PlayfieldPosition {

	private static final long serialVersionUID = 1L;

	public PlayfieldDimension() {
	}

	public PlayfieldDimension(int width, int height) {
		super(width, height);
	}

	public PlayfieldDimension(PlayfieldDimension d) {
		super(d);
	}

	public PlayfieldDimension(Dimension d) {
		super(d.width, d.height);
	}

	public PlayfieldDimension(int[] whs) {
		super(whs);
	}

	public int getWidth() {
		// Width is stored as the x and height as the y of the position.
		return super.getX();
	}

	public int getHeight() {
		return super.getY();
	}

	@Override
	public PlayfieldDimension clone() {
		// Built through the copy constructor so the copy stays a PlayfieldDimension.
		return new PlayfieldDimension(this);
	}

}
