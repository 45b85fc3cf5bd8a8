package de.ixmevo.misc;

import de.dranorex.gui.Group;

/**
 * The card of a list row (an item, an alert, a feedback entry, a details panel): a Group of rows with its
 * own class, so that a screen can remove all its cards at once (EbayScreen.removeItemsOfClass).
 */
public class GuiContainer extends Group {
    public int highlightColor;

    public GuiContainer(int width, int height, int backgroundColor) {
        super(width, height, backgroundColor);
    }
}
