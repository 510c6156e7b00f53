package de.selvodor.tools.gui;

import de.selvodor.tools.TextFormatter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A {@link Canvas} that displays a text label over several lines.
 * <p>
 * Alignment values: 0 = left, 2 = right, anything else = centered.
 */
public class MultiLineLabel extends Canvas {
	private static final long serialVersionUID = 1L;

	protected String[] lines; // The individual lines of the label

	protected int numLines; // The number of lines of the label

	protected int marginWidth; // Left and right margins

	protected int marginHeight; // Top and bottom margins

	protected int lineHeight; // Total height of the font

	protected int lineAscent; // Font height above baseline

	protected int[] lineWidths; // How wide each line is

	protected int maxWidth; // The width of the widest line

	protected int alignment = TextFormatter.LEFT; // How are lines aligned, default left

	protected void newLabel(String label) {
		lines = TextFormatter.wrap(label); // Break label into lines
		numLines = lines.length; // Count the lines
		// The widths stay zero until measure() runs; the constructors do not measure, that happens
		// in addNotify() or on setLabel()/setFont().
		lineWidths = new int[numLines]; // Make space for line widths
	}

	protected void measure() {
		FontMetrics fm = getFontMetrics(getFont());
		// While no metrics are available, the earlier sizes are kept.
		if (null == fm)
			return; // can't do anything yet

		lineHeight = fm.getHeight(); // Total height of font
		lineAscent = fm.getAscent(); // Ascent of font
		// The maximum is reset so that a label with shorter lines shrinks again.
		maxWidth = 0; // Accumulator

		// Measure the width of each line of the label
		for (int i = 0; i < numLines; i++) {
			lineWidths[i] = fm.stringWidth(lines[i]);
			if (lineWidths[i] > maxWidth)
				maxWidth = lineWidths[i];
		}
	}

	/**
	 * Constructs a multi-line label
	 * 
	 * @param label
	 *            the label to be displayed
	 * @param hMargin
	 *            horizontal
	 * @param vMargin
	 *            vertical margins
	 * @param alignment
	 *            the desired alignment of the lines
	 */
	public MultiLineLabel(String label, int hMargin, int vMargin, int alignment) {
		newLabel(label);
		marginWidth = hMargin;
		marginHeight = vMargin;
		this.alignment = alignment;
	}

	/**
	 * A convenience version of the default constructor. Default alignment left
	 * 
	 * @param hMargin
	 *            horizontal
	 * @param vMargin
	 *            vertical margins
	 */
	public MultiLineLabel(String label, int hMargin, int vMargin) {
		newLabel(label);
		marginWidth = hMargin;
		marginHeight = vMargin;
		alignment = TextFormatter.LEFT;
	}

	/**
	 * A convenience version of the default constructor. Default margins 10 horizontally and 10 vertically
	 * 
	 * @param label
	 *            the label to be displayed
	 * @param alignment
	 *            the desired alignment of the lines
	 */
	public MultiLineLabel(String label, int alignment) {
		newLabel(label);
		marginWidth = 10;
		marginHeight = 10;
		this.alignment = alignment;
	}

	/**
	 * A convenience version of the default constructor. Default margins 10 horizontally and 10 vertically Default
	 * alignment left
	 * 
	 * @param label
	 *            the label to be displayed
	 */
	public MultiLineLabel(String label) {
		newLabel(label);
		marginWidth = 10;
		marginHeight = 10;
		alignment = TextFormatter.LEFT; // Default alignment left
	}

	/* Methods to dynamically change the characteristics of the label. */

	public void setLabel(String label) {
		newLabel(label); // Figure out what lines to use
		measure(); // Figure out how big they are
		repaint(); // Display them
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f); // Tell my superclass
		measure(); // Re-measure
		repaint(); // Re-paint
	}

	@Override
	public void setForeground(Color c) {
		super.setForeground(c); // Tell my superclass
		repaint(); // Re-paint
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment; // Set the alignment
		repaint(); // Re-display
	}

	public void setMarginWidth(int mw) { // Change the horiz. margin
		marginWidth = mw;
		repaint();
	}

	public void setMarginHeight(int mh) { // Change the vert. margin
		marginHeight = mh;
		repaint();
	}

	/* Methods to query the various attributes of the label. */
	public int getAlignment() {
		return alignment;
	}

	public int getMarginWidth() {
		return marginWidth;
	}

	public int getMarginHeight() {
		return marginHeight;
	}

	/*
	 * These methods are important. A Canvas is assigned no size by default, so it won't necessarily appear in a layout
	 * unless we specify a size. And if we don't specify a good size, it will end up too big or too small.
	 */
	@Override
	public void addNotify() {
		super.addNotify(); // Tell my superclass
		// Measuring follows super.addNotify(), once the component is attached and its font metrics
		// can be obtained.
		measure(); // Measure my size
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(maxWidth + 2 * marginWidth, numLines * lineHeight + 2 * marginHeight);
	}

	@Override
	public Dimension getMinimumSize() {
		// The minimum size leaves out both margins.
		return new Dimension(maxWidth, numLines * lineHeight);
	}

	/* This method displays the label. */
	@Override
	public void paint(Graphics g) {
		Dimension size = getSize(); // Get our size
		// The y value is the baseline of the first line, and the block is centred vertically
		// without regard to marginHeight. Example: height 100, three lines of 16, ascent 12 gives
		// y = 12 + 26 = 38.
		int y = lineAscent + (size.height - numLines * lineHeight) / 2; // Figure starting y

		for (int i = 0; i < numLines; i++, y += lineHeight) // for each line
		{
			int x; // Compute starting x
			switch (alignment) {
			case TextFormatter.LEFT:
				x = marginWidth;
				break;
			case TextFormatter.RIGHT:
				// A right-aligned line ends marginWidth pixels before the right edge.
				x = size.width - marginWidth - lineWidths[i];
				break;
			default: // centered
				// Centring ignores marginWidth.
				x = (size.width - lineWidths[i]) / 2;
				break;
			}
			g.drawString(lines[i], x, y); // Display the line
		}
	}
}
