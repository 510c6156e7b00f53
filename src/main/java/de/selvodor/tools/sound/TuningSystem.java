/*
 * Holds per-octave frequency ratios for two tuning systems and turns any half-tone distance into a
 * frequency factor. Each table lists steps 1..11 above the base, so unison's 1.0 is implicit and
 * an octave has 12 half tones. Distances beyond one octave are handled with powers of two.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

public enum TuningSystem {
	PYTHAGOREAN(new double[]{
		1.0534979423868314, // 256:243
		1.1250000000000000, //   9:8
		1.1851851851851851, //  32:27
		1.2656250000000000, //  81:64
		1.3333333333333333, //   4:3
		1.4238281250000000, // 729:512
		1.5000000000000000, //   3:2
		1.5802469135802468, // 128:81
		1.6875000000000000, //  27:16
		1.7777777777777777, //  16:9
		1.8984375000000000, // 243:128
	}),
	EQUAL_12_EDO(new double[]{ // Equal Temperament
		Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO,       //=2^(1 / 12)
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 2),  //=2^(2 / 12)
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 3),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 4),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 5),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 6),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 7),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 8),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 9),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 10),
		Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, 11)
	});
	
	private double[] ratios;

	TuningSystem(double[] ratios) {
		this.ratios = ratios;
	}

	public int getNumberOfHalfTones() {
		// Plus one for the implicit unison ratio.
		return ratios.length + 1;
	}

	/**
	 * Splits the distance into a step within the octave and whole octaves using MathUtil.modulo
	 * and divisio. In 12-EDO, 14 half tones give step 2 and 1 octave, so 2^(2/12) * 2 ≈ 2.245. In
	 * PYTHAGOREAN, 7 half tones read ratios[6] = 1.5.
	 */
	public double getFrequencyFactor(int halfTones) {
		final int numberOfHalfTones = getNumberOfHalfTones();
		final int fixedHalfTones = MathUtil.modulo(halfTones, numberOfHalfTones);
		final int octaves = MathUtil.divisio(halfTones, numberOfHalfTones);
		// Step 0 has no table entry and uses 1.0.
		return (0 == fixedHalfTones ? 1.0 : ratios[fixedHalfTones - 1]) * Math.pow(2.0, octaves);
	}
	
	public double getReverseFrequencyFactor(int halfTones) {
		return 1.0 / getFrequencyFactor(halfTones);
	}
}
