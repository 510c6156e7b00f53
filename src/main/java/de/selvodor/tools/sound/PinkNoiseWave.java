/*
 * A random walk whose step size is read from another wave at each sample.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

public class PinkNoiseWave extends AbstractWave {

    public PinkNoiseWave(DynamicSoundMonoWaveCreator smwc, MonoWave fm) {
        super(smwc, 0.);
        this.fmWave = fm;
    }

    protected MonoWave fmWave;
    
    protected double calcCurrentValue() {
        double fm = fmWave.get();
        // Math.random() lies in [0, 1), so the step lies in [-fm, fm) around the current value.
        // MathUtil.modulo with span 2 and base -1 then folds the result back.
        double ret = get() - fm + 2. * fm * Math.random();
        return MathUtil.modulo(ret, 2., -1.);
    }


    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("pink(");
        ret.append(fmWave);
        ret.append(")");
        return ret.toString();
    }

}
