package de.selvodor.tools.gui;

import de.selvodor.tools.I18NStringWithFillIns;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Base of the input verifiers of formatted text fields in {@link PedJDialog}s: it checks the field's text and names
 * the accepted values in a tool tip.
 */
public abstract class FormattedTextFieldInputVerifier extends InputVerifier {

    protected final PedJDialog dialog;

    protected FormattedTextFieldInputVerifier( PedJDialog dialog ) {
        this.dialog = dialog;
    }

    /**
     * @param text the text of the field
     * @return {@code true} if the text is an accepted value
     */
    public abstract boolean verify( String text );

    /**
     * @return the description of the accepted values, to be filled into the property's description
     */
    public abstract I18NStringWithFillIns getToolTip();

    @Override
    public boolean verify( JComponent input ) {
        return ( input instanceof JFormattedTextField ) && verify( ( (JFormattedTextField) input ).getText() );
    }
}
