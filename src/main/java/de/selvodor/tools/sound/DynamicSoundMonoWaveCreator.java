package de.selvodor.tools.sound;

import java.util.LinkedList;

import javax.sound.sampled.AudioInputStream;

/**

The DynamicSoundMonoWave creator handles MonoWave objects to produce the sound straight-forward in-time. Any input and any feedback is allowed here, but it costs more system resources and makes things rather hard to calculate. 
*/
public class DynamicSoundMonoWaveCreator extends SoundMonoWaveCreator {

	/** The monoWaves linked list. All monoWaves of the currently playing sound are included here, ordered by the time they are registered. This provides 
	    the main function of calculating the whole sound. */
	private LinkedList<MonoWave> monoWaves = new LinkedList<MonoWave>();
	/** The current timeslice. The method next() increments this counter. The waves can use this to determine if they should produce sound right now. */
	private int timeslice = -1;
	/**
	 * Get the current timeslice. The method next() increments his counter. The waves can use this to determine if they should produce sound right now.
	 * 
	 * @return The current time slice as integer. It is -1 at the start of a sound. Called after next() was called once, the counter shows the first
	 * timeslice calculated.
	 */
	int getTimeslice() {
		return this.timeslice;
	}
	
	
	/**
	 * Constructor using the default sample rate.
	 */
	public DynamicSoundMonoWaveCreator() {
		super();
	}		
	
	/**
	 * Constructor using a custom sample rate.
	 * 
	 * @param sampleRate The sample rate.
	 */
	public DynamicSoundMonoWaveCreator(int sampleRate) {
		super(sampleRate);
	}
	
	/**
	 * Registers a wave to the list of monoWaves. Every wave that produces sound should register. When registering, each wave is added to the end of its
	 * assigned monoWave list.
	 * 
	 * @param monoWave The wave that is registered.
	 */
	public void register(MonoWave monoWave) {
	    // next() evaluates waves in this order, so a wave must be registered after the waves it
	    // reads. Duplicates are kept and evaluated twice.
	    monoWaves.add(monoWave);
	}
	
	/**
	 * Gets the next timeslice of the sound. This method tells all registered waves to calculate their next output (in the order the waves were regsitered).
	 * 
	 * @return The result of the last registered wave, i.e. the last sample of the sound.
	 */
	public double next() {
		// Incremented before the waves run, so the first call works on slice 0. It is never reset,
		// so a second execute() continues after the last slice of the first, and wave windows are
		// absolute slices.
		this.timeslice++;
		for (MonoWave monoWave : monoWaves) {
			monoWave.next();
		}
		return get();
	}
	
	/**
	 * @return The result of the last registered wave, i.e. the last sample calculated.
	 */
	public double get() {
		// Throws NoSuchElementException if no wave was registered.
		return monoWaves.getLast().get();
	}

	/**
	 * Executes the sound creation.
	 * 
	 * @param sound The sound that is converted to samples.
	 * @return A double array containing all <b>mono</b> sample values of the sound.
	 */
	public double[] execute(Sound sound) {
		// Create a new empty array to store the sound data in.
		double[] sample = new double[this.durationToSize(sound.duration)];
		// Get the value for every sample.
		for (int i = 0; i < sample.length; i++) {
			// The return value is ignored because the sample comes from sound.wave, which need not
			// be the last registered wave.
			next();
			sample[i] = sound.wave.get();
		}
		// Return the sound as an array of samples.
		return sample;
	}
	
	/**
	 * Creates an AudioInputStream out of a sound.
	 * 
	 * @param sound The sound that will be translated to AudioInputStream.
	 * @return The AudioInputStream.
	 */
	public AudioInputStream toAudioInputStream(Sound sound) {
		double[] doubleSample = execute(sound);
		// The mono doubles go through toStereoSample, and then the stream is built at this
		// creator's sample rate.
		byte[] byteSample = toStereoSample(doubleSample);
		AudioInputStream stream = toAudioInputStream(getSampleRate(), byteSample);
		return stream;
	}

	/**
	 * Simple helper class that provides a root MonoWave with a player-controlled sound duration.
	 */
	public static class Sound {
		/** Provides the root MonoWave. In fact, so far only this one MonoWave can be given to a sound object - a more complicated multi-wave structure
		    has to be summed up into a single root wave object with AddedWave. */
		public final MonoWave wave;
		/** The time this sound lasts. Larger values mean more samples to calculate. */
		public final double duration;

		/**
		 * Constructor.
		 * 
		 * @param wave The MonoWave root of the sound.
		 * @param duration The duration of the sound.
		 */
		public Sound(final MonoWave wave, double duration) {
			this.wave = wave;
			this.duration = duration;
		}
		
		/**
		 * Creates a string describing the sound.
		 * 
		 * @return The string description of this sound.
		 */
		public String toString() {
			return "sound(dur=" + this.duration + "," + this.wave + ")";
		}
	}

}
