/*
 * Builds and caches the game's sound clips, looked up by SoundKey. findSound calls init, which
 * fills the map on its first run only: one clip per listed event, one overlapping jump clip per
 * level row, and one clip per distinct background melody note. createSound picks the audio for a
 * key's event. A null event means a single background note, with the note ID carried in y. MEOW
 * reads a wave file, and the other events are synthesized by multiplying oscillators with
 * envelopes and then summing or concatenating them. SoundKey normalizes its event in the
 * constructor, so FALL reaches the JUMP clips and START_TITLE and DIED reach the MEOW clip.
 */
package de.selvodor.kitten.gui;

import de.selvodor.kitten.logic.Duration;
import de.selvodor.kitten.logic.Game;
import de.selvodor.kitten.logic.LevelInfo;
import de.selvodor.tools.MathUtil;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.gui.ApplicationSounds;
import de.selvodor.tools.sound.AddedWave;
import de.selvodor.tools.sound.AmplitudeModulationWave;
import de.selvodor.tools.sound.ConcatWave;
import de.selvodor.tools.sound.ConstantWave;
import de.selvodor.tools.sound.DynamicSoundMonoWaveCreator;
import de.selvodor.tools.sound.EnvelopeWave;
import de.selvodor.tools.sound.MonoWave;
import de.selvodor.tools.sound.MultipliedWave;
import de.selvodor.tools.sound.Note;
import de.selvodor.tools.sound.RepeatingWave;
import de.selvodor.tools.sound.SawDownWave;
import de.selvodor.tools.sound.SawUpWave;
import de.selvodor.tools.sound.SinusWave;
import de.selvodor.tools.sound.SoundClip;
import de.selvodor.tools.sound.SquareWave;
import de.selvodor.tools.sound.TriangleWave;
import de.selvodor.tools.sound.Tuning;
import de.selvodor.tools.sound.WhiteNoiseWave;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.sound.sampled.AudioInputStream;

/**
 * Sound clips for the kitten game.
 */
public class KittenSounds extends ApplicationSounds {

    /**
     * Length of one melody beat. It serves as each note's length and as the spacing between note
     * start positions, so the 128 beats below give a loop length of 12.8.
     */
    private static final double BACKGROUND_NOTE_DURATION = 0.1;
    /**
     * Each element is one beat and holds a note name parsed by Note.get, or null for a rest. There
     * are 16 rows of 8 beats, 128 in all.
     */
    private final String[] backgroundMelody =
            {"D1", "C1", "F0", null, "F1", null, "F1", null,
             "D1", "C1", "F0", null, "F1", null, "F1", null,
             "D1", "C1", "F0", null, "F1", null,  "D0", null,
             "F1", null, "C0", null, "E1", null, "E1", null,
             "D1", "C1", "C0", null, "E1", null, "E1", null,
             "D1", "C1", "C0", null, "E1", null, "E1", null,
             "D1", "C1", "C0", null, "E1", null, "D0", null,
             "E1", null, "F0", null, "F1", null, "F1", null,

             "D1", "C1", "A1", null, "F1", null, "F1", null,
             "D1", "C1", "A1", null, "F1", null, "F1", null,
             "D1", "C1", "A1", null, "F1", null, "C2", null,
             "F1", null, "D2", null, "E1", null, "E1", null,
             "D1", "C1", "D2", null, "E1", null, "E1", null,
             "D1", "C1", "D2", null, "E1", null, "E1", null,
             "D1", "C1", "D2", null, "E1", null, "C2", null,
             "E1", null, "A1", null, "F1", null, "F1", null};
    /**
     * Equals 128 for the melody above. It is the count of beats before beatToSoundKey wraps
     * around.
     */
    public final int BACKGROUND_BEATS = backgroundMelody.length;

