package de.selvodor.tools.gui;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;

/**
 * A check box with a third state, "don't care", e.g. for a node of a tree whose subtree is partly selected.
 * <p>
 * Don't care is drawn as a selected box that is held pressed (greyed), not selected as an empty box.
 */
public class TristateCheckBox extends JCheckBox {
    private static final long serialVersionUID = 1L;

    public enum State {
        SELECTED, NOT_SELECTED, DONT_CARE
    }

    public static final State SELECTED = State.SELECTED;
    public static final State NOT_SELECTED = State.NOT_SELECTED;
    public static final State DONT_CARE = State.DONT_CARE;

    public TristateCheckBox() {
        super();
    }

    public void setState( State state ) {
        ButtonModel model = getModel();
        model.setSelected( NOT_SELECTED != state );
        model.setArmed( DONT_CARE == state );
        model.setPressed( DONT_CARE == state );
    }

    public State getState() {
        ButtonModel model = getModel();
        State state;
        if ( !model.isSelected() ) {
            state = NOT_SELECTED;
        } else if ( model.isArmed() && model.isPressed() ) {
            state = DONT_CARE;
        } else {
            state = SELECTED;
        }
        return state;
    }
}
