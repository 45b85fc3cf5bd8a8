package de.ixmevo;

import de.dranorex.gui.ItemListScreen;

/**
 * A screen drawn as a popup panel over its parent screen (ItemListScreen's popup mode paints the parent first).
 */
public class PopupScreen extends ItemListScreen {
	public PopupScreen parent;

	public PopupScreen(int backgroundColor) {
		super(backgroundColor);
	}
}
