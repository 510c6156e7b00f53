/*
 * Provides a modal base dialog whose content pane uses a BorderLayout, with a title panel in the
 * north, an optional message icon in the west, text or a caller's panel in the centre and a button
 * row in the south. The constructors create the OK and Cancel buttons through the main window.
 * finishLayout then adds them, packs and centres the dialog, so it has to run after the content is
 * in place. enterDialog clears the accepted flag, runs the updateUIFieldsBasedOnProperties hook
 * and shows the dialog. OK sets the flag and Cancel or closing the window leaves it false, so
 * callers read wasAcceptedDialogChanges once the dialog is hidden. Each show and hide is reported
 * to the main window through setWaitingForModal.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.CollectionUtil;
import de.selvodor.tools.I18NStringWithFillIns;
import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Abstract JDialog which should be used as base class for other dialogs.
 *
 */
public abstract class PedJDialog extends JDialog implements WindowListener, ActionListener {
    private static final long serialVersionUID = 1L;
    private static final String BUTTON_OK_NAME = "   OK   ";
    private static final String BUTTON_CANCEL_NAME = "Abbrechen";

    /**
     * All border constants are 3 pixels; only the main-panel ones are visible to subclasses.
     */
    protected static final int MAIN_PANEL_BORDER_TOP = 3;
    protected static final int MAIN_PANEL_BORDER_LEFT = 3;
    protected static final int MAIN_PANEL_BORDER_RIGHT = 3;
    protected static final int MAIN_PANEL_BORDER_BOTTOM = 3;
    private static final int TITLE_PANEL_BORDER_TOP = 3;
    private static final int TITLE_PANEL_BORDER_LEFT = 3;
    private static final int TITLE_PANEL_BORDER_RIGHT = 3;
    private static final int TITLE_PANEL_BORDER_BOTTOM = 3;
    private static final int BUTTON_PANEL_BORDER_TOP = 3;
    private static final int BUTTON_PANEL_BORDER_LEFT = 3;
    private static final int BUTTON_PANEL_BORDER_RIGHT = 3;
    private static final int BUTTON_PANEL_BORDER_BOTTOM = 3;
    /**
     * Stays null until setTitlePanel runs, and is replaced on each call.
     */
    JLabel titleLabel;

    /**
     * -1 equals JOptionPane.DEFAULT_OPTION, so until setOptionType changes it finishLayout adds
     * only the OK button.
     */
    protected int optionType = -1;

    private ApplicationMainWindow mainWindow;

    private JButton buttonOk;
    private JButton buttonCancel;
    /**
     * Created by a field initializer, which runs before the constructor body, so the panel already
     * exists when init fills it.
     */
    private JPanel buttonPanel = new JPanel();
    /**
     * Reset on windowOpened and in enterDialog, and set only by onOk.
     */
    private boolean wasOkPressed = false;

    /**
     * Null until setPropertyElements; addAllPropertyElementsTo then adds nothing.
     */
    private PropertyElement[] propertyElements;
    
    /**
     * Sets the value, a column width for sizing and right alignment, so numbers line up on the
     * right.
     */
    public static void setValue( JFormattedTextField f, Object value, int spaltenzahl ) {
        f.setValue( value );
        f.setColumns( spaltenzahl );
        f.setHorizontalAlignment( SwingConstants.RIGHT );        
    }

    protected PedJDialog( ApplicationMainWindow mainWindow, Frame frame ) {
        // The true argument makes the dialog modal, so setVisible(true) on the event thread blocks
        // until the dialog is hidden.
        super( frame, true );
        this.mainWindow = mainWindow;
        // mainWindow must be assigned first because init uses it to create the buttons.
        init();
    }

    protected PedJDialog( ApplicationMainWindow mainWindow, Dialog dialog ) {
        super( dialog, true );
        this.mainWindow = mainWindow;
        init();
    }

    private void init() {
        getContentPane().setLayout( new BorderLayout() );
        // The dialog listens to its own window events so that closing through the frame is handled
        // as Cancel.
        addWindowListener( this );

        buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        buttonPanel.setBorder( BorderFactory.createEmptyBorder( BUTTON_PANEL_BORDER_TOP, BUTTON_PANEL_BORDER_LEFT,
                BUTTON_PANEL_BORDER_BOTTOM, BUTTON_PANEL_BORDER_RIGHT ) );
        getContentPane().add( buttonPanel, BorderLayout.SOUTH );

        // The buttons are only created here; they are not placed or listened to until finishLayout
        // passes them to addButton.
        buttonOk = mainWindow.createButton( new I18NStringWithFillIns( "Dialog.OK", BUTTON_OK_NAME, null ) );
        buttonCancel = mainWindow.createButton( new I18NStringWithFillIns( "Dialog.Cancel", BUTTON_CANCEL_NAME,
                null ) );
    }
    
