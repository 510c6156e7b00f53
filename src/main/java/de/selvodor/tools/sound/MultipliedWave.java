/*
 * Multiplies the current values of several waves, for instance a tone by an envelope. For each
 * sample it reads get() of every multiplicand in list order, so this class reads the multiplicands
 * but does not advance them. The two-wave constructors build their own list, while the list
 * constructors keep the list they are given.
 */
package de.selvodor.tools.sound;

import java.util.ArrayList;
import java.util.List;

public class MultipliedWave extends AbstractWave {
    List<MonoWave> multiplicands;

    public MultipliedWave(Params params, List<MonoWave> multiplicands) {
        super(params);
        this.multiplicands = multiplicands;
    }

    public MultipliedWave(Params params, MonoWave w1, MonoWave w2) {
        super(params);
        multiplicands = new ArrayList<MonoWave>(2);
        multiplicands.add(w1);
        multiplicands.add(w2);
    }

    public MultipliedWave(DynamicSoundMonoWaveCreator smwc, List<MonoWave> multiplicands) {
        this(new Params(smwc), multiplicands);
    }

    public MultipliedWave(DynamicSoundMonoWaveCreator smwc, MonoWave w1, MonoWave w2) {
       this(new Params(smwc), w1, w2);
    }


    protected double calcCurrentValue() {
        // Starting from 1 makes a null or empty list yield 1, and any factor of zero silences the
        // product.
        double ret = 1.;
        if(null != multiplicands) {
            for(MonoWave w : multiplicands) {
                ret *= w.get();
            }
        }
        return ret;
    }

    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("mult(");
        for(MonoWave w : multiplicands) {
            ret.append(w);
            ret.append(",");
        }
        ret.append(")");
        return ret.toString();
    }
}
