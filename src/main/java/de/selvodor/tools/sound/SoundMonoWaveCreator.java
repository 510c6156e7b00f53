/*
 * Builds mono sample buffers of doubles, nominally in -1..1, and turns them into 16-bit stereo PCM
 * for playback through Java Sound. Static per-sample functions compute one wave value from a
 * sample index, frequency and sample rate. Instance methods fill whole buffers for a duration in
 * seconds at the instance sample rate, and combine them by concatenation, slicing, addition,
 * multiplication and clipping; envelopes are built from linear ramps and multiplied onto tones. A
 * finished buffer goes through toStereoSample, then toAudioInputStream or playActive, which all
 * share the frame layout from getAudioFormat.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class SoundMonoWaveCreator {
	
	/**
	 * Scale from a unit sample to a 16-bit PCM value: 1.0 becomes 10000, which leaves headroom
	 * below the 16-bit limit of 32767.
	 */
	public static final int MAX_AMPLITUDE = 10000;
	/**
	 * Used by instances built with the no-argument constructor.
	 */
	public static final int DEFAULT_SAMPLE_RATE = 22050;
	
	public static double sinusWave(final int index, final double frequency, final int sampleRate) {
		// The period in samples is sampleRate / frequency; at 22050 Hz and 441 Hz that is 50
		// samples, so index 0 gives 0 and index 25, half a period later, gives sin(π) = 0 again.
		return Math.sin(index / (sampleRate / frequency) * 2 * Math.PI);
	}
	
	public static double squareWave(final int index, final double frequency, final int sampleRate) {
		double amplitude = 1.0;
		// Period length in samples, which may be fractional; positions in the first half of each
		// period yield -1 and the rest yield +1.
		final double offset = sampleRate / frequency; 
		if (MathUtil.modulo(index, offset, 0) < (offset / 2)) {
			amplitude *= -1;
		}
		return amplitude;
	}

	public static double sawUpWave(final int index, final double frequency, final int sampleRate) {
		final double offset = sampleRate / frequency; 
		// Rises linearly from -1 at the start of each period toward +1; with a 50-sample period,
		// position 25 gives -1 + 0.5 * 2 = 0. The float cast rounds the result to single
		// precision.
		return (float) (-1 + ((MathUtil.modulo(index, offset, 0) / (offset)) * 2));
	}

	public static double sawDownWave(final int index, final double frequency, final int sampleRate) {
		return -sawUpWave(index, frequency, sampleRate);
	}

	public static double triangleWave(final int index, final double frequency, final int sampleRate) {
		final double amplitude = 1.0;
		final double offset = (sampleRate / frequency); 
		if (MathUtil.modulo(index, offset, 0) < (offset / 2)) {
			// Doubling the frequency halves the saw period, so the rising saw covers -1..+1 in the
			// first half of the triangle period and the falling saw covers +1..-1 in the second.
			return sawUpWave(index, frequency * 2, sampleRate) * amplitude;
		} else {
			return sawDownWave(index, frequency * 2, sampleRate) * amplitude;
		}
	}
	
	/**
	 * Plays raw bytes in getAudioFormat's 16-bit stereo little-endian layout, as produced by
	 * toStereoSample. drain blocks until all queued audio has played, so the call returns only
	 * after playback ends. An unsupported line only prints a message, and LineUnavailableException
	 * is printed rather than rethrown.
	 */
	public static void playActive(final int sampleRate, final byte[] data) {
		try {
			AudioFormat audioFormat = getAudioFormat(sampleRate);
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
			if (!AudioSystem.isLineSupported(info)) {
				System.out.println("Line matching " + info + " is not supported.");
			} else {
				SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
				line.open(audioFormat);
				line.start();
				line.write(data, 0, data.length);
				line.drain();
				line.stop();
				line.close();
			}
		} catch (LineUnavailableException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the whole stream into memory and keeps only its sample rate, rounded to int; the bytes
	 * are then played in getAudioFormat's layout, whatever the stream's own encoding is.
	 */
	public static void playActive(final AudioInputStream stream) {
		try {
			final AudioFormat audioFormat = stream.getFormat();
			final byte[] data = stream.readAllBytes();
			playActive(Math.round(audioFormat.getSampleRate()), data);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public int getSampleRate() {
		return sampleRate;
	}
	
	//INSTANCE ==================================================
	
	private int sampleRate = DEFAULT_SAMPLE_RATE;
	
	public SoundMonoWaveCreator() {
	}
	
	public SoundMonoWaveCreator(final int sampleRate) {
		this.sampleRate = sampleRate;
	}
	
	/**
	 * Converts seconds to a sample count, truncating: 0.5 s at 22050 Hz gives 11025 samples.
	 */
	public int durationToSize(final double duration) { // Duration has to be in seconds 
		return (int) (duration * sampleRate);
	}
	
	public double sizeToDuration(final int size) { // Duration has to be in seconds 
		return (double) size / sampleRate;
	}
	
	/**
	 * Each buffer method samples its static counterpart at indices 0..size-1, so every buffer
	 * starts at phase zero.
	 */
	public double[] sinusWave(final double duration, final double frequency) {
		// Duration in seconds
		final double[] buffer = new double[durationToSize(duration)];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = sinusWave(i, frequency, sampleRate);
		}
		return buffer;
	}
	
	public double[] squareWave(final double duration, final double frequency) {
		// Duration in seconds
		final double[] buffer = new double[durationToSize(duration)];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = squareWave(i, frequency, sampleRate);
		}
		return buffer;
	}

	public double[] sawUpWave(final double duration, final double frequency) {
		// Duration in seconds
		final double[] buffer = new double[durationToSize(duration)];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = sawUpWave(i, frequency, sampleRate);
		}
		return buffer;
	}
	
	public double[] sawDownWave(final double duration, final double frequency) {
		// Duration in seconds
		final double[] buffer = new double[durationToSize(duration)];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = sawDownWave(i, frequency, sampleRate);
		}
		return buffer;
	}
	
	public double[] triangleWave(final double duration, final double frequency) {
		// Duration in seconds
		final double[] buffer = new double[durationToSize(duration)];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = triangleWave(i, frequency, sampleRate);
		}
		return buffer;
	}

	public double[] whiteNoise(final double duration) {
		// Duration in seconds
		final double[] buffer = new double[(int) (duration * sampleRate)];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = -1 + (2 * Math.random());
		}
		return buffer;
	}

	/**
	 * Random walk that only moves upward, by up to 2 * amount per step, and is passed through
	 * MathUtil.modulo with width 2 and start -1 to stay in that range. The unconditional write to
	 * buffer[0] needs at least one sample; a shorter duration throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double[] pinkNoiseSaw(final double duration, final double amount) {
		// Duration in seconds
		final double[] buffer = new double[(int) (duration * sampleRate)];
		buffer[0] = -1 + (2 * Math.random());
		for (int i = 1; i < buffer.length; i++) {
			buffer[i] = MathUtil.modulo(buffer[i - 1] + (amount * 2 * Math.random()), +2, -1);
		}
		return buffer;
	}
	
	public double[] pinkNoise(final double duration, final double amount) {
		// Duration in seconds
		final double[] buffer = new double[(int) (duration * sampleRate)];
		buffer[0] = -1 + (2 * Math.random());
		for (int i = 1; i < buffer.length; i++) {
			// The step is uniform in [-amount, +amount), so unlike pinkNoiseSaw this walk has no
			// upward drift.
			buffer[i] = MathUtil.modulo(buffer[i - 1] - amount + (amount * 2 * Math.random()), +2, -1);
		}
		return buffer;
	}
	
	public double interpolate(final double a, final double b, final double percent) {
		// Linear blend: percent 0 gives a and 1 gives b; with a = 0 and b = 1, percent 0.25 gives
		// 0.25.
		return (a * (1 - percent)) + (b * percent);
	}
	
	/**
	 * Ramps from a toward b. Because i / length stays below 1, the last sample stops one step
	 * short of b: four samples from 0 to 1 give 0, 0.25, 0.5, 0.75.
	 */
	public double[] envelopePartWave(final double duration, final double a, final double b) { // Duration in seconds
		final double[] buffer = new double[durationToSize(duration)];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = interpolate(a, b, (double)i / (double)buffer.length);
		}
		return buffer;
	}

	public double[] envelopeWave(final double[][] parts) { // Duration in seconds
		// {DurationOfSegment, AmplitudeOfSegment}
		double[] buffer = new double[0];
		for (int i = 0; i < parts.length; i++) {
			// Each segment ramps from its own amplitude to the next segment's, and the last one
			// fades to 0.
			final double nextAmplitude = (i + 1 < parts.length) ? (parts[i + 1][1]) : (0);
			// Each append recopies the whole buffer so far; a smoothing distance of 0 keeps concat
			// from calling smoothSpot.
			buffer = concat(buffer, envelopePartWave(parts[i][0], parts[i][1], nextAmplitude), 0);
		}
		return buffer;
	}
	
	/**
	 * Four ramps, each lasting its own number of seconds: attack from startAmplitude to
	 * attackAmplitude, decay to sustainAmplitude, sustain flat at sustainAmplitude, then release
	 * to 0.
	 */
	public double[] ADSRWave(final double attack, final double decay, final double sustain, final double release, 
			final double startAmplitude, final double attackAmplitude, final double sustainAmplitude) { // Duration in seconds
		return envelopeWave(new double[][] {
			new double[] {attack, startAmplitude},
			new double[] {decay, attackAmplitude},
			new double[] {sustain, sustainAmplitude},
			new double[] {release, sustainAmplitude}
		});
	}
	
	public double[] smoothSpot(final double[] buffer, final int index, final int smoothingDisatance) {
		// Currently leaves the buffer unchanged
		return buffer;
	}
	
	/**
	 * Copies the buffers back to back, in list order, into one array sized by their summed
	 * lengths.
	 */
	public double[] concat(final double[][] bufferList, final int smoothingDisatance) {
		int size = 0;
		for (int i = 0; i < bufferList.length; i++) {
			size += bufferList[i].length;
		}
		final double[] result = new double[size];
		int offset = 0;
		for (int i = 0; i < bufferList.length; i++) {
			for (int j = 0; j < bufferList[i].length; j++) {
				result[offset++] = bufferList[i][j];
			}
		}
		if (smoothingDisatance > 0) {
			// Calls smoothSpot at each cumulative end index; lengths 3 and 2 give 3 and 5, so the
			// final call is at result.length.
			int index = 0;
			for (int i = 0; i < bufferList.length; i++) {
				index += bufferList[i].length;
				smoothSpot(result, index, smoothingDisatance);
			}
		}
		return result;
	}
	
	public double[] concat(final double[][] bufferList) {
		return concat(bufferList, 0);
	}
	
	public double[] concat(final double[] bufferA, final double[] bufferB, final int smoothingDisatance) {
		return concat(new double[][] {bufferA, bufferB}, smoothingDisatance);
	}
	
	public double[] concat(final double[] bufferA, final double[] bufferB) {
		return concat(new double[][] {bufferA, bufferB}, 0);
	}
	
	public double[] snippet(final double[] buffer, final double startDuration, final double stopDuration) {
		// Durations in seconds
		final int startIndex = MathUtil.bound(durationToSize(startDuration), 0, buffer.length);
		final int stopIndex = MathUtil.bound(durationToSize(stopDuration), startIndex, buffer.length);
		final double[] result;
		if (startIndex < stopIndex) {
			result = new double[stopIndex - startIndex];
			for (int i = 0; i < result.length; i++) {
				result[i] = buffer[startIndex + i];
			}
		} else {
			result = new double[0];
		}
		return result;
	}
	
	private double getAtOrZero(final double[] buffer, final int index) {
		// Reads outside the buffer as silence, which lets add combine buffers of different
		// lengths.
		return ((0 <= index) && (index < buffer.length)) ? buffer[index] : 0;
	}
	
	public double[] add(final double[] bufferA, final double[] bufferB) {
		// The result takes the longer length, and the shorter buffer counts as zeros past its end.
		final double[] result = new double[Math.max(bufferA.length, bufferB.length)];
		for (int i = 0; i < result.length; i++) {
			result[i] = getAtOrZero(bufferA, i) + getAtOrZero(bufferB, i);
		}
		return result;
	}
	
	public double[] multiply(final double[] bufferA, final double[] bufferB) {
		// The result takes the shorter length and drops the samples beyond it, so an envelope
		// shorter than the tone cuts the tone off.
		final double[] result = new double[Math.min(bufferA.length, bufferB.length)];
		for (int i = 0; i < result.length; i++) {
			result[i] = bufferA[i] * bufferB[i];
		}
		return result;
	}
	
	public double[] multiply(final double[] buffer, final double factor) {
		final double[] result = new double[buffer.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = buffer[i] * factor;
		}
		return result;
	}
	
	public double[] cutAmplitude(final double[] buffer, final double maximalAmplitude) {
		final double[] result = new double[buffer.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = MathUtil.bound(buffer[i], -maximalAmplitude, +maximalAmplitude);
		}
		return result;
	}
	
	public static byte[] toStereoSample(final double[] buffer) {
		// Four bytes per frame: one 16-bit little-endian sample written twice, once per channel,
		// matching getAudioFormat.
		final byte[] stereoSample = new byte[buffer.length * 4];
		int pos = 0;
		for (int i = 0; i < buffer.length; i++) {
			// Scales and bounds to ±10000, so 0.5 becomes 5000 = 0x1388 and is written as 0x88,
			// then 0x13. The shift plus byte cast keeps bits 8..15, negatives included.
			final int wrapped = MathUtil.bound((int)(buffer[i] * MAX_AMPLITUDE), -MAX_AMPLITUDE, MAX_AMPLITUDE);
			stereoSample[pos + 0] = (byte)(wrapped);
			stereoSample[pos + 1] = (byte)(wrapped >>> 8);
			stereoSample[pos + 2] = (byte)(wrapped);
			stereoSample[pos + 3] = (byte)(wrapped >>> 8);
			pos += 4;
		}
		return stereoSample;
	}
	
	public static AudioFormat getAudioFormat(final int sampleRate) {
		// Signed 16-bit PCM, 2 channels, 4-byte frames, a frame rate equal to the sample rate, and
		// little-endian byte order (bigEndian is false).
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate, 16, 2, 4, sampleRate, false);
	}
	
	public static AudioInputStream toAudioInputStream(final int sampleRate, final byte[] stereoSample) {
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(stereoSample);
		final AudioFormat audioFormat = getAudioFormat(sampleRate);
		// The stream length is counted in frames, hence bytes / 4.
		return new AudioInputStream(byteArrayInputStream, audioFormat, stereoSample.length / 4);
	}

	/**
	 * Converts the buffer first and uses this instance's sample rate.
	 */
	public AudioInputStream toAudioInputStream(final double[] buffer) {
		final byte[] stereoSample = toStereoSample(buffer);
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(stereoSample);
		final AudioFormat audioFormat = getAudioFormat(sampleRate);
		return new AudioInputStream(byteArrayInputStream, audioFormat, stereoSample.length / 4);
	}
}