    /**
     * A default button is pressed by the Enter key; passing null removes it.
     */
    public void setDefaultButton( JButton button ) {
        this.getRootPane().setDefaultButton( button );
    }
    
    public JButton getDefaultButton() {
        return this.getRootPane().getDefaultButton();
    }

    /**
     * OK is always added, and Cancel only when optionType is OK_CANCEL_OPTION.
     */
    protected void finishLayout() {
        addButton( buttonOk );
        final boolean hasCancel = optionType == JOptionPane.OK_CANCEL_OPTION;
        if ( hasCancel )
            addButton( buttonCancel );

        // Packing first gives the dialog its preferred size; the minimum size and the centring are
        // then based on that size.
        pack();
        setMinimumSizeTo( buttonPanel );

        GUIAlgorithms.center( this );
    }

    /**
     * setzt die Minimumgröße fest. Weil sich der Panel aber durch breite Menus
     * neu positioniert, wird hier etwas Platz gelassen.
     * 
     * @param panel
     */
    protected void setMinimumSizeTo( JPanel panel ) {
        Dimension minimumSize = panel.getPreferredSize();
        // A button panel that prefers 200 by 40 pixels gives a minimum of 216 by 40.
        setMinimumSize( new Dimension( minimumSize.width + 16, minimumSize.height ) );
    }
    
    public ApplicationMainWindow getMainWindow() {
        return mainWindow;
    }

    public ApplicationEnvironment getApplicationEnvironment() {
        return mainWindow.getApplicationEnvironment();
    }
    
    public Messages getMessages() {
        return getApplicationEnvironment().messages();
    }

