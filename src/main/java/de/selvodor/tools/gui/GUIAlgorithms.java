package de.selvodor.tools.gui;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Little helpers for the layout and look of windows and components.
 */
public class GUIAlgorithms {

    /**
     * Centers the window on its owner, or on the screen if it has no visible owner.
     * 
     * @param window the window to be centered
     */
    public static void center( Window window ) {
        window.setLocationRelativeTo( window.getOwner() );
    }

    /**
     * Lets a text area look like a (multi-line) label: not editable, label font and colours; the text's own lines are its lines.
     * 
     * @param textArea the text area to be modified
     */
    public static void modifyToLabelLAF( JTextArea textArea ) {
        textArea.setEditable( false );
        textArea.setFocusable( false );
        textArea.setOpaque( false );
        textArea.setFont( UIManager.getFont( "Label.font" ) );
        textArea.setForeground( UIManager.getColor( "Label.foreground" ) );
        textArea.setBackground( UIManager.getColor( "Label.background" ) );
        textArea.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
    }
}
