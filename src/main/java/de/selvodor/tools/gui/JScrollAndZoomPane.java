package de.selvodor.tools.gui;

import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Additionally to the scrolling capabilities defined in JScrollPane,
 * this implementation handles the processing of ctrl + MouseWheel actions in
 * favor of the ability to zoom in and out.
 */
public class JScrollAndZoomPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	/**
	 * The window that serves {@link ApplicationMainWindow#changeZoomLevel(int)}.
	 */
	protected final ApplicationMainWindow parent;
	
	/**
	 * Standard constructor with the viewport being defined.
	 * 
	 * @param parent the window that provides the ability to zoom
	 * @param viewport the component shown in this scroll pane
	 */
	public JScrollAndZoomPane(ApplicationMainWindow parent, JPanel viewport) {
		super(viewport);
		
		// parent must be non-null before the first Ctrl+wheel event arrives.
		this.parent = parent;
	}

	/**
	 * With the control key held down, the mouse wheel changes the zoom level instead of scrolling.
	 * 
	 * @see javax.swing.JScrollPane#processMouseWheelEvent(java.awt.event.MouseWheelEvent)
	 */
	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e) {
		if (e.isControlDown()) {
			// The rotation is passed unchanged: one notch toward the user gives +1, one notch away
			// gives -1. Ctrl+wheel events never scroll.
			parent.changeZoomLevel( e.getWheelRotation() );
		} else {
			// call the ancestor method for all other cases
			super.processMouseWheelEvent(e);
		}
	}
}
