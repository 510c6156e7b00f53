/*
 * Describes an integer slider range with a step size and validates values against it.
 */
package de.selvodor.tools;

public class SliderDef {

	public final int min;
	public final int max;
	public final int step;


	public SliderDef(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}


	public int check(final int value) {
		// For example, min 0, max 10, step 5: 5 passes, but 7 throws because (7-0) modulo 5 is 2.
		if (this.min <= value && value <= this.max && 0 == MathUtil.modulo(value - this.min, this.step)) {
		} else {
			throw new IllegalArgumentException("Value " + value + " out of range [" + min + "," + max + "]"
					+ " with step size " + this.step);
		}
		return value;
	}

}
