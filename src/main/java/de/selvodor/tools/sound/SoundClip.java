/*
 * Loads audio once into a byte array, from a file, a URL, a generated stream or raw frames, and
 * plays it through javax.sound Clip lines. The init methods read the whole stream and record its
 * format and a DataLine.Info. createClip later uses these to open a Clip over the same bytes. The
 * concurrency mode decides whether play() reuses one clip or opens a new one on each call.
 * RingBuffer keeps a fixed number of recent clips and stops or closes the oldest when its slot is
 * reused.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.log.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.AccessControlException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundClip {

        private static Logger logger = Logger.getRootLogger();

        private String filename;
        private AudioFormat audioFormat;
        private int size;
        private byte[] audio;
        private DataLine.Info dataLineInfo;

        /**
         * FIRST_WINS is the default: one shared clip is rewound and restarted on each play.
         */
        private ConcurrencyMode concurrencyMode = ConcurrencyMode.FIRST_WINS;
        public enum ConcurrencyMode {ALL, FIRST_WINS, LAST_WINS};

        /**
         * The shared FIRST_WINS clip, created on first use and kept from then on.
         */
        private Clip singleClip = null;
        
        /**
         * Read-for-play-Ring-Buffer to exchange and manage (stop), if necessary, multiple clips for one logical Sound, which is used too often to play at once.
         * (relevant if ConcurrencyMode == ALL.
         */
        public static class RingBuffer {
            private final Clip[] currentClips;
            /** Which clips were made for one play only (and are closed when replaced). */
            private final boolean[] isClipOfOnePlay;
            
            public RingBuffer(int nEntries) {
                currentClips = new Clip[nEntries];
                isClipOfOnePlay = new boolean[nEntries];
            }
            
            /**
             * Current position of write-pointer.
             */
            private int currentClipIdx = 0;

            /**
             * Plays a clip.
             * @param soundName for logging only
             */
            public void play(SoundClip sc, String soundName) {
                // Before reusing the slot under the write pointer, the slot's previous clip is
                // closed if it was made for that play alone. If it is the shared FIRST_WINS clip,
                // it is only stopped, because closing it would break later plays of the same
                // SoundClip. With three slots, the fourth play ends the first play's clip.
                if(null != sc) {
                    try {
                        if(null != currentClips[currentClipIdx]) {
                            if(isClipOfOnePlay[currentClipIdx]) {
                                close(currentClips[currentClipIdx]);
                            } else {
                                stop(currentClips[currentClipIdx]);
                            }
                            currentClips[currentClipIdx] = null;
                        }
                        currentClips[currentClipIdx] = sc.play();
                        // Every mode except FIRST_WINS gets a fresh clip from getOrCreateClip, so
                        // that clip belongs to this slot and may be closed later. The modulo wraps
                        // the pointer, for example from 2 back to 0 with three slots.
                        isClipOfOnePlay[currentClipIdx] = !ConcurrencyMode.FIRST_WINS.equals(sc.getConcurrencyMode());
                        currentClipIdx = (currentClipIdx + 1) % currentClips.length;
                    } catch (NullPointerException x) {
                        logger.warn("Unexpected exception playing sound " + soundName, x);
                    } catch (OutOfMemoryError x) {
                        logger.warn("Unexpected exception playing sound " + soundName, x);
                    }
                }
            }
        }

        /**
         * Renders the sound through the creator and copies the resulting stream into a new
         * SoundClip; no line is opened yet.
         */
        public static SoundClip soundClip(DynamicSoundMonoWaveCreator creator, DynamicSoundMonoWaveCreator.Sound sound) {
            SoundClip ret = null;
            AudioInputStream ais = creator.toAudioInputStream(sound);
            ret = new SoundClip(ais);
            return ret;
        }
        
        /**
         * Stopping, rewinding to frame 0 and starting makes a clip that is still running restart
         * from the beginning instead of continuing.
         */
        public static void play(Clip clip) {
            if(null != clip) {
                // Do not exchange the following two lines!
                clip.stop();
                clip.setFramePosition(0);

                clip.start();
                logger.trace("SoundClip.play(" + clip + ")");
            }
        }

        public static void stop(Clip clip) {
            if(null != clip) {
                clip.stop();
                logger.trace("SoundClip.stop(" + clip + ")");
            }
        }

        public static void close(Clip clip) {
            if(null != clip) {
                clip.stop();
                clip.flush();
                clip.close();
                logger.trace("SoundClip.close(" + clip + ")");
            }
        }

        /**
         * Clip.start resumes from the current frame position, so pausing and resuming does not
         * rewind.
         */
        public static void pauseOrResume(Clip clip, boolean resume) {
            if(null != clip) {
                if(resume) {
                    clip.start();
                } else {
                    clip.stop();
                }
            }
        }


        
        public SoundClip(String filename) {
            init(filename);
        }
        
        public SoundClip(URL url) {
            init(url);
        }
        
        public SoundClip(AudioInputStream ais) {
            init(ais);
        }
        
        public SoundClip(int framesize, byte [] data) {
            init(framesize, data);
        }
        
        /**
         * Keeps the file name even when reading fails; the error is only logged at debug level and
         * the audio fields stay unset. try-with-resources closes the stream after
         * init(AudioInputStream) has copied it.
         */
        public void init(String f) {
            filename = f;
            try (AudioInputStream ais = AudioSystem.getAudioInputStream(new File(f))) {
                init(ais);
            } catch (UnsupportedAudioFileException e) {
                logger.debug(e.toString(), e);
            } catch (IOException e) {
                logger.debug(e.toString(), e);
            } catch (AccessControlException x) {
                logger.debug(x.toString(), x);
            }
        }
    
        public void init(URL url) {
            filename = url.getFile();
            try (AudioInputStream ais = AudioSystem.getAudioInputStream(url)) {
                init(ais);
            } catch (UnsupportedAudioFileException e) {
                logger.debug(e.toString(), e);
            } catch (IOException e) {
                logger.debug(e.toString(), e);
            } catch (AccessControlException x) {
                logger.debug(x.toString(), x);
            }
        }
        
        /**
         * Wraps the raw frame bytes with DynamicSoundMonoWaveCreator.toAudioInputStream and clears
         * the name.
         */
        public void init(int framesize, byte [] data) {
            filename = null;
            AudioInputStream ais = DynamicSoundMonoWaveCreator.toAudioInputStream(framesize, data);
            init(ais);
        }
        
        
        
        public void init(AudioInputStream ais) {
            try {
                audioFormat = ais.getFormat();
                // The byte count is the frame size times the frame length: 4-byte frames and 44100
                // frames give 176400 bytes.
                size = (int) (audioFormat.getFrameSize() * ais.getFrameLength());
                audio = new byte[size];
                int i = 0;
                int len = -1;
                // read may return fewer bytes than asked, so the loop runs until the buffer is
                // full or read returns -1 at the end of the stream. A short stream leaves the rest
                // of the array at zero, and the trace line logs the shortfall.
                do {
                    len = ais.read(audio, i, size - i);
                    if(0 <= len) {
                        i += len;
                    }
                } while ((0 <= len) && (i < size ));
                logger.trace("Trying to read " + size + " bytes of sound, read " + i + ", diff is " + (size - i) + ", last chunk was " + len);
                // Asks for a Clip line of this format that can hold the whole buffer; createClip
                // relies on this.
                dataLineInfo = new DataLine.Info(Clip.class, audioFormat, size);
            } catch (IOException e) {
                logger.debug(e.toString(), e);
            } catch (AccessControlException x) {
                logger.debug(x.toString(), x);
            }
        }
        
        public String getFilename() {
            return this.filename;
        }

        public ConcurrencyMode getConcurrencyMode() {
            return concurrencyMode;
        }


        public void setConcurrencyMode(ConcurrencyMode cm) {
            this.concurrencyMode = cm;
        }

        public boolean isAllowedPlayingInParallel() {
            return ConcurrencyMode.ALL == concurrencyMode;
        }
        
        /**
         * Each call asks AudioSystem for a new line and opens it over the shared byte array, so
         * several clips can play the same data. An unavailable line is logged and yields null.
         */
        public Clip createClip() {
            Clip clip = null;
            try {
                clip = (Clip) AudioSystem.getLine(dataLineInfo);
                clip.open(audioFormat, audio, 0, size);
            } catch (LineUnavailableException e) {
                logger.debug(e.toString(), e);
            } catch (NullPointerException x) {
                // Kein Clip, wenn die Initialisierung fehlgeschlagen ist
            } 
            return clip;

        }

        /**
         * Under FIRST_WINS every call returns the same clip, so playing again cuts the running
         * sound and restarts it. ALL falls through to LAST_WINS, and both open a new clip on each
         * call.
         */
        public Clip getOrCreateClip() {
            Clip ret = null;
            switch(concurrencyMode) {
            case FIRST_WINS:
                // Es gibt nur einen Clip; ein erneutes Abspielen setzt dessen Position zurück.
                if(null == singleClip) {
                    singleClip = createClip();
                }
                ret = singleClip;
                break;
            case ALL:
                // Mit jedem Sound der Gattung steht ein neuer Clip zur (parallelen) Verfügung.
            case LAST_WINS:
                // Jedes Abspielen erzeugt einen neuen Clip.
                ret = createClip();
                break;
            default:
            }
            return ret;
        }

        /**
         * Returns the started clip so callers such as RingBuffer can stop or close it later. When
         * no clip could be created it returns null, and play(Clip) does nothing.
         */
        public Clip play() throws  NullPointerException, OutOfMemoryError {
            Clip clip = getOrCreateClip();
            play(clip);
            return clip;
        }
    }