    /**
     * Gets the sound key of the background melody note at the given beat.
     *
     * @param beat The beat, wrapped around the melody length
     *
     * @return The sound key for the given beat, <code>null</code> if there is no note
     */
    public SoundKey beatToSoundKey(int beat) {
        // Wraps the beat into the melody range, so beat 130 reads index 2 ("F0"). The key built
        // below has a null event and carries the note ID in y, matching the background-note keys
        // that init caches.
        beat = MathUtil.modulo(beat, backgroundMelody.length);
        String melodyString = this.backgroundMelody[beat];
        SoundKey result;
        if (null != melodyString) {
            Note note = Note.get(melodyString);
            result = new SoundKey(null, note.getID());
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Create instance.
     *
     * @param fileFinder See super class documentation for description.
     */
    public KittenSounds(ResourceFinder fileFinder) {
        super(fileFinder);
    }

    private HashMap<SoundKey, SoundClip> sounds;

    /**
     * Calls init on every lookup, which does work only while the map is still null. Keys of any
     * other type give null, and SoundKey lookups rely on its equals and hashCode, so a FALL key
     * finds the JUMP clip for the same y.
     */
    @Override
    public SoundClip findSound(Object key) {
        init();
        SoundClip result;
        if (key instanceof SoundKey) {
            result = sounds.get(key);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Fills a local map and assigns the field only at the end, so a failure partway leaves the
     * field null and the next call starts over.
     */
    @Override
    public void init() {
        if (null == this.sounds) {
            HashMap<SoundKey, SoundClip> sounds = new HashMap<SoundKey, SoundClip>();
            // Events not listed in the switch, such as JUMP and BACKGROUND, get no entry here.
            // JUMP is covered by the row loop below, and a BACKGROUND key finds nothing in the
            // cache.
            for (Game.Event event : Game.Event.values()) {
                SoundClip sound = null;
                SoundKey key = new SoundKey(event, 0);
                switch (event) {
                    case FALL:
                    case START_TITLE:
                    case DIED:
                    case MEOW:
                    case LEVEL_DONE:
                    case GAME_OVER:
                    case SPRING:
                    case COLLISION:
                    case FLOWER:
                        // The key is already normalized here: START_TITLE, DIED and MEOW all map
                        // to (MEOW, 0), so each builds a clip and the last put wins. FALL builds
                        // (JUMP, 0), which the jump loop below replaces.
                        sound = new SoundClip(createSound(key));
                        break;
                    default:
                        break;
                }
                if (null != sound) {
                    sounds.put(key, sound);
                }
            }
            // One jump sound per level height, allowed to overlap
            for (int y = 0; y < LevelInfo.SIZE.getHeight(); y++) {
                // Rows run from 0 to height minus 1, so a JUMP or FALL lookup with y outside that
                // range finds no clip.
                final SoundKey key = new SoundKey(Game.Event.JUMP, y);
                final SoundClip sound = new SoundClip(createSound(key));
                sound.setConcurrencyMode(SoundClip.ConcurrencyMode.ALL);
                sounds.put(key, sound);
            }
            // Rests are skipped, and the get check keeps repeated notes such as "D1" from building
            // a second clip. The melody therefore yields one cached clip per distinct note name.
            for (String melodyEntry : backgroundMelody) {
                SoundKey soundKey;
                if (null != melodyEntry) {
                    soundKey = new SoundKey(null, Note.get(melodyEntry).getID());
                    if (null == sounds.get(soundKey)) {
                        sounds.put(soundKey, new SoundClip(createSound(soundKey)));
                    }
                }
            }
            this.sounds = sounds;
        }
    }

    /**
     * The key must be a SoundKey, because the cast fails for any other type. Exactly one of stream
     * or content is set in each branch: MEOW fills stream directly from the file, and synthesized
     * events fill content. An event with no case returns null.
     */
    @Override
    public AudioInputStream createSound(Object key) {
        AudioInputStream stream = null;
        DynamicSoundMonoWaveCreator.Sound content = null;
        final DynamicSoundMonoWaveCreator creator = new DynamicSoundMonoWaveCreator();
        final SoundKey soundKey = (SoundKey) key;
        final Game.Event event = soundKey.getEvent();
        if (null == event) {
            // For a null event, y is a note ID rather than a level row, so Note.get(int) turns it
            // back into the note.
            content = createBackgroundSound(creator, Note.get(soundKey.getY()));
        }
        else {
            switch (event) {
                case JUMP:
                    content = createJumpSound(creator, soundKey.getY());
                    break;
                case MEOW:
                    stream = read("cat13.wav");
                    break;
                case LEVEL_DONE:
                    content = createSuccessSound(creator);
                    break;
                case GAME_OVER:
                    content = createGameOverSound(creator);
                    break;
                case SPRING:
                    content = createSpringSound(creator);
                    break;
                case COLLISION:
                    content = createCollisionSound(creator);
                    break;
                case FLOWER:
                    content = createCollectFlowerSound(creator);
                    break;
                case BACKGROUND:
                    content = createBackgroundMelody(creator);
                    break;
                default:
                    break;
            }
        }
        // The synthesized content is rendered only when no file stream was read, which keeps the
        // MEOW file data from being replaced.
        if (null == stream && null != content) {
            stream = creator.toAudioInputStream(content);
        }
        return stream;
    }

    private static DynamicSoundMonoWaveCreator.Sound createJumpSound(
            DynamicSoundMonoWaveCreator parent, int y) {
        // The clip lasts 1.2 times the jump phase's length.
        final double duration = Duration.JUMP_PART.getDurationInSeconds() * 1.2;
        // Higher rows play louder: row 0 peaks at 0.35 and row 3 at 0.5.
        final double max = 0.35 + 0.05 * y;
        final double changeDuration = 0.05;
        // Pitch drops one note ID per row below C2, so higher rows sound lower.
        final TriangleWave wave =
                new TriangleWave(parent,
                        Tuning.defaultTuning().getFrequency(Note.get(Note.get("C2").getID() - y)));
        // Segment lengths add up to the clip length: 0.05 + (duration - 0.1) + 0.05 = duration.
        final EnvelopeWave envelope =
            new EnvelopeWave(new EnvelopeWave.Parameters(parent, //
                new double[][] //
                        {{changeDuration, 0.0},
                         {duration - 2 * changeDuration, max},
                         {changeDuration, max}}));
        final MultipliedWave result = new MultipliedWave(parent, wave, envelope);
        return new DynamicSoundMonoWaveCreator.Sound(result, duration);
    }

    private static DynamicSoundMonoWaveCreator.Sound createSpringSound(
            DynamicSoundMonoWaveCreator parent) {
        // The rising saw and the sine vibrato are summed below into the modulation input of the
        // square wave. The falling saw is passed as the vibrato's extra input alongside a constant
        // 5.0.
        final SawUpWave upWave = //
                new SawUpWave(new RepeatingWave.Params(parent, 2.5, null, 2.0));
        final SawDownWave downFactor = //
                new SawDownWave(new RepeatingWave.Params(parent, 2.5, null, 5.0));
        final SinusWave vibrato = //
                new SinusWave(new RepeatingWave.Params(parent, 0.0, 0.75, 7.0,
                        downFactor, new ConstantWave(5.0)));
        final AddedWave added = new AddedWave(parent, upWave, 1.0, vibrato, 1.0);
        final SquareWave wave =
                new SquareWave(parent, Tuning.defaultTuning().getFrequency(Note.get("A1")), added);
        // Segments of 0.05 + 0.3 + 0.05 span 0.4, the same as the clip length passed on the return
        // line.
        final EnvelopeWave envelope =
            new EnvelopeWave(new EnvelopeWave.Parameters(parent, //
                new double[][] //
                        {{0.05, 0.0},
                         {0.4 - 0.1, 0.8},
                         {0.05, 0.0}}));
        final MultipliedWave result = new MultipliedWave(parent, wave, envelope);
        return new DynamicSoundMonoWaveCreator.Sound(result, 0.4);
    }

    private static DynamicSoundMonoWaveCreator.Sound createCollectFlowerSound(
            DynamicSoundMonoWaveCreator parent) {
        final double shiftDuration = 0.075;
        final double partLength = 0.25;
        final List<Note> notes = //
                Arrays.asList(Note.get("F2"), Note.get("A2"), Note.get("C3"));
        // For three notes this is 2 * 0.075 + 0.25 = 0.4, which is when the last note's envelope,
        // starting at 0.15, runs out.
        final double duration = (notes.size() - 1) * shiftDuration + partLength;
        final AddedWave.Part[] parts = new AddedWave.Part[notes.size()];
        double delay = 0;
        // Each note's envelope starts shiftDuration later than the previous one, at 0, 0.075 and
        // 0.15, giving a rising arpeggio. Each part is weighted 0.25.
        for (int i = 0; i < parts.length; i++) {
            final SinusWave wave =
                new SinusWave(parent, Tuning.defaultTuning().getFrequency(notes.get(i)));
            final EnvelopeWave envelope =
                new EnvelopeWave(parent, delay, 1.0 * partLength, partLength * 10, 0.0);
            final MultipliedWave focusedWave = new MultipliedWave(parent, wave, envelope);
            delay += shiftDuration;
            parts[i] = new AddedWave.Part(focusedWave, 0.25);
        }
        final AddedWave result = new AddedWave(parent, Arrays.asList(parts));
        return new DynamicSoundMonoWaveCreator.Sound(result, duration);
    }

    private static DynamicSoundMonoWaveCreator.Sound createCollisionSound(
            DynamicSoundMonoWaveCreator parent) {
        // A very low square tone mixed with noise at one fifth of its weight gives the thud.
        final SquareWave square = new SquareWave(parent, Tuning.defaultTuning().getFrequency(Note.get("C-2")));
        final WhiteNoiseWave noise = new WhiteNoiseWave(parent);
        final AddedWave wave = new AddedWave(parent, square, 1.0, noise, 0.2);
        // The envelope's 0.10 matches the clip length of 0.1 given below.
        final EnvelopeWave envelope = new EnvelopeWave(parent, 0.10, 1.0, 0.0);
        final MultipliedWave result = new MultipliedWave(parent, wave, envelope);
        return new DynamicSoundMonoWaveCreator.Sound(result, 0.1);
    }

    private static DynamicSoundMonoWaveCreator.Sound createSuccessSound(
            DynamicSoundMonoWaveCreator parent) {
        // Seven three-note chords, played one after another. Each column feeds one oscillator type
        // in the loop below.
        final Note[][] sequence = new Note[][]
        {{Note.get("G1"), Note.get("E1"), Note.get("C1")},
         {Note.get("G1"), Note.get("E1"), Note.get("C1")},
         {Note.get("F1"), Note.get("D1"), Note.get("F0")},
         {Note.get("F1"), Note.get("D1"), Note.get("F0")},
         {Note.get("E1"), Note.get("C1"), Note.get("G0")},
         {Note.get("D1"), Note.get("B0"), Note.get("G0")},
         {Note.get("C1"), Note.get("G0"), Note.get("C0")}};
        final ConcatWave.Part[] noteSequence = new ConcatWave.Part[sequence.length];
        final double duration = 0.4;
        // A single modulator is shared by all seven chords.
        final SawDownWave modulator = new SawDownWave(parent, 2.5);
        final Tuning tuning = Tuning.defaultTuning();
        for (int i = 0; i < sequence.length; i++) {
            final TriangleWave waveA =
                new TriangleWave(parent, tuning.getFrequency(sequence[i][0]));
            final SquareWave waveB =
                new SquareWave(parent, tuning.getFrequency(sequence[i][1]));
            final SawDownWave waveC =
                new SawDownWave(parent, tuning.getFrequency(sequence[i][2]));
            // Weights of 0.5 + 0.25 + 0.25 add up to 1.0 for the chord.
            final AddedWave.Part[] parts = new AddedWave.Part[]
                    {new AddedWave.Part(waveA, 0.5),
                     new AddedWave.Part(waveB, 0.25),
                     new AddedWave.Part(waveC, 0.25)};
            final AddedWave chord = new AddedWave(parent, Arrays.asList(parts));
            final AmplitudeModulationWave wave =
                new AmplitudeModulationWave(parent, chord, 0.8, modulator);
            noteSequence[i] = new ConcatWave.Part(wave, duration);
        }
        final ConcatWave pleasure = new ConcatWave(parent, noteSequence);
        // Seven chords of 0.4 each give 2.8.
        return new DynamicSoundMonoWaveCreator.Sound(pleasure, duration * sequence.length);
    }

    private static DynamicSoundMonoWaveCreator.Sound createGameOverSound(
            DynamicSoundMonoWaveCreator parent) {
        // Four bass notes, each lasting 1.6 in the concatenation below, span 6.4 in total.
        final Note[] sequenceA =
                {Note.get("A-1"), Note.get("F-1"), Note.get("D-1"), Note.get("A-2")};
        final Tuning tuning = Tuning.defaultTuning();
        // Sixteen frequencies, each played for 0.4, also span 6.4. The two trailing zeros give
        // silent parts at the end.
        final double[] sequenceC = new double[] {
                tuning.getFrequency(Note.get("C1")),
                tuning.getFrequency(Note.get("A0")),
                tuning.getFrequency(Note.get("F1")),
                tuning.getFrequency(Note.get("E1")),
                tuning.getFrequency(Note.get("C1")),
                tuning.getFrequency(Note.get("A0")),
                tuning.getFrequency(Note.get("F1")),
                tuning.getFrequency(Note.get("E1")),
                tuning.getFrequency(Note.get("C1")),
                tuning.getFrequency(Note.get("A0")),
                tuning.getFrequency(Note.get("F1")),
                tuning.getFrequency(Note.get("E1")),
                tuning.getFrequency(Note.get("A0")),
                tuning.getFrequency(Note.get("A0")) * 0.99,
                0.0,
                0.0};
        // Each pair has a segment length and a level. The segments of each group of four add up to
        // 0.14 + 0.26 + 0.14 + 0.26 + 0.14 + 0.26 + 0.14 + 0.26 = 1.6, one bass note's length.
        final double[][] sequenceCEnvelopePoints = new double[][]
                {{0.12,  0.5},
                 {0.05 * 0.4, 0.5},
                 {0.12  * 2, 0.5 * 0.625},
                 {0.05 * 0.4, 0.5 * 0.625},
                 {0.12,  0.5 * 0.875},
                 {0.05 * 0.4, 0.5 * 0.875},
                 {0.12 * 2,  0.5 * 0.5},
                 {0.05 * 0.4, 0.5 * 0.5},
                 {0.12,  0.5 * 0.75},
                 {0.05 * 0.4, 0.5 * 0.75},
                 {0.12 * 2,  0.5 * 0.375},
                 {0.05 * 0.4, 0.5 * 0.375},
                 {0.12,  0.5 * 0.625},
                 {0.05 * 0.4, 0.5 * 0.625},
                 {0.12 * 2,  0.5 * 0.25},
                 {0.05 * 0.4, 0.5 * 0.25}};
        final ConcatWave.Part[] noteSequence = new ConcatWave.Part[sequenceA.length];
        for (int i = 0; i < noteSequence.length; i++) {
            // The offset i * 1.6 is where part i starts in the concatenation, for example 3.2 for
            // the third note.
            final EnvelopeWave.Parameters parameters =
                    new EnvelopeWave.Parameters(parent, i * 1.6, //
                            sequenceCEnvelopePoints);
            final EnvelopeWave envelope = new EnvelopeWave(parameters);
            final SawDownWave noteContent = //
                    new SawDownWave(parent, tuning.getFrequency(sequenceA[i]));
            final MultipliedWave wave = new MultipliedWave(parent, noteContent, envelope);
            noteSequence[i] = new ConcatWave.Part(wave, 1.6);
        }
        final ConcatWave sequenceCWave = new ConcatWave(parent, noteSequence);
        final ConcatWave.Part[] chordSequence = new ConcatWave.Part[sequenceC.length];
        for (int i = 0; i < chordSequence.length; i++) {
            // The second voice sounds the previous entry's frequency, and the first part gets 0.
            // Part 14 therefore pairs 0 with the slightly lowered A0, and part 15 is silent in
            // both voices.
            final double freqB = i == 0 ? 0 : sequenceC[i - 1];
            final TriangleWave waveA = new TriangleWave(parent, sequenceC[i]);
            final TriangleWave waveB = new TriangleWave(parent, freqB);
            final AddedWave.Part[] parts = new AddedWave.Part[]
                    {new AddedWave.Part(waveA, 0.6),
                     new AddedWave.Part(waveB, 0.3)};
            final AddedWave chord = new AddedWave(parent, Arrays.asList(parts));
            chordSequence[i] = new ConcatWave.Part(chord, 0.4);
        }
        final ConcatWave chordsWave = new ConcatWave(parent, chordSequence);
        // The bass layer is mixed at 0.9 and the chord layer at 1.0. Both layers last 6.4, which
        // equals the returned length of 0.4 * 16.
        final AddedWave result = new AddedWave(parent, sequenceCWave, 0.9, chordsWave, 1.0);
        return new DynamicSoundMonoWaveCreator.Sound(result, 0.4 * sequenceC.length);
    }

    /**
     * This method needs the instance because it reads the melody through beatToSoundKey.
     */
    private DynamicSoundMonoWaveCreator.Sound createBackgroundMelody(DynamicSoundMonoWaveCreator parent) {
        // 0.1 * 128 = 12.8.
        final double duration = BACKGROUND_NOTE_DURATION * this.backgroundMelody.length;
        final ArrayList<AddedWave.Part> parts = new ArrayList<AddedWave.Part>();
        // Each note is placed at its beat's start, 0.1 * i, so beat 4 ("F1") starts at 0.4. Rests
        // add no part, leaving silence in their place.
        for (int i = 0; i < this.backgroundMelody.length; i++) {
            final SoundKey melodyKey = beatToSoundKey(i);
            if (null != melodyKey) {
                final MonoWave noteWave = createBackgroundSoundWave(
                        parent, BACKGROUND_NOTE_DURATION * i, Note.get(melodyKey.getY()));
                parts.add(new AddedWave.Part(noteWave));
            }
        }
        final AddedWave result = new AddedWave(parent, parts);
        return new DynamicSoundMonoWaveCreator.Sound(result, duration);
    }

    private static DynamicSoundMonoWaveCreator.Sound createBackgroundSound(
            DynamicSoundMonoWaveCreator parent, Note note) {
        // A single note at position 0 lasting one beat. This is what init caches for each melody
        // note.
        final MonoWave result = createBackgroundSoundWave(parent, 0, note);
        return new DynamicSoundMonoWaveCreator.Sound(result, BACKGROUND_NOTE_DURATION);
    }

    private static MonoWave createBackgroundSoundWave(
            DynamicSoundMonoWaveCreator parent, double position, Note note) {
        // A null note gives frequency 0.
        final double frequency = (null == note)
                ? 0
                : Tuning.defaultTuning().getFrequency(note);
        final TriangleWave triangleWave =
                new TriangleWave(new RepeatingWave.Params(parent, position, 0.0,
                        frequency, null, null));
        // The four segment lengths, 0.01 + 0.01 + 0.07 + 0.01, fill one beat of 0.1 starting at
        // position.
        final EnvelopeWave envelope =
            new EnvelopeWave(new EnvelopeWave.Parameters(parent, position,
                    BACKGROUND_NOTE_DURATION * 0.1, BACKGROUND_NOTE_DURATION * 0.1,
                    BACKGROUND_NOTE_DURATION * 0.7, BACKGROUND_NOTE_DURATION * 0.1,
                    0.0, 0.3, 0.3));
        final MultipliedWave result = new MultipliedWave(parent, triangleWave, envelope);
        return result;
    }

    /**
     * Type to identify sounds by.
     */
    public static class SoundKey implements Comparable<SoundKey> {
        /**
         * The meaning of y depends on the event. It is a level row for JUMP, a note ID for a null
         * event, and 0 for every other event after normalization.
         */
        private Game.Event event;
        private int y;

        /**
         * Create instance. Argument is to be normed, so eventual duplicates are mapped to one.
         * Otherwise there could occur sound clip assets which are equal but not identical
         * somehow impacting on the sound machine performance.
         *
         * @param event See {@link #getEvent()}
         * @param y     See {@link #getY()}
         */
        public SoundKey(Game.Event event, int y) {
            // Normalizing here makes equals, hashCode and compareTo see only the mapped event and
            // y.
            setNormed(event, y);
        }

        /**
         * @return Event if any, maybe <code>null</code>
         */
        public Game.Event getEvent() {
            return event;
        }

        /**
         * @return Y offset if any (dedicated note), maybe 0
         */
        public int getY() {
            return y;
        }

        /**
         * Matching hash code.
         *
         * @return Matching
         */
        @Override
        public int hashCode() {
            // Uses only event and y, the same fields that compareTo checks, so keys that are equal
            // produce the same hash.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((event == null) ? 0 : event.hashCode());
            result = prime * result + y;
            return result;
        }

        /**
         * Matching equals.
         *
         * @param obj Object to compare with
         *
         * @return True, if matching, otherwise false
         */
        @Override
        public boolean equals(Object obj) {
            // Delegates to compareTo, and the getClass check means a subclass instance never
            // equals a SoundKey.
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SoundKey other = (SoundKey) obj;
            return 0 == this.compareTo(other);
        }

        /**
         * @param other Key to compare with
         *
         * @see Comparable#compareTo(Object)
         */
        @Override
        public int compareTo(SoundKey other) {
            // A null event sorts before any event, and events compare in enum order. Ties are
            // broken by y, so (JUMP, 1) sorts before (JUMP, 2).
            int result = 0;
            if (null == this.event) {
                if (null != other.event) {
                    result = -1;
                }
            }
            else {
                if (null == other.event) {
                    result = 1;
                }
                else {
                    result = this.event.compareTo(other.event);
                }
            }
            if (0 != result) {
                return result;
            }
            result = this.y - other.y;
            if (0 != result) {
                return result;
            }
            return 0;
        }

        /**
         * A null event keeps y unchanged because it holds a note ID. For events outside the listed
         * cases y is forced to 0, so (COLLISION, 5) equals (COLLISION, 0).
         */
        private void setNormed(final Game.Event event, final int y) {
            if (null == event) {
                this.event = event;
                this.y = y;
            }
            else {
                switch (event) {
                    case JUMP:
                    case FALL:
                        // Falling shares the jump sounds
                        this.event = Game.Event.JUMP;
                        this.y = y;
                        break;
                    case START_TITLE:
                    case DIED:
                        // Same sound, just without level in the sound clips
                        this.event = Game.Event.MEOW;
                        this.y = 0;
                        break;
                    default:
                        this.event = event;
                        this.y = 0;
                        break;
                }
            }
        }

    }

}
