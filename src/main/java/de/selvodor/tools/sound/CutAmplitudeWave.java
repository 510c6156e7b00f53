/*
 * Limits a main signal to a symmetric band whose width follows a hull wave's current magnitude;
 * both are read with get(), so they must be registered before this wave to supply the current
 * sample.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

/**
 * This wave cuts the amplitude of the main signal
 * to the absolute value of an amplitude hull.
 * 
 */
public class CutAmplitudeWave extends AbstractWave {
    private MonoWave mainSignal = null;
    private MonoWave hullSignal = null;
    public CutAmplitudeWave(
            DynamicSoundMonoWaveCreator smwc,
            MonoWave mainSignal,
            MonoWave amplitudeHull
      ) {
        // Starts at offset 0 with the unbounded default duration from Params.
        super(smwc, 0);
          this.mainSignal = mainSignal;
          this.hullSignal = amplitudeHull;
    }
    public CutAmplitudeWave(
            AbstractWave.Params params,
            MonoWave mainSignal,
            MonoWave amplitudeHull
      ) {
        super(params);
          this.mainSignal = mainSignal;
          this.hullSignal = amplitudeHull;
    }

    protected double calcCurrentValue() {
        // The absolute value makes a negative hull act like a positive one: a hull of -0.3 gives
        // bounds -0.3 and 0.3, and a hull of 0 makes both bounds 0.
        double limit = Math.abs(this.hullSignal.get());
        return MathUtil.bound(mainSignal.get(), -limit, limit);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("cut(");
        buffer.append(this.mainSignal);
        buffer.append(",");
        buffer.append(this.hullSignal);
        buffer.append(")");
        return buffer.toString();
    }
}
