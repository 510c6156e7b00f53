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
        super(smwc, 0);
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
            MonoWave m1, double l1,
            MonoWave m2, double l2
            ) {
        super(smwc, 0);
        summands = new ArrayList<Part>(2);
        summands.add(new Part(m1, l1));
        summands.add(new Part(m2, l2));
    }
    public AddedWave(
            Params params,
            MonoWave m1, double l1,
            MonoWave m2, double l2
            ) {
        super(params);
        summands = new ArrayList<Part>(2);
        summands.add(new Part(m1, l1));
        summands.add(new Part(m2, l2));
    }

    protected double calcCurrentValue()  {
        // Calculate sum over all summoned waves.
        double value = 0.0;
        if (null != summands) {
            for (Part summand : summands) {
                double oldValue = summand.wave.get();
                value += oldValue * summand.loudness;
            }
        }
        return value;
    }    

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("add(");
        for (Part part : summands) {
            buffer.append(part);
        }
        buffer.append(")");
        return buffer.toString();
    }
}
