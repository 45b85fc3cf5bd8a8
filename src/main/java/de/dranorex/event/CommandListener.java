package de.dranorex.event;

import de.dranorex.gui.Component;

/** Receives the command of a component fired (FIRE or tap) on a screen. */
public interface CommandListener {
    void onCommand(Component source);
}
