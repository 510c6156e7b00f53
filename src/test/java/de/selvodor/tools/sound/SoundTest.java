/*
 * Builds mono waves of several kinds, sums, chains and shapes them with an envelope, and renders
 * them to samples and to an audio stream. It checks the length, the range and the envelope's end
 * values. A second test plays three clips into a two-slot ring buffer and reads the buffer's
 * private clip array by reflection to see that the oldest clip was stopped and closed. It also
 * checks that a clip played again is the same object and stays open.
 */
package de.selvodor.tools.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;

import org.junit.Test;

/**
 * Waves into audio streams, and clips in the ring buffer (on the silent stand-in device).
 */
public class SoundTest {

    @Test
    public void aWaveOfSeveralKindsBecomesAnAudioStreamOfTheSoundsLength() throws Exception {
        DynamicSoundMonoWaveCreator creator = new DynamicSoundMonoWaveCreator();
        // The weights 0.4, 0.2, 0.2, 0.1 and 0.1 sum to 1.0, so the mix stays within [-1, 1] as
        // long as each wave does.
        MonoWave tone = new AddedWave(creator, Arrays.asList(new AddedWave.Part(new SinusWave(creator, 440), 0.4),
                new AddedWave.Part(new SquareWave(creator, 220), 0.2), new AddedWave.Part(new SawUpWave(creator, 110), 0.2),
                new AddedWave.Part(new TriangleWave(creator, 330), 0.1), new AddedWave.Part(new WhiteNoiseWave(creator), 0.1)));
        MonoWave second = new SawDownWave(creator, 880);
        // Each part takes 0.25 of the 0.5 given to the sound, so the two chained waves fill it.
        MonoWave sequence = new ConcatWave(creator, new ConcatWave.Part[] { new ConcatWave.Part(tone, 0.25),
                new ConcatWave.Part(second, 0.25) });
        // The envelope's last argument is a sustain level of 0.0, which brings the end of the
        // sound to 0, as the last-sample assertion checks.
        MonoWave shaped = new MultipliedWave(creator, sequence, new EnvelopeWave(creator, 0.1, 1.0, 0.0));
        double[] samples = creator.execute(new DynamicSoundMonoWaveCreator.Sound(shaped, 0.5));
        // The sample count is durationToSize of the sound's own duration.
        assertEquals(creator.durationToSize(0.5), samples.length);
        double loudest = 0;
        for (double sample : samples) {
            assertTrue(Math.abs(sample) <= 1.0);
            loudest = Math.max(loudest, Math.abs(sample));
        }
        // A peak above 0.1 shows that the shaped mix is not silent.
        assertTrue(0.1 < loudest);
        assertEquals(0, samples[samples.length - 1], 1e-6);
        DynamicSoundMonoWaveCreator held = new DynamicSoundMonoWaveCreator();
        // With a sustain level of 0.5, the last sample of the 0.3 sound stays at 0.5.
        double[] sustained = held.execute(new DynamicSoundMonoWaveCreator.Sound(new EnvelopeWave(held, 0.1, 0.0, 0.5), 0.3));
        assertEquals("the sustain level holds", 0.5, sustained[sustained.length - 1], 1e-6);

        DynamicSoundMonoWaveCreator other = new DynamicSoundMonoWaveCreator();
        AudioInputStream stream = other.toAudioInputStream(new DynamicSoundMonoWaveCreator.Sound(new SinusWave(other, 440), 0.5));
        // The stream holds as many frames as execute would give samples, and its format uses the
        // creator's sample rate.
        assertEquals(other.durationToSize(0.5), stream.getFrameLength());
        assertEquals(other.getSampleRate(), stream.getFormat().getSampleRate(), 0.0);
    }

    @Test
    public void theRingBufferStopsTheOldestClipWhenItIsFull() throws Exception {
        DynamicSoundMonoWaveCreator creator = new DynamicSoundMonoWaveCreator();
        // A 2.0 tone keeps the clips running for the rest of the test.
        SoundClip sound = SoundClip.soundClip(creator, new DynamicSoundMonoWaveCreator.Sound(new SinusWave(creator, 440), 2.0));
        // With ALL set, each play of the same sound is expected to start another clip, which
        // lastCreated then picks up.
        sound.setConcurrencyMode(SoundClip.ConcurrencyMode.ALL);
        SoundClip.RingBuffer buffer = new SoundClip.RingBuffer(2);
        Clip[] clips = new Clip[3];
        // Three plays into two slots put the third clip into slot 0 in place of the first, which
        // must then be stopped and closed.
        for (int i = 0; i < clips.length; i++) {
            buffer.play(sound, "tone");
            clips[i] = lastCreated(buffer, i);
        }
        assertFalse("the oldest was stopped", clips[0].isRunning());
        assertFalse("and closed", clips[0].isOpen());
        assertTrue(clips[1].isRunning());
        assertTrue(clips[2].isRunning());

        SoundClip single = SoundClip.soundClip(creator, new DynamicSoundMonoWaveCreator.Sound(new SinusWave(creator, 440), 2.0));
        // single keeps its default concurrency mode, in which the first clip wins, so both plays
        // return the same clip, started again.
        assertEquals("first wins: one clip, started again", single.play(), single.play());
        SoundClip.RingBuffer one = new SoundClip.RingBuffer(1);
        // Playing the same clip twice through a one-slot buffer replaces the slot with that clip
        // itself, and it must stay open.
        one.play(single, "tone");
        one.play(single, "tone");
        assertTrue("a clip that is played again stays open", single.play().isOpen());
    }

    /**
     * Reads the private currentClips array, where play number index sits in slot index % 2; for
     * example, the third play, index 2, lands in slot 0. The modulus matches the two-slot buffer.
     */
    private static Clip lastCreated(SoundClip.RingBuffer buffer, int index) throws Exception {
        java.lang.reflect.Field field = SoundClip.RingBuffer.class.getDeclaredField("currentClips");
        field.setAccessible(true);
        return ((Clip[]) field.get(buffer))[index % 2];
    }
}