    /**
     * Only builds the bordered panel; the caller has to add it to the dialog.
     */
    public JPanel createMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder( BorderFactory.createEmptyBorder( MAIN_PANEL_BORDER_TOP, MAIN_PANEL_BORDER_LEFT,
                MAIN_PANEL_BORDER_BOTTOM, MAIN_PANEL_BORDER_RIGHT ) );
        return mainPanel;
    }

    /**********************************
     * Button-Sammlung
     **********************************/

    protected void addHelpButton( String anchor ) {
        JButton helpButton = createHelpButton( anchor );
        buttonPanel.add( helpButton );

        // A 30-pixel gap separates help from buttons added later; FlowLayout keeps add order, so
        // help appears left of OK only if added before finishLayout.
        buttonPanel.add( Box.createHorizontalStrut( 30 ) );
    }

    /**
     * The dialog becomes the listener, but actionPerformed here reacts only to OK and Cancel.
     */
    protected void addButton( JButton button ) {
        buttonPanel.add( button );
        button.addActionListener( this );
    }

    protected JButton getButtonOk() {
        return buttonOk;
    }

    protected JButton getButtonCancel() {
        return buttonCancel;
    }

    protected JPanel getButtonPanel() {
    	return buttonPanel;
    }

    /**********************************
     * Titel-Sammlung
     **********************************/

    public JLabel getTitleLabel() {
    	return titleLabel;
    }

    protected void addTitlePanel( JPanel panel ) {
        panel.setBorder( BorderFactory.createEmptyBorder( TITLE_PANEL_BORDER_TOP, TITLE_PANEL_BORDER_LEFT,
                TITLE_PANEL_BORDER_BOTTOM, TITLE_PANEL_BORDER_RIGHT ) );
        // BorderLayout keeps one component per region, so a later title panel replaces an earlier
        // one.
        getContentPane().add( panel, BorderLayout.NORTH );
    }

    /**
     * kapselt bitte nicht das Label, sondern den gesamten Titel-Panel.
     * 
     * @param title
     *            the text of the title label.
     */
    public void setTitlePanel( String title ) {
        titleLabel = new JLabel( title );
        final JPanel titlePanel = new JPanel();
        titlePanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        titlePanel.add( titleLabel );

        addTitlePanel( titlePanel );
    }

    /**********************************
     * Window-Sammlung
     **********************************/

    /**
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened( WindowEvent e ) {
        wasOkPressed = false;
    }

    /**
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing( WindowEvent e ) {
        // The accepted flag is left untouched, so a dialog closed this way reads as not accepted.
        onCancel();
    }

    /**
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed( WindowEvent e ) {
    }

    /**
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    public void windowIconified( WindowEvent e ) {
    }

    /**
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    public void windowDeiconified( WindowEvent e ) {
    }

    /**
     * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    public void windowActivated( WindowEvent e ) {
    }

    /**
     * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    public void windowDeactivated( WindowEvent e ) {
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed( java.awt.event.ActionEvent )
     */
    public void actionPerformed( ActionEvent e ) {
        // Compares by identity, so events from any other button are ignored here.
        if ( e.getSource() == buttonOk )
            onOk();
        else if ( e.getSource() == buttonCancel )
            onCancel();
    }

    /**********************************
     * DialogAnzeige-Sammlung
     **********************************/

    /**
     * @return <code>true</code> if, and only if, the dialog changes should be
     *         done (usually the user clicked the OK-button).
     */
    public boolean wasAcceptedDialogChanges() {
        return wasOkPressed;
    }

    /**
     * Fills dialog with the current property values and then displays the dialog.
     */
    public void enterDialog() {
        // Clearing the flag first keeps an earlier OK from counting for this showing.
        wasOkPressed = false;
        updateUIFieldsBasedOnProperties();
        // On the event thread this call returns only after the modal dialog is hidden, so the flag
        // is final by then; from other threads it returns at once.
        showDialogThreadSafe();
    }

    /**
     * shows the dialog in a thread-safe manner.
     * 
     * It might be invoked by non-event-dispatch threads to do its job correctly
     * (EDT can be identified using:
     * {@link javax.swing.SwingUtilities#isEventDispatchThread()}).
     */
    public void showDialogThreadSafe() {
        if ( SwingUtilities.isEventDispatchThread() ) {
            // don't have to check mainWindow against null here because it's
            // done in setVisible( boolean )
            this.setVisible( true );
        } else {
            // The main window is told before the queued show runs; setVisible reports the same
            // state again once it does.
            if ( null != mainWindow )
                mainWindow.setWaitingForModal( this, true );

            Logger.getRootLogger().info( getClass().getName() + " was called in a non-thread-safe context!" );
            // invokeLater only queues the show, so this thread does not wait for the user.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    PedJDialog.this.setVisible( true );
                }
            } );
        }
    }

    public void setVisible( boolean visible ) {
        // Reported before the super call because a modal show blocks until the dialog is hidden
        // again.
        if ( visible && null != mainWindow )
            mainWindow.setWaitingForModal( this, true );

        super.setVisible( visible );

        // Cleared only on hide, after the window is gone.
        if ( !visible && null != mainWindow )
            mainWindow.setWaitingForModal( this, false );
    }

    /**
     * Hides the dialog.
     */
    protected void leaveDialog() {
        setVisible( false );
    }

    protected void onOk() {
        // The flag is set before hiding because hiding releases the blocked setVisible(true)
        // caller, which may read it at once.
        wasOkPressed = true;
        leaveDialog();
    }

    public void onCancel() {
        leaveDialog();
    }

    /**
     * called to set the UI fields based on the current properties.
     * <p>
     * To be overwritten if needed.
     * </p>
     */
    public void updateUIFieldsBasedOnProperties() {
    }

    /**
     * called to read the UI fields into the current properties.
     * <p>
     * To be overwritten if needed.
     * </p>
     */
    public void readUIFieldsIntoProperties() {
    }

    /**********************************
     * Hilfe-Sammlung
     **********************************/

    public void setPropertyElements(PropertyElement[] propertyElements) {
    	this.propertyElements = propertyElements;
    }
    
    public PropertyElement[] getAllPropertyElements() {
    	return this.propertyElements;
    }
    
    public void addPropertyElementsTo(PropertyElement[] propertyElements, JPanel panel, GridBagConstraints constraints) {
        // A null array adds nothing.
        if (null == propertyElements) return;

        for (PropertyElement pe : propertyElements) {
            // Each element goes to the main window in array order, with the same constraints
            // object.
            this.getMainWindow().addPropertyElementTo(panel, pe, constraints);
        }
    }

    public void addAllPropertyElementsTo(JPanel panel, GridBagConstraints constraints) {
    	addPropertyElementsTo(this.propertyElements, panel, constraints);
    }

    private void setMessageIcon( Icon icon ) {
        // A null icon adds nothing, so the west region stays empty.
        if ( null != icon ) {
            final JPanel infoPanel = new JPanel();
            final JLabel infoIcon = new JLabel();
            infoIcon.setIcon( icon );
            // The 10-pixel gap sits only on the top and left of the icon.
            infoIcon.setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 0 ) );
            infoPanel.add( infoIcon );

            getContentPane().add( infoPanel, BorderLayout.WEST );
        }
    }

    /**
     * @see javax.swing.JOptionPane#showOptionDialog(java.awt.Component,
     *      java.lang.Object, java.lang.String, int, int, javax.swing.Icon,
     *      java.lang.Object[], java.lang.Object)
     */
    protected void setMessageIcon( int messageType ) {
        String iconKey;
        // Only the four JOptionPane message types get an icon; PLAIN_MESSAGE or any other value
        // gives null and no icon is shown.
        switch ( messageType ) {
        case JOptionPane.ERROR_MESSAGE:
            iconKey = "OptionPane.errorIcon";
            break;
        case JOptionPane.INFORMATION_MESSAGE:
            iconKey = "OptionPane.informationIcon";
            break;
        case JOptionPane.WARNING_MESSAGE:
            iconKey = "OptionPane.warningIcon";
            break;
        case JOptionPane.QUESTION_MESSAGE:
            iconKey = "OptionPane.questionIcon";
            break;
        default:
            iconKey = null;
        }
        final Icon icon = null == iconKey ? null : UIManager.getIcon( iconKey );
        setMessageIcon( icon );
    }
    
    protected void setOptionType(int type) {
        this.optionType = type;

        // Only with DEFAULT_OPTION does Enter press OK; any other type clears the default button.
        if (JOptionPane.DEFAULT_OPTION == optionType) {
        	setDefaultButton( getButtonOk() );
        } else {
        	setDefaultButton( null );	
        }    	
    }
    
    /**
     * <b><i>TO BE USED ONLY IN CASE OF TEXT/INFO-dialog !</i></b>
     *  
     * @param text
     * @param messageType
     */
    protected void setOptionPaneParams(String text, int messageType) {
    	setOptionPaneParams(text, messageType, null, null);    	
    }
    
    /**
     * <b><i>TO BE USED ONLY IN CASE OF TEXT/INFO-dialog !</i></b>
     */
    protected void setOptionPaneParams(String text, int messageType, String resourceKey, ResourceFinder.Folder folder) {
    	// A custom icon is used only when both the key and the folder are given; otherwise the
    	// standard icon for messageType is used.
    	if (null != resourceKey && null != folder) {
    		Icon messageIcon = null;
    		final ResourceFinder resources = getApplicationEnvironment().resources();
            if( null != resources ) {
            	// The key gets a .png suffix, so key abc looks up abc.png in the folder; without a
            	// resource finder the icon stays null and none is shown.
            	messageIcon = new ImageIcon(resources.getURLToResource(resourceKey+".png", folder));
            }    	
            setMessageIcon(messageIcon);    
    	} else {
    		setMessageIcon(messageType);
    	}
    	
    	JTextArea textarea = new JTextArea( text );
        GUIAlgorithms.modifyToLabelLAF(textarea);
        
    	// The text goes into the centre region.
    	getContentPane().add( textarea, BorderLayout.CENTER );
    	
    	// Unlike setOptionType, this always makes OK the default, so Enter closes the message
    	// dialog as accepted.
    	setDefaultButton( getButtonOk() );
    }
    
    /**********************************
     * ActionListener-Sammlung
     **********************************/

    public JButton createHelpButton( String anchor ) {
        JButton helpButton = new JButton();
        // The button is labelled from key Action.Help with "?" given with it, and clicking it
        // opens the help for anchor.
        getMainWindow().putValues( helpButton, new I18NStringWithFillIns( "Action.Help", "?", null ) );
        OnlineHelpActionListener l = new OnlineHelpActionListener(getMainWindow(), anchor);
        helpButton.addActionListener( l );
        return helpButton;
    }

    /**********************************
     * Hilf-Sammlung
     **********************************/

    public static class OnlineHelpActionListener implements ActionListener {

        public final ApplicationMainWindow parent;
        public final String anchor;

        public OnlineHelpActionListener( ApplicationMainWindow parent, String anchor ) {
            this.parent = parent;
            this.anchor = anchor;
        }

        public void actionPerformed( ActionEvent e ) {
            // Each click creates a new help box.
            final HtmlPaneDialog dialog = parent.createHelpBox();
            if ( !CollectionUtil.isNullOrEmpty( anchor ) ) {
                // An anchor without a leading '#' gets one: intro becomes #intro, and #intro is
                // used as it is.
                String anchorWithPrependedHashtag = "#".equals( anchor.substring( 0, 1 ) ) ? anchor : "#" + anchor;
                dialog.scrollToInternalAnchor( anchorWithPrependedHashtag );
            }
            dialog.enterDialog();
        }
    }
}
