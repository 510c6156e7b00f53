package de.selvodor.tools.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A dialog showing a HTML document, e.g. the help; links to anchors inside the document are followed.
 */
public class HtmlPaneDialog extends PedJDialog implements HyperlinkListener {
    private static final long serialVersionUID = 1L;

    private final JEditorPane htmlPane;
    private String pendingAnchor = null;

    public HtmlPaneDialog( ApplicationMainWindow mainWindow, String title, String html ) {
        super( mainWindow, mainWindow );
        setTitle( title );
        htmlPane = new JEditorPane( "text/html", html );
        htmlPane.setEditable( false );
        htmlPane.addHyperlinkListener( this );
        htmlPane.setCaretPosition( 0 );
        JScrollPane scrollPane = new JScrollPane( htmlPane );
        scrollPane.setPreferredSize( new Dimension( 640, 480 ) );
        getContentPane().add( scrollPane, BorderLayout.CENTER );
        setDefaultButton( getButtonOk() );
        finishLayout();
    }

    public JEditorPane getHtmlPane() {
        return htmlPane;
    }

    /**
     * Scrolls to an anchor of the document; if the dialog is not shown yet, this is done when it opens.
     * 
     * @param anchor the anchor with its leading hash, e.g. "#Help.Properties"
     */
    public void scrollToInternalAnchor( String anchor ) {
        String reference = anchor.startsWith( "#" ) ? anchor.substring( 1 ) : anchor;
        if ( isShowing() ) {
            htmlPane.scrollToReference( reference );
        } else {
            pendingAnchor = reference;
        }
    }

    @Override
    public void windowOpened( WindowEvent e ) {
        super.windowOpened( e );
        if ( null != pendingAnchor ) {
            final String reference = pendingAnchor;
            pendingAnchor = null;
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    htmlPane.scrollToReference( reference );
                }
            } );
        }
    }

    @Override
    public void hyperlinkUpdate( HyperlinkEvent e ) {
        if ( HyperlinkEvent.EventType.ACTIVATED == e.getEventType() ) {
            String description = e.getDescription();
            if ( null != description && description.startsWith( "#" ) ) {
                scrollToInternalAnchor( description );
            }
        }
    }
}
