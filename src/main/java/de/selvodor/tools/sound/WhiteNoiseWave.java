/*
 * Noise source yielding a fresh uniform value in [-1, 1) per sample, without amplitude-modulator
 * scaling.
 */
package de.selvodor.tools.sound;

public class WhiteNoiseWave extends AbstractWave {

	public WhiteNoiseWave(DynamicSoundMonoWaveCreator audioCreator) {
		super(audioCreator, 0);
	}

	@Override
	protected double calcCurrentValue() {
		return -1 + (2 * Math.random());
	}

	@Override
	public String toString() {
		return "white()";
	}
}
