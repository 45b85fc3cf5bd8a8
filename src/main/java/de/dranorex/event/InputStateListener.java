package de.dranorex.event;

import de.dranorex.gui.TextField;

/** Follows the editing state of a TextField. */
public interface InputStateListener {
    /** The field became active (took the focus). */
    void onFieldFocus(TextField field);

    /** The field became inactive; its editing is done. */
    void onFieldEdited(TextField field);

    /** The text changed. */
    void updateButtons(TextField field);

    /** The cursor moved. */
    void updateFieldState(TextField field);
}
