/*
 * Produces a piecewise linear amplitude envelope, one sample at a time. Parameters holds a list of
 * parts, each a pair of duration in seconds and start amplitude. Its static createParts helpers
 * build the usual two-part and four-part shapes. Every constructor funnels into
 * EnvelopeWave(Parameters), which hands the parameters to AbstractWave. calcCurrentValue then
 * finds the part that holds the current timeslice, converting durations to sample counts through
 * the creator, and interpolates from that part's start amplitude to the next part's.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.log.Logger;

/**
 * Generiert einen ADSR-Wave.
 */
public class EnvelopeWave extends AbstractWave {
    private static Logger logger = Logger.getRootLogger();

    public static class Parameters extends AbstractWave.Params {
        public final double[][] parts;
        
        /**
         * Builds four parts in order. The first runs from amp_initial toward amp_sustain over
         * attack_dur. The second runs from amp_sustain toward amp_final over fullrun_dur. The
         * third stays at amp_final over decay_dur. The fourth starts at amp_final and, as the last
         * part with a duration of its own, runs toward 0 over release_dur.
         */
        public static double[][] createParts(double attack_dur, double fullrun_dur, double decay_dur, double release_dur, double amp_initial, double amp_sustain, double amp_final) {
            return new double[][] { { attack_dur, amp_initial }, { fullrun_dur, amp_sustain }, { decay_dur, amp_final }, { release_dur, amp_final } };
        }

        /**
         * Folgeelemente sind die einfachen Amplitudenlevels.
         */
        public static double[][] createParts(double duration_initial, double amp_initial, double amp_final) {
            // The zero-length second part ends the ramp: the value moves from amp_initial to
            // amp_final over duration_initial, and calcCurrentValue then holds amp_final for good.
            double[][] parts = { { duration_initial, amp_initial }, { 0, amp_final } };
            return parts;
        }

        public Parameters(DynamicSoundMonoWaveCreator smwc, double offset, double[][] parts) {
            super(smwc, offset);
            this.parts = parts;
        }

        public Parameters(DynamicSoundMonoWaveCreator smwc, double[][] parts) {
            this(smwc, 0, parts);
        }

        public Parameters(Params params, double duration_initial, double amp_initial, double amp_final) {
            this(params.smwc, params.offset, createParts(duration_initial, amp_initial, amp_final));
        }

        /**
         * 
         * @param offset der Échtzeitversatz in Sekunden, an dem die Playback beginnen soll
         */
        public Parameters(DynamicSoundMonoWaveCreator smwc, double offset, double duration_initial, double amp_initial, double amp_final) {
            this(smwc, offset, createParts(duration_initial, amp_initial, amp_final));
        }

        /**
         * Dauern in Sekunden.
         */
        public Parameters(Params params, double attack_dur, double fullrun_dur, double decay_dur, double release_dur, double amp_initial, double amp_sustain,
                double amp_final) {
            this(params.smwc, params.offset, createParts(attack_dur, fullrun_dur, decay_dur, release_dur, amp_initial, amp_sustain, amp_final));
        }

        /**
         * 
         * @param offset der Échtzeitversatz in Sekunden, an dem die Playback beginnen soll
         */
        public Parameters(DynamicSoundMonoWaveCreator smwc, double offset, double attack_dur, double fullrun_dur, double decay_dur, double release_dur, double amp_initial,
                double amp_sustain, double amp_final) {
            this(smwc, offset, createParts(attack_dur, fullrun_dur, decay_dur, release_dur, amp_initial, amp_sustain, amp_final));
        }
    }

    /**
     * The cast holds because every EnvelopeWave constructor ends in EnvelopeWave(Parameters).
     */
    protected Parameters getParams() {
        return (Parameters) params;
    }

    /**
     * Berechnet den Wert für den linearen Teil eines Envelope-Parts.
     */
    public double calcEnvelopePart(double amp_initial, double amp_final, int timeslice, int duration) {
        // timeslice is the sample offset inside the part and duration is the part's length in
        // samples, so 5 of 20 gives a factor of 0.25. calcCurrentValue never calls this with a
        // duration of zero.
        double factor = ((double) timeslice) / ((double) duration);
        return getSoundSteroWaveCreator().interpolate(amp_initial, amp_final, factor);
    }


