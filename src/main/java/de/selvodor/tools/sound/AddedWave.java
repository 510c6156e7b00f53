/*
 * Mixes several mono waves into one: each sample is the sum of every part's current value times
 * that part's loudness. Parts are only read with get(), never advanced here; they depend on
 * DynamicSoundMonoWaveCreator calling next() on registered waves in registration order, so only
 * parts registered before this wave already hold the current sample. Outside its own time range
 * this wave yields 0.0 through AbstractWave.next().
 */
package de.selvodor.tools.sound;

import java.util.ArrayList;
import java.util.List;

/**
 * a wave, which is a sum of many other.
 * <pre>
 * <a href=AddedWave>name</a>(factor&lt;wave&gt;, factor&lt;wave&gt;)
 * </pre>
 * 
 */
public class AddedWave extends AbstractWave {
    /**
     * Pairs a wave with its multiplier; createParts gives every wave loudness 1.0 and turns a null
     * list into an empty part list.
     */
    public static class Part {
        public final MonoWave wave;
        public final double loudness;
        public static ArrayList<Part> createParts(List<MonoWave> monoList) {
            ArrayList<Part> parts = new ArrayList<Part>();
            if (null != monoList) {
                for (MonoWave wave : monoList) {
                    parts.add(new Part(wave));
                }
            }
            return parts;
        }
        public Part(MonoWave wave) {
            this.wave = wave;
            this.loudness = 1.0;
        }
        public Part(MonoWave wave, double loudness) {
            this.wave = wave;
            this.loudness = loudness;
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("(");
            buffer.append(this.loudness);
            buffer.append(",");
            buffer.append(this.wave);
            buffer.append(")");
            return buffer.toString();
        }
    }
    List<Part> summands;
    
    public AddedWave(
            DynamicSoundMonoWaveCreator smwc,
            List<AddedWave.Part> parts
    ) {
        // Starts at offset 0 with the unbounded default duration that Params supplies.
        super(smwc, 0);
        // The caller's list is copied, so later changes to it do not alter the sum; a null list
        // fails here with a NullPointerException.
        summands = new ArrayList<Part>(parts.size());
        summands.addAll(parts);
    }
    public AddedWave(
            Params params,
            List<AddedWave.Part> parts
    ) {
        super(params);
        summands = new ArrayList<Part>(parts.size());
        summands.addAll(parts);
    }
    public AddedWave(
            DynamicSoundMonoWaveCreator smwc,
            MonoWave wave1, double loudness1,
            MonoWave wave2, double loudness2
            ) {
        super(smwc, 0);
        summands = new ArrayList<Part>(2);
        summands.add(new Part(wave1, loudness1));
        summands.add(new Part(wave2, loudness2));
    }
    public AddedWave(
            Params params,
            MonoWave wave1, double loudness1,
            MonoWave wave2, double loudness2
            ) {
        super(params);
        summands = new ArrayList<Part>(2);
        summands.add(new Part(wave1, loudness1));
        summands.add(new Part(wave2, loudness2));
    }

    protected double calcCurrentValue()  {
        // Calculate sum over all summoned waves.
        double value = 0.0;
        if (null != summands) {
            for (Part summand : summands) {
                double waveValue = summand.wave.get();
                // Example: parts (0.5, a wave at 0.4) and (2.0, a wave at -0.1) give 0.2 + (-0.2)
                // = 0.0.
                value += waveValue * summand.loudness;
            }
        }
        return value;
    }    

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("add(");
        // Parts are appended without separators, each in its own parentheses as loudness and wave.
        for (Part part : summands) {
            buffer.append(part);
        }
        buffer.append(")");
        return buffer.toString();
    }
}
