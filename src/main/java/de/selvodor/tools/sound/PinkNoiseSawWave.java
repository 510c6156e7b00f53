/*
 * A pink-noise variant whose step only adds: each value is the current value plus a random amount
 * from 0 up to 2·fm, folded by MathUtil.modulo with span 2 and base -1.
 */
package de.selvodor.tools.sound;

import de.selvodor.tools.MathUtil;

public class PinkNoiseSawWave extends PinkNoiseWave {
    
    public PinkNoiseSawWave(DynamicSoundMonoWaveCreator smwc, MonoWave fm) {
        super(smwc, fm);
    }

    protected double calcCurrentValue() {
        double fm = fmWave.get();
        double ret = get() + 2. * fm * Math.random();
        return MathUtil.modulo(ret, 2., -1.);
    }


    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("pinkSaw(");
        ret.append(fmWave);
        ret.append(")");
        return ret.toString();
    }

}
