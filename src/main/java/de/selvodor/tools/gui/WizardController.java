package de.selvodor.tools.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the navigation buttons of a {@link Wizard} and lets the wizard perform the pressed button's action.
 */
public class WizardController implements ActionListener {

    private final Wizard wizard;

    public WizardController( Wizard wizard ) {
        this.wizard = wizard;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        for ( Wizard.NavigationAction action : Wizard.NavigationAction.values() ) {
            if ( null != e.getSource() && wizard.getButton( action ) == e.getSource() ) {
                wizard.onNavigationAction( action );
                break;
            }
        }
    }
}
