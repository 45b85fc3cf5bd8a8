package de.dranorex.event;

import de.dranorex.gui.Component;

/** Receives the item chosen in a MenuPanel. */
public interface EventListener {
    void onMenuAction(Component item);
}
