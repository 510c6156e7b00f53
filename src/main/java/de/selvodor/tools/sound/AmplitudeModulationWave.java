/*
 * Scales a main signal by a fixed factor and by one plus a modulator's current value. Both inputs
 * are read with get(), so they give the current sample only when registered before this wave.
 */
package de.selvodor.tools.sound;

public class AmplitudeModulationWave extends AbstractWave {
    private MonoWave mainSignal = null;
    private double normalFactor = 1.0;
    private MonoWave amplitudeModulator = null;
    
    public AmplitudeModulationWave(
            DynamicSoundMonoWaveCreator smwc,
            MonoWave mainSignal,
            double normalFactor,
            MonoWave amplitude
      ) {
        super(smwc, 0);
          this.mainSignal = mainSignal;
          this.normalFactor = normalFactor;
          this.amplitudeModulator = amplitude;
    }
    public AmplitudeModulationWave(
            DynamicSoundMonoWaveCreator smwc,
            MonoWave mainSignal,
            double normalFactor
      ) {
        // A constant 0.0 modulator makes the multiplier exactly 1, leaving plain scaling by
        // normalFactor.
        this(smwc, mainSignal, normalFactor, new ConstantWave(0.0));
    }

    protected double calcCurrentValue() {
        double normal = mainSignal.get() * this.normalFactor;
        // Example: main 0.5, factor 2 and modulator -0.25 give 1.0 * 0.75 = 0.75; a modulator of
        // -1 silences the output and anything below -1 inverts it.
        double amplitude = 1.0 + this.amplitudeModulator.get();
        return normal * amplitude;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("amplitudeMod(");
        buffer.append(this.normalFactor);
        buffer.append(",");
        buffer.append(this.mainSignal);
        buffer.append(")");
        return buffer.toString();
    }
}
