/*
 * Falling sawtooth: the value drops linearly across each cycle and jumps back up when the phase
 * wraps, scaled by the amplitude modulator.
 */
package de.selvodor.tools.sound;

public class SawDownWave extends RepeatingWave {
        public SawDownWave(DynamicSoundMonoWaveCreator smwc, double normalFrequency) {
            super(smwc, normalFrequency);
        }

        public SawDownWave(DynamicSoundMonoWaveCreator smwc, double normalFrequency, MonoWave frequencyModulator) {
            super(smwc, normalFrequency, frequencyModulator);
        }

        public SawDownWave(Params params) {
            super(params);
        }

        protected double calcCurrentValue() {
            // Phase 0 gives 1, phase 0.5 gives 0, and phases near 1 approach -1, before amplitude
            // scaling.
            double ret = 1.-2 * getPhase();
            ret *= getParams().amplitudeModulator.get();
            return ret;
        }

        public String toString() {
            StringBuffer ret = new StringBuffer();
            ret.append("sawDn(f=");
            ret.append(getNormalFrequency());
            ret.append(",fm=");
            ret.append(getFrequencyModulator());
            ret.append(")");
            return ret.toString();
        }
    }
