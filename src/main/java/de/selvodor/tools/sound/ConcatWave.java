/*
 * Plays several waves one after another: each Part holds a wave and how long it lasts, and for
 * every sample this wave's relative timeslice picks the part whose span contains it. Past the last
 * part the output is 0.0. A part's wave is not restarted when its span begins; its value is
 * whatever get() currently returns, so it must be advanced by the creator like any registered
 * wave.
 */
package de.selvodor.tools.sound;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

public class ConcatWave extends AbstractWave {
    public static class Part {
        public final MonoWave wave;
        public final double duration;
        public Part(MonoWave wave, double duration) {
            this.wave = wave;
            this.duration = duration;
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("(dur=");
            buffer.append(this.duration);
            buffer.append(",");
            buffer.append(this.wave);
            buffer.append(")");
            return buffer.toString();
        }
    }
    LinkedList<Part> parts = new LinkedList<Part>();
    
    public ConcatWave(DynamicSoundMonoWaveCreator smwc,
            MonoWave wave1,
            double duration1,
            MonoWave wave2,
            double duration2
    ) {
        // These constructors build Params from smwc alone, so the concatenation starts at offset 0
        // with the unbounded default duration.
        this(smwc, new Part[] {
                new Part(wave1, duration1),
                new Part(wave2, duration2)
        });
    }
        
    public ConcatWave(
            AbstractWave.Params params,
            Collection<Part> parts
    ) {
        super(params);
        // The parts are copied into this wave's own list, so changing the passed collection
        // afterwards has no effect.
        this.parts.addAll(parts);
    }
    public ConcatWave(DynamicSoundMonoWaveCreator smwc,
            Part[] parts
    ) {
        this(new Params(smwc), Arrays.asList(parts));
    }
    public ConcatWave(DynamicSoundMonoWaveCreator smwc,
            Collection<Part> parts
    ) {
      this(new Params(smwc), parts);
    }

    protected double calcCurrentValue() {
        double value = 0.0;
        int slice = getTimeslice();
        int pos = 0; // pos in wave.
        for (Part wp : parts) {
            double duration = wp.duration;
            // Each duration is converted to slices anew on every sample, and the span boundaries
            // are the running sum of these per-part counts.
            int size = getSoundSteroWaveCreator().durationToSize(duration);
            // Example: sizes 100 and 50 select part one for slices 0 to 99, part two for 100 to
            // 149, and leave 0.0 from slice 150 on.
            if (pos + size > slice) {
                // current timeslice happens in this part.
                value = wp.wave.get();
                break;
            }
            pos += size;
        }
        return value;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("concat(");
        for (Part part : parts) {
            buffer.append(part);
        }
        buffer.append(")");
        return buffer.toString();
    }
}
