/*
 * Base for sound handling that loads audio resources through a ResourceFinder and can save a
 * generated sound as a WAV file. createSound and findSound return null here, so subclasses supply
 * the actual sounds.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;
import de.selvodor.tools.sound.SoundClip;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Base class to control the sounds to be played.
 */
public class ApplicationSounds {

	protected final Logger logger = new Logger(this.getClass().getName());
	
	public void init() {
		/* nothing */
	}
	
	public AudioInputStream createSound(Object key) {
		return null;
	}
	
	public SoundClip findSound(Object key) {
		return null;
	}
	
	public void writeSoundFile(Object key, String filenamePrefix) throws IOException {
		// The stream from createSound is closed afterwards; getExtension gives "wav" without a
		// dot, so a prefix of "click." yields "click.wav".
		try (AudioInputStream sound = createSound(key)) {
			AudioFileFormat.Type type = AudioFileFormat.Type.WAVE;
			String filename = filenamePrefix + type.getExtension();
			AudioSystem.write(sound, type, new File(filename));
			Logger.getRootLogger().debug("Written " + filename);
		}
	}
	
	private final ResourceFinder resources;
	
	protected ApplicationSounds(ResourceFinder resources) {
		this.resources = resources;
	}
	
	protected ResourceFinder getResources() { return this.resources; }
	
	protected AudioInputStream read(String filenameSoundResource) {
		AudioInputStream result = null;
		// Read failures are logged and give null instead of an exception, so callers have to check
		// the result.
		try {
			result = AudioSystem.getAudioInputStream(getResources().getURLToResource(filenameSoundResource));
		} catch (UnsupportedAudioFileException ex) {
			logger.error(ex.getMessage(), ex);
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		}
		return result;
	}
}
