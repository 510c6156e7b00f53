/*
 * Base class for periodic waves driven by a phase counter. Params gathers the base frequency, the
 * initial phase shift and optional frequency and amplitude modulators. Each next() advances the
 * phase by the current frequency divided by the sample rate and wraps it. Subclasses then map the
 * phase to a waveform in calcCurrentValue. The frequency modulator shifts the pitch in powers of
 * Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

public abstract class RepeatingWave extends AbstractWave {

        /**
         * Position within one cycle. It starts at the phase shift from Params and changes only in
         * next().
         */
        private double phase = 0.;

        protected Params getParams() {
            return (Params) params;
        }
        
        public double getPhase() {
            return phase;
        }
        
        public double getNormalFrequency() {
            return getParams().normalFrequency;
        }
        
        public MonoWave getFrequencyModulator() {
            return getParams().frequencyModulator;
        }
        
        protected RepeatingWave(Params params) {
            super(params);
            this.phase = getParams().phaseShift;
        }
        
        protected RepeatingWave(DynamicSoundMonoWaveCreator smwc, double normalFrequency) {
            this(new Params(smwc, normalFrequency));
        }
        
        protected RepeatingWave(DynamicSoundMonoWaveCreator smwc, double normalFrequency, MonoWave frequencyModulator) {
            this(new Params(smwc, normalFrequency, frequencyModulator));
        }
        

        /**
         * The modulator value is the exponent of the tuning factor. fm = 0 returns normalFrequency
         * unchanged, and fm = 12 applies the factor twelve times. Values with a magnitude under
         * 0.0001 skip the pow call and count as zero. Only get() of the modulator is read here.
         */
        public double calcCurrentFrequency() {
            Params p = getParams();
            double fm = p.frequencyModulator.get();
            double ret = p.normalFrequency;
            if(Math.abs(fm) < 0.0001) {
                return ret;
            } 
            return ret * Math.pow(Tuning.SEMITONE_FACTOR_EQUAL_TEMPERAMENT_12_EDO, fm);
        }

        /**
         * Phase advance per sample: 441 Hz at a sample rate of 44100 gives 0.01, so one cycle
         * takes 100 samples.
         */
        public double calcStepSize(double curFreq) {
            double ret = curFreq / getSoundSteroWaveCreator().getSampleRate();
            return ret;
        }

        
        public double calcStepSize() {
            double curFreq = calcCurrentFrequency();
            return calcStepSize(curFreq);
        }


        /**
         * The phase moves before the base next() runs, so a value computed during that call sees
         * the new phase. The frequency, and with it the step, is read again for every sample.
         */
        @Override
        public double next() {
            phase += calcStepSize();
            phase = MathUtil.modulo(phase, 1., 0.);
            return super.next();
        }

        public static class Params extends AbstractWave.Params {
            public final double phaseShift;
            public final double normalFrequency;
            public final MonoWave frequencyModulator;
            public final MonoWave amplitudeModulator;

            /**
             * A null modulator is replaced by ConstantWave(0.) for frequency or ConstantWave(1.)
             * for amplitude, so subclasses can call get() on both without checks. The shorter
             * constructors set the offset and phase shift to 0; the AbstractWave.Params ones keep
             * the given offset.
             */
            public Params(DynamicSoundMonoWaveCreator smwc, double offset, double phaseShift, double normalFrequency, MonoWave frequencyModulator, MonoWave amplitudeModulator) {
                super(smwc, offset);
                this.phaseShift = phaseShift;
                this.normalFrequency = normalFrequency;
                this.frequencyModulator = null == frequencyModulator ? new ConstantWave(0.) : frequencyModulator;
                this.amplitudeModulator = null == amplitudeModulator ? new ConstantWave(1.) : amplitudeModulator;
            }

            public Params(DynamicSoundMonoWaveCreator smwc, double normalFrequency, MonoWave frequencyModulator, MonoWave amplitudeModulator) {
                this(smwc, 0., 0., normalFrequency, frequencyModulator, amplitudeModulator);
            }

            public Params(DynamicSoundMonoWaveCreator smwc, double normalFrequency, MonoWave frequencyModulator, double amplitude) {
                this(smwc, 0., 0., normalFrequency, frequencyModulator, new ConstantWave(amplitude));
            }

            public Params(DynamicSoundMonoWaveCreator smwc, double normalFrequency, MonoWave frequencyModulator) {
                this(smwc, 0., 0., normalFrequency, frequencyModulator, null);
            }

            public Params(DynamicSoundMonoWaveCreator smwc, double normalFrequency) {
                this(smwc, 0., 0., normalFrequency, null, null);
            }
            
            public Params(AbstractWave.Params params, double normalFrequency, MonoWave frequencyModulator) {
                this(params.smwc, params.offset, 0., normalFrequency, frequencyModulator, null);
            }

            public Params(AbstractWave.Params params, double normalFrequency) {
                this(params.smwc, params.offset, 0., normalFrequency, null, null);
            }
        }
    }
