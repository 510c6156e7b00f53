/*
 * Sine oscillator: the phase kept by RepeatingWave is taken as a fraction of a full turn, and the
 * result is scaled by the amplitude modulator.
 */
package de.selvodor.tools.sound;

/**
 * Sinus.
 * 
 */
public class SinusWave extends RepeatingWave {
        public SinusWave(DynamicSoundMonoWaveCreator smwc, double normalFrequency) {
            super(smwc, normalFrequency);
        }

        public SinusWave(DynamicSoundMonoWaveCreator smwc, double normalFrequency, MonoWave frequencyModulator) {
            super(smwc, normalFrequency, frequencyModulator);
        }

        public SinusWave(Params params) {
            super(params);
        }

        protected double calcCurrentValue() {
            // Phase 0.25 gives sin(pi/2) = 1 and phase 0.75 gives -1, before amplitude scaling.
            double ret = Math.sin(getPhase() * 2. * Math.PI);
            ret *= getParams().amplitudeModulator.get();
            return ret;
        }

        public String toString() {
            StringBuffer ret = new StringBuffer();
            ret.append("sin(f=");
            ret.append(getNormalFrequency());
            ret.append(",fm=");
            ret.append(getFrequencyModulator());
            ret.append(")");
            return ret.toString();
        }
    }