    protected double calcCurrentValue() {
        double ret = 0.;
        int timeslice = getTimeslice();

        Parameters p = getParams();
        int a = 0;
        int b = 0;
        int i = 0;

        // Accumulates the part lengths into windows from a to b until b reaches the timeslice.
        // Take parts of 10 and 20 samples with amplitudes 0 and 1, followed by an empty last part
        // at 0.5. Timeslice 15 stops at the second part with a=10 and b=30. Timeslice 40 stops at
        // the empty last part. The test is inclusive, so timeslice 30 still lands in the second
        // part, with factor 1.
        for(; i < p.parts.length; i++) {
            double dur = p.parts[i][0];
            int duration = getSoundSteroWaveCreator().durationToSize(dur);
            b = a + duration;
            if((b >= timeslice) || ((0 == duration) && (i + 1 == p.parts.length))) {
                // a last part without duration holds its level
                break;
            }
            a = b;
        }
        // i equals the part count only when there are no parts, or when the timeslice lies past
        // all parts and the last part has a length. The result is then 0.
        if(i < p.parts.length) {
            double amp_initial = p.parts[i][1];
            double amp_final;
            // The last part has no successor, so it ramps toward 0.
            if(i + 1 < p.parts.length) {
                amp_final = p.parts[i + 1][1];
            } else {
                amp_final = 0;
            }
            // An empty part (b == a) returns its start amplitude instead of interpolating. In the
            // example above, timeslice 15 goes from 1 toward 0.5 with factor (15-10)/(30-10) =
            // 0.25.
            ret = (b == a) ? amp_initial : calcEnvelopePart(amp_initial, amp_final, timeslice - a, b - a);
        }
        return ret;
    }


    public String toString() {
        StringBuffer ret = new StringBuffer();

        Parameters p = getParams();
        ret.append("env(");
        for(int i = 0; i < p.parts.length; i++) {
            double[] part = p.parts[i];
            ret.append("(dur=");
            ret.append(part[0]);
            ret.append(",ampStart=");
            ret.append(part[1]);
            ret.append(")");
        }
        ret.append(")");
        return ret.toString();
    }


    public EnvelopeWave(Parameters params) {
        super(params);
    }

    /**
     * 
     * @param parts je Teil [Dauer, Startamplitude]; ein Teil geht linear zur Startamplitude des nächsten über
     */
    public EnvelopeWave(DynamicSoundMonoWaveCreator smwc, double[][] parts) {
        this(smwc, 0., parts);
    }

    /**
     * 
     * @param offset der Échtzeitversatz in Sekunden, an dem die Playback beginnen soll
     * @param parts je Teil [Dauer, Startamplitude]; ein Teil geht linear zur Startamplitude des nächsten über
     */
    public EnvelopeWave(DynamicSoundMonoWaveCreator smwc, double offset, double[][] parts) {
        this(new Parameters(smwc, offset, parts));
    }

    public EnvelopeWave(DynamicSoundMonoWaveCreator smwc, double duration_initial, double amp_initial, double amp_sustain) {
        this(smwc, 0., duration_initial, amp_initial, amp_sustain);
    }

    /**
     * 
     * @param offset der Échtzeitversatz in Sekunden, an dem die Playback beginnen soll
     */
    public EnvelopeWave(DynamicSoundMonoWaveCreator smwc, double offset, double duration_initial, double amp_initial, double amp_sustain) {
        this(new Parameters(smwc, offset, duration_initial, amp_initial, amp_sustain));
    }


    /**
     * Hüllkurve aus vier Teilen, ohne Zeitversatz.
     */
    public EnvelopeWave(DynamicSoundMonoWaveCreator smwc, double attack_dur, double fullrun_dur, double decay_dur, double release_dur, double amp_initial,
            double amp_sustain, double amp_final) {
        this(new Parameters(smwc, 0, attack_dur, fullrun_dur, decay_dur, release_dur, amp_initial, amp_sustain, amp_final));
    }
}
