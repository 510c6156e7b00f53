/*
 * Maps notes to frequencies. The tuning system's factor for a note's half-tone distance from the
 * base tone is multiplied onto the base tone's frequency. The constructor derives that frequency
 * from a calibration note and its frequency. defaultTuning lazily builds one shared 12-EDO tuning
 * calibrated to A1 = 440 Hz.
 */
package de.selvodor.tools.sound;

public class Tuning {
	
	private static Tuning instance;
	
	public static final double SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO = Math.pow(2.0, 1.0 / 12.0);
	public static final double CHAMBER_TONE_A1_FREQUENCY = 440;
	
	public static Tuning defaultTuning() {
		if (null == instance) {
			instance = new Tuning(TuningSystem.EQUAL_12_EDO, Note.get(0), Note.get("A1"), CHAMBER_TONE_A1_FREQUENCY );
		}
		return instance;
	}
	
	public final TuningSystem tuningSystem;
	public final Note baseTone;
	public final double baseToneFrequency;

	public Tuning(TuningSystem tuningSystem, Note baseTone, Note calibrationTone, double calibrationFrequency) {
		this.tuningSystem = tuningSystem;
		this.baseTone = baseTone;
		// Divides out the calibration interval: a calibration tone 9 half tones above the base in
		// 12-EDO would give 440 / 2^(9/12) ≈ 261.63.
		this.baseToneFrequency =  calibrationFrequency * tuningSystem.getReverseFrequencyFactor(calibrationTone.getID() - baseTone.getID());
	}
	
	public double getFrequency(Note note) {
		return baseToneFrequency * tuningSystem.getFrequencyFactor(note.getID() - baseTone.getID());
	}
}
