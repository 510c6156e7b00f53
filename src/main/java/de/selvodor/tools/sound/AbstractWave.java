package de.selvodor.tools.sound;

/**
 * abstract wave with severl information and
 * information retrieval.
 * extend this class in order to implement your waves.
 * 
 */
abstract public class AbstractWave implements MonoWave {
    /**
     * all parameters for wave creation.
     */
    public static class Params {
        public final DynamicSoundMonoWaveCreator smwc;
        public final double offset;
        public final double duration;
        /**
         * params with no starting offset and duration as infinite as possible.
         */
        public Params(final DynamicSoundMonoWaveCreator smwc) {
            this(smwc, 0.0);
        }
        /**
         * params with given offset and infinite duration
         */
        public Params(final DynamicSoundMonoWaveCreator smwc, double offset) {
            this(smwc, offset, Double.MAX_VALUE);
        }
        public Params(final DynamicSoundMonoWaveCreator smwc, double offset, double duration) {
            this.smwc = smwc;
            this.offset = offset;
            this.duration = duration;
        }
    }
    protected Params params;
    /**
     * Index at which (first) timeslice (index) the wave starts. This is used to calculate if the wave produces sound right now.
     */
    private final int offsetTimeslice;
    /**
     * Index at which (last) timeslice (index) the wave ends. This is used to calculate if the wave produces sound right now.
     * The index of the ending slice is not inclusive - it's actually one after the ending slice. This is for calculation
     * reasons.
     */
    private final int endingTimeslice;

    public double getOffset() {
        return this.params.offset;
    }
    
    
    private double currentValue;
    /**
     * @return index of the currently calculated timeslice relative to this wave's start,
     * or -1 if this wave is inactive at the moment.
     */
    protected int getTimeslice() {
        int r;
        int dsTimeslice = this.params.smwc.getTimeslice();
        // The window is half-open. With offsetTimeslice 100 and endingTimeslice 200, slices 100 to
        // 199 give 0 to 99, and all others give -1.
        if ((this.offsetTimeslice <= dsTimeslice) && (dsTimeslice < this.endingTimeslice)) {
            r = dsTimeslice - this.offsetTimeslice;
        } else {
            r = -1;
        }
        return r;
    }
    /**
     * @return smwc the sound wave creator providing next values. This way, the whole sound can be accessed.
     */
    public DynamicSoundMonoWaveCreator getSoundSteroWaveCreator() {
        return this.params.smwc;
    }
    protected AbstractWave(DynamicSoundMonoWaveCreator smwc, double offset) {
        this(new Params(smwc, offset));
    }
    protected AbstractWave(Params params) {
        if (null == params) {
            throw new IllegalArgumentException("params must not be null");
        }
        this.params = params;
        this.offsetTimeslice = this.params.smwc.durationToSize(params.offset);
        this.endingTimeslice = this.params.smwc.durationToSize(params.offset + params.duration);
        // Registering here fixes the evaluation order. A wave must be constructed after the waves
        // it reads, so their next() has run for the current slice before its calcCurrentValue()
        // reads them.
        params.smwc.register(this);
    }

    protected abstract double calcCurrentValue();
    public double next() {
        int dsTimeslice = this.params.smwc.getTimeslice();
        // Outside the window, calcCurrentValue() is not called at all, so subclasses never see a
        // timeslice of -1 there.
        if ((this.offsetTimeslice > dsTimeslice) || (dsTimeslice >= this.endingTimeslice)) {
            // Timeslice is outside this wave's range, that is
            // it's before this wave's wanted beginning or
            // after this wave's wanted ending. So output zero.
            this.currentValue = 0.0;
        } else {
            // Timeslice is inside this wave's range, so calculate.
            this.currentValue = calcCurrentValue();
        }
        return get();
    }

    /**
     * Returns the value from the last next() without recalculating it. Before the first call it is
     * 0.0.
     */
    public double get() {
        return this.currentValue;
    }
}
