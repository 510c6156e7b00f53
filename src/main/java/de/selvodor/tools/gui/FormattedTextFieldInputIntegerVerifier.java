/*
 * Accepts a field's text as a whole number within a range and step, and names that range in the
 * tool tip.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.I18NStringWithFillIns;
import de.selvodor.tools.SliderDef;

/**
 * Accepts whole numbers from min to max that lie on the step.
 */
public class FormattedTextFieldInputIntegerVerifier extends FormattedTextFieldInputVerifier {

    private final SliderDef range;

    public FormattedTextFieldInputIntegerVerifier( PedJDialog dialog, int min, int max, int step ) {
        super( dialog );
        // A step below 1 is raised to 1; a step of 0, for example, becomes 1.
        this.range = new SliderDef( min, max, Math.max( 1, step ) );
    }

    @Override
    public boolean verify( String text ) {
        boolean result;
        try {
            // Spaces around the number are allowed; parsing throws a NumberFormatException, which
            // is an IllegalArgumentException, so text that isn't a number gives false just as a
            // failing check does.
            range.check( Integer.parseInt( text.trim() ) );
            result = true;
        } catch ( IllegalArgumentException e ) {
            result = false;
        }
        return result;
    }

    @Override
    public I18NStringWithFillIns getToolTip() {
        return new I18NStringWithFillIns( "Dialog.IntegerRange", "%0 .. %1",
                new Object[] { range.min, range.max, range.step } );
    }
}
