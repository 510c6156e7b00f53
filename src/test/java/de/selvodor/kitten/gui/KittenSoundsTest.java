/*
 * Builds KittenSounds on the game's resource folder and asks findSound for a clip for each event.
 * JUMP is asked with y from 0 to 19, each background beat through beatToSoundKey, and the others
 * with 0. Each clip is played, must have frames and is closed. A separate test expects the MEOW
 * clip built by createSound to have exactly 3300 frames.
 */
package de.selvodor.kitten.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.selvodor.kitten.logic.Game;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.sound.SoundClip;

import java.util.EnumSet;

import javax.sound.sampled.Clip;

import org.junit.Test;

/**
 * The synthesized sounds, the meow clip and the melody, played on the silent stand-in device.
 */
public class KittenSoundsTest {

    /**
     * JUnit creates a new test object per test method, so each test gets its own KittenSounds.
     */
    private final KittenSounds sounds = new KittenSounds(new ResourceFinder("de/selvodor/kitten/resources"));

    @Test
    public void aClipIsBuiltForEveryEventAndEveryMelodyNote() {
        // BACKGROUND, START_GAME and START_LEVEL are left out of this loop; JUMP is checked in the
        // next loop with each y.
        for (Game.Event event : EnumSet.complementOf(EnumSet.of(Game.Event.BACKGROUND, Game.Event.START_GAME,
                Game.Event.START_LEVEL, Game.Event.JUMP))) {
            assertPlayable(event.name(), sounds.findSound(new KittenSounds.SoundKey(event, 0)));
        }
        for (int y = 0; y < 20; y++) {
            assertPlayable("jump " + y, sounds.findSound(new KittenSounds.SoundKey(Game.Event.JUMP, y)));
        }
        int notes = 0;
        // A beat whose key is null carries no note and is skipped; at least one beat must give a
        // note.
        for (int beat = 0; beat < sounds.BACKGROUND_BEATS; beat++) {
            KittenSounds.SoundKey key = sounds.beatToSoundKey(beat);
            if (null != key) {
                assertPlayable("beat " + beat, sounds.findSound(key));
                notes++;
            }
        }
        assertTrue(0 < notes);
    }

    private static void assertPlayable(String what, SoundClip sound) {
        assertNotNull(what, sound);
        // The clip that play returns must exist and have a positive frame length before it is
        // closed.
        Clip clip = sound.play();
        assertNotNull(what, clip);
        assertTrue(what + " has frames", 0 < clip.getFrameLength());
        SoundClip.close(clip);
    }

    @Test
    public void theMeowIsTheClipFromTheResources() throws Exception {
        assertEquals(3300, sounds.createSound(new KittenSounds.SoundKey(Game.Event.MEOW, 0)).getFrameLength());
    }
}
