/*
 * Triangle-wave oscillator on RepeatingWave. calcCurrentValue folds the phase into one cycle, maps
 * it linearly to a value between -1 and +1, then scales it by the current amplitude modulator
 * value.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

public class TriangleWave extends RepeatingWave {

	public TriangleWave(DynamicSoundMonoWaveCreator audioCreator,
			double phaseFrequencyFactor) {
		super(audioCreator, phaseFrequencyFactor);
	}

	public TriangleWave(DynamicSoundMonoWaveCreator audioCreator,
			double phaseFrequencyFactor, MonoWave frequencyModulator) {
		super(audioCreator, phaseFrequencyFactor, frequencyModulator);
	}

	public TriangleWave(Params params) {
		super(params);
	}
	
	@Override
	protected double calcCurrentValue() {
		final double value;
		final double phase = MathUtil.modulo(getPhase(), 1.0, 0.0);
		// Phase 0 gives -1, 0.25 gives 0, and 0.75 gives 0 again. At 0.5 both branches give +1, so
		// the wave stays continuous where it turns.
		if (phase < 0.5) {
			value = -1 + (4 * phase);
		} else {
			value = +3 - (4 * phase);
		}
		return value * getParams().amplitudeModulator.get();
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("tri(");
		buffer.append("f=");
		buffer.append(getNormalFrequency());
		buffer.append(",");
		buffer.append("fm=");
		buffer.append(getFrequencyModulator());
		buffer.append(")");
		return buffer.toString();
	}
}
