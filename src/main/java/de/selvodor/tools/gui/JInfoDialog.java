package de.selvodor.tools.gui;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * A dialog for showing information to the user.
 */
public class JInfoDialog extends PedJDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for this type of dialog.
	 * 
	 * @param frame
	 *            the Frame this dialog belongs to; must be an {@link ApplicationMainWindow}
	 */
	protected JInfoDialog(Frame frame) {
		// The frame serves as both main window and parent, so a frame that is not an
		// ApplicationMainWindow fails here with a ClassCastException.
		super((ApplicationMainWindow) frame, frame);
	}

	/**
	 * This constructor creates an information dialog with a title and a plain information message.
	 * 
	 * @param frame
	 *            the parent frame
	 * @param title
	 *            the title of the dialog
	 * @param infoMessage
	 *            the info message to be displayed
	 */
	public JInfoDialog(Frame frame, String title, String infoMessage) {
		// PLAIN_MESSAGE shows the message without a symbol.
		this(frame, title, infoMessage, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Here it will be determined, whether the information message will be prefixed by
	 * a given symbol.
	 * 
	 * @param messageType
	 *            one of the values as defined in the class {@link JOptionPane}:
	 *            <p>
	 *            <code>ERROR_MESSAGE<br>
	 *            INFORMATION_MESSAGE<br>
	 *            WARNING_MESSAGE<br>
	 *            QUESTION_MESSAGE<br>
	 *            PLAIN_MESSAGE</code>
	 * @see #JInfoDialog(Frame, String, String)
	 */
	public JInfoDialog(Frame frame, String title, String infoMessage, int messageType) {
		this(frame);

		setTitle(title);
		setOptionPaneParams(infoMessage, messageType);

		// Every public constructor ends with finishLayout(), after the title and option pane
		// parameters have been set.
		finishLayout();
	}

	/**
	 * Here it will be determined, which option buttons the information dialog will show.
	 * 
	 * @param frame
	 *            the parent frame
	 * @param title
	 *            the title of the dialog
	 * @param infoMessage
	 *            the info message to be displayed
	 * @param messageType
	 *            one of the values as defined in the class {@link JOptionPane}:
	 *            <p>
	 *            <code>ERROR_MESSAGE<br>
	 *            INFORMATION_MESSAGE<br>
	 *            WARNING_MESSAGE<br>
	 *            QUESTION_MESSAGE<br>
	 *            PLAIN_MESSAGE</code>
	 * @param optionType
	 *            one of the values as defined in the class {@link JOptionPane}:
	 *            <p>
	 *            <code>DEFAULT_OPTION<br>
	 *            YES_NO_OPTION<br>
	 *            YES_NO_CANCEL_OPTION<br>
	 *            OK_CANCEL_OPTION</code>
	 * @see #JInfoDialog(Frame, String, String, int)
	 */
	public JInfoDialog(Frame frame, String title, String infoMessage, int messageType, int optionType) {
		this(frame);

		setTitle(title);
		setOptionPaneParams(infoMessage, messageType);
		// The option type is applied after the message parameters, just before the layout is
		// finished.
		setOptionType(optionType);

		finishLayout();
	}

	/**
	 * Constructor for this type of dialog.
	 * 
	 * @param dialog
	 *            the parent dialog
	 */
	protected JInfoDialog(PedJDialog dialog) {
		// The main window is taken from the parent dialog, so nested dialogs share the same main
		// window.
		super(dialog.getMainWindow(), dialog);
	}

	/**
	 * This constructor creates an information dialog with a title and a plain information message.
	 * 
	 * @param dialog
	 *            the parent dialog
	 */
	public JInfoDialog(PedJDialog dialog, String title, String infoMessage) {
		this(dialog, title, infoMessage, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Here it will be determined, whether the information message will be prefixed by
	 * a given symbol.
	 * 
	 * @param dialog
	 *            the parent dialog
	 * @see #JInfoDialog(PedJDialog, String, String)
	 */
	public JInfoDialog(PedJDialog dialog, String title, String infoMessage, int messageType) {
		this(dialog);

		setTitle(title);
		setOptionPaneParams(infoMessage, messageType);

		finishLayout();
	}

	/**
	 * Here it will be determined, which option buttons the information dialog will show.
	 * 
	 * @param dialog
	 *            the parent dialog
	 * @see #JInfoDialog(PedJDialog, String, String, int)
	 */
	public JInfoDialog(PedJDialog dialog, String title, String infoMessage, int messageType, int optionType) {
		this(dialog);

		setTitle(title);
		setOptionPaneParams(infoMessage, messageType);
		setOptionType(optionType);

		finishLayout();
	}

	/**
	 * @see java.awt.Window#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean show) {
		if (show) {
			// The focus request is made only when showing; a dialog without a default button
			// leaves the initial focus to Swing.
			JButton defaultButton = getDefaultButton();

			if (null != defaultButton) {
				// give the default button the focus before showing the dialog
				defaultButton.requestFocusInWindow();
			}
		}

		super.setVisible(show);
	}

}
