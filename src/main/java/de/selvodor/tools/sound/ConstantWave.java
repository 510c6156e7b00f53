package de.selvodor.tools.sound;

/**
 * wave with same value the whole time.
 * 
 * 
 */
public class ConstantWave implements MonoWave {
    /**
     * This class is not an AbstractWave, so it is never registered. Its value is the same whatever
     * the evaluation order.
     */
    private double value = 0.0;
    /**
     * create wave, which emits silence (0.0).
     */
    public ConstantWave() {
        
    }
    
    /**
     * create wave, which emits value during its whole lifetime.
     */
    public ConstantWave(double value) {
        this.value = value;
    }

    public double next() {
        return get();
    }

    public double get() {
        return this.value;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("const(");
        buffer.append(this.value);
        buffer.append(")");
        return buffer.toString();
    }

}
