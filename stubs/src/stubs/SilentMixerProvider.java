/*
 * Offers one silent mixer whose getLine gives silent clips that count a frame position from the
 * clock without playing any sound.
 */
package stubs;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;
import java.io.IOException;

/**
 * STAND-IN for a sound card, which the build and test machines lack: a mixer whose clips take the audio data and
 * play it silently, the frame position running on with the clock while they are started.
 * Registered as a service in META-INF/services; never part of the game's jar.
 */
public class SilentMixerProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stubs", "Stand-in for a sound card", "1") { };

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (INFO != info) {
            throw new IllegalArgumentException("Unknown mixer " + info);
        }
        return new SilentMixer();
    }

    static class SilentMixer extends SilentLine implements Mixer {
        private static final Line.Info CLIP_INFO = new DataLine.Info(Clip.class, (AudioFormat) null);

        SilentMixer() {
            super(new Line.Info(Mixer.class));
        }

        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] { CLIP_INFO }; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(Clip.class); }
        public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("No synchronization"); }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("Only clips: " + info);
            }
            return new SilentClip();
        }

    }

    /** A clip that keeps its data and plays it without sound. */
    static class SilentClip extends SilentLine implements Clip {
        private AudioFormat format;
        private int frames;
        private int position;
        private long startedAt = -1;

        SilentClip() {
            super(new DataLine.Info(Clip.class, (AudioFormat) null));
        }

        /**
         * The data and offset are ignored and only the frame count is kept; unlike Clip, which
         * throws IllegalStateException when it is already open, opening again just resets the
         * position.
         */
        public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
            this.format = format;
            this.frames = bufferSize / Math.max(1, format.getFrameSize());
            this.position = 0;
            open();
        }

        public void open(AudioInputStream stream) throws IOException {
            byte[] data = stream.readAllBytes();
            open(stream.getFormat(), data, 0, data.length);
        }

        public synchronized void start() {
            if (startedAt < 0) {
                startedAt = System.nanoTime();
            }
        }

        public synchronized void stop() {
            position = getFramePosition();
            startedAt = -1;
        }

        public synchronized int getFramePosition() {
            if (startedAt < 0) {
                return position;
            }
            long elapsed = (long) ((System.nanoTime() - startedAt) / 1e9 * format.getFrameRate());
            return (int) Math.min(frames, position + elapsed);
        }

        public synchronized void setFramePosition(int frames) {
            boolean running = 0 <= startedAt;
            position = Math.max(0, Math.min(this.frames, frames));
            startedAt = running ? System.nanoTime() : -1;
        }

        public boolean isRunning() { return 0 <= startedAt && getFramePosition() < frames; }
        public boolean isActive() { return isRunning(); }
        public void close() { stop(); super.close(); }
        public int getFrameLength() { return frames; }
        public long getMicrosecondLength() { return (long) (frames / format.getFrameRate() * 1e6); }
        public void setMicrosecondPosition(long microseconds) { setFramePosition((int) (microseconds * format.getFrameRate() / 1e6)); }
        public long getMicrosecondPosition() { return (long) (getFramePosition() / format.getFrameRate() * 1e6); }
        public long getLongFramePosition() { return getFramePosition(); }
        /**
         * The loop points are ignored, and loop only starts the clip and ignores count, whereas
         * Clip repeats the section between its loop points.
         */
        public void setLoopPoints(int start, int end) { }
        public void loop(int count) { start(); }
        /**
         * Returns at once, whereas DataLine.drain blocks until the queued data has played.
         */
        public void drain() { }
        public void flush() { }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return frames * format.getFrameSize(); }
        public int available() { return 0; }
        public float getLevel() { return 0f; }
    }

    /** What mixers and clips share: open or closed, no controls, no listeners. */
    static class SilentLine implements Line {
        private final Line.Info info;
        private boolean open = false;

        SilentLine(Line.Info info) {
            this.info = info;
        }

        public Line.Info getLineInfo() { return info; }
        public void open() { open = true; }
        public void close() { open = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException("No controls"); }
        /**
         * Listeners are dropped, so no LineEvent such as START or STOP ever reaches them, unlike
         * on real lines.
         */
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }
}
