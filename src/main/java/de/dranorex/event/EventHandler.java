package de.dranorex.event;

import de.dranorex.gui.Component;

/** Receives the cell chosen in a SymbolPicker. */
public interface EventHandler {
    void handleSelection(Component item);
}
