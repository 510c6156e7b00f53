/*
 * Square-wave oscillator on RepeatingWave. calcCurrentValue takes the phase modulo one cycle, maps
 * the first half to -1 and the second half to +1, then scales the result by the current amplitude
 * modulator value.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

public class SquareWave extends RepeatingWave {

	public SquareWave(DynamicSoundMonoWaveCreator audioCreator,
			double phaseFrequencyFactor) {
		super(audioCreator, phaseFrequencyFactor);
	}

	public SquareWave(DynamicSoundMonoWaveCreator audioCreator,
			double phaseFrequencyFactor, MonoWave frequencyModulator) {
		super(audioCreator, phaseFrequencyFactor, frequencyModulator);
	}

	public SquareWave(Params params) {
		super(params);
	}
	
	@Override
	protected double calcCurrentValue() {
		final double value;
		if (MathUtil.modulo(getPhase(), 1.0, 0.0) < 0.5) {
			value = -1;
		} else {
			value = +1;
		}
		return value * getParams().amplitudeModulator.get();
	}

	/**
	 * Renders as sq(f=<normal frequency>,fm=<frequency modulator>).
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("sq(");
		buffer.append("f=");
		buffer.append(getNormalFrequency());
		buffer.append(",");
		buffer.append("fm=");
		buffer.append(getFrequencyModulator());
		buffer.append(")");
		return buffer.toString();
		
	}
}
