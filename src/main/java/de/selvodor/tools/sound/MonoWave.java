package de.selvodor.tools.sound;

/**
 * next advances one step; get reads the current value without stepping.
 */
public interface MonoWave {
    /**
     * Macht einen Schritt weiter.
     */
    public double next();

    /**
     * liefert aktuellen Wert.
     */
    public double get();
}
