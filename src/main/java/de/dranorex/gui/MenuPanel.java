/*
 * A popup menu that stacks its items vertically, keeps one of them selected and routes key and
 * pointer input through them. Nested submenus are themselves MenuPanels, stored by the id of the
 * item that opens them. Each setter that changes geometry calls measure, so the panel size follows
 * its items. paintContent places the panel by alignment, draws each item, moves each item's
 * submenu to that item's y, then paints the open submenu on top. Input goes to the open submenu
 * first; otherwise it moves the selection, opens a submenu, or reports the chosen item to the
 * listener.
 */
package de.dranorex.gui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import de.dranorex.event.EventListener;
import de.ixmevo.EbayScreen;
import de.ixmevo.misc.AppState;

public class MenuPanel extends Group {

	private int contentWidth;

	private int contentHeight;

	private EbayScreen screen = null;

	private Vector items = null;

	private Vector hiddenItems = null;

	private EventListener listener = null;

	private Component focusedItem = null;

	/**
	 * Values 0 to 3 pin the panel to a screen corner. Value 4 uses offsetX and offsetY and is set
	 * for submenus. Any other value keeps the x and y passed to paintContent.
	 */
	private int alignment = 0;

	/**
	 * Added on every side of the content size and used as the inset for the first item.
	 */
	private int padding = 2;

	private boolean active = false;

	private int selectedIndex = 0;

	private int offsetX = 0;

	private int offsetY = 0;

	/**
	 * Extra height reserved above the first item. placeSubMenu also keeps submenus this far above
	 * the bottom of the screen.
	 */
	private int topOffset = 0;

	private MenuPanel subMenu = null;

	/**
	 * Maps an Integer item id to the submenu that the item opens.
	 */
	private Hashtable subMenus = new Hashtable(0);

	private boolean fullWidth = false;

	private boolean subMenuOpen = false;

	/**
	 * When true, closing this panel leaves the screen mask alone. Submenus are created with this
	 * set.
	 */
	private boolean opened = false;

	public MenuPanel(Component[] items, EbayScreen screen) {
		super(0, 0, -1);
		setItems(items);
		this.screen = screen;
	}

	public MenuPanel(Vector items, EbayScreen screen) {
		super(0, 0, -1);
		setItems(items);
		this.screen = screen;
	}

	private void selectFirst() {
		measure();
		selectIndex(0);
	}

	/**
	 * Height is topOffset plus the sum of item heights; width is the widest item. For example,
	 * items 40x10 and 60x12 with padding 2 and no top offset give a panel of 64x26. Every item is
	 * then stretched to the content width.
	 */
	protected void measure() {
		if (items == null) {
			return;
		}
		contentWidth = 0;
		contentHeight = topOffset;
		for (int i = 0; i < items.size(); i++) {
			contentHeight += ((Component) items.elementAt(i)).getHeight();
			if (((Component) items.elementAt(i)).getWidth() > contentWidth) {
				contentWidth = ((Component) items.elementAt(i)).getWidth();
			}
		}
		if (fullWidth) {
			// In full-width mode the content spans the screen width minus offsetX and padding on
			// both sides.
			contentWidth = screen.getWidth() - (2 * offsetX) - (2 * padding);
		}
		for (int i = 0; i < items.size(); i++) {
			((Component) items.elementAt(i)).setWidth(contentWidth);
		}
		setWidth(contentWidth + (2 * padding));
		setHeight(contentHeight + (2 * padding));
	}

	/**
	 * The arguments are only passed on to submenus. Each submenu gets an offsetX that lines its
	 * right edge up with this panel's right edge.
	 */
	public void setBounds(int x, int y, int width, int height) {
		measure();
		if ((items != null) && (items.size() > 0)) {
			for (int n = 0; n < items.size(); n++) {
				Component item = null;
				item = (Component) items.elementAt(n);
				if (item != null) {
					MenuPanel subMenu = getSubMenu(item.getId());
					if (subMenu != null) {
						subMenu.setBounds(x, y, width, height);
						subMenu.setOffsetX(getWidth() - subMenu.getWidth());
					}
				}
			}
		}
	}

	public void paintContent(ItemListScreen listScreen, Graphics graphics, int x, int y, boolean focused) {
		// position the panel according to its alignment (4 is used for sub menus)
		switch (alignment) {
			case 0:
				x = offsetX;
				y = offsetY;
				break;
			case 1:
				x = listScreen.getWidth() - getWidth();
				y = offsetY;
				break;
			case 2:
				x = offsetX;
				y = listScreen.getHeight() - getHeight();
				break;
			case 3:
				x = listScreen.getWidth() - getWidth();
				y = listScreen.getHeight() - getHeight();
				break;
			case 4:
				x = offsetX;
				y = offsetY;
				break;
			default:
				break;
		}

		// Group paints the panel at the resolved position before the items are drawn inside the
		// padding.
		super.paintContent(listScreen, graphics, x, y, focused);

		x = x + padding;
		y = y + padding;

		Component item = null;
		if (items != null) {
			for (int n = 0; n < items.size(); n++) {
				item = (Component) items.elementAt(n);
				item.draw(listScreen, graphics, x, y, item.isFocused());
				// Called for every item, so a submenu's vertical offset follows the current y of
				// the item that opens it.
				placeSubMenu(item.getId(), y);
				y += item.getHeight() + item.getOffsetY();
			}
		}
		// The open submenu is painted last so it covers this panel.
		if (subMenu != null) {
			if (subMenu.isActive()) {
				subMenu.paintContent(listScreen, graphics, 0, 0, false);
			}
		}

	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return this.active;
	}

	public int handleKey(int keyCode) {
		// While a submenu is open it gets every key, so only the innermost open menu reacts.
		if (subMenu != null && subMenu.isActive()) {
			return subMenu.handleKey(keyCode);
		}
		int action = 0;
		// If the game action lookup throws, action stays 0 and only the soft-key checks can match.
		try {
			action = screen.getGameAction(keyCode);
		}
		catch (Throwable t) {}

		if (action == Canvas.DOWN) {
			// The selection wraps around. With 3 items, DOWN from index 2 gives 3, which equals
			// the size, so it becomes 0. UP from 0 gives -1, which becomes 2.
			selectedIndex++;
			if (selectedIndex == items.size()) {
				selectedIndex = 0;
			}
			highlightSelected();
		}

		if (action == Canvas.UP) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = items.size() - 1;
			}
			highlightSelected();
		}

		// An item with a registered submenu opens it. Otherwise RIGHT only closes any open
		// submenu, while FIRE or the left soft key close the menu and report the selected item to
		// the listener.
		if (action == Canvas.FIRE || action == Canvas.RIGHT || keyCode == AppState.leftSoftKey) {
			int itemId = getSelectedItem().getId();
			if (subMenus.get(new Integer(itemId)) != null) {
				subMenu = getSubMenu(itemId);
				subMenu.setActive(true);
				subMenu.invalidate();
				screen.requestRepaint();
				subMenu.subMenuOpen = true;
			}
			else {
				if (subMenu != null) {
					subMenu.setActive(false);
				}
				subMenu = null;
				subMenuOpen = false;

				if (action == Canvas.FIRE || keyCode == AppState.leftSoftKey) {
					deactivate();
					screen.restoreSoftKeys();
					if (isOpened()) {
						screen.setMaskEnabled(false);
					}
					screen.popupMenu.active = false;
					listener.onMenuAction(getSelectedItem());
				}
			}
		}
		if (action == Canvas.LEFT) {
			deactivate();
			// Soft keys are restored only for a top-level panel, not for an opened submenu.
			if (!isOpened()) {
				screen.restoreSoftKeys();
			}
		}
		if (keyCode == AppState.rightSoftKey) {
			deactivate();
			if (!isOpened()) {
				screen.restoreSoftKeys();
			}
		}

		invalidate();
		// Returns 2 no matter which key was handled.
		return 2;
	}

	private void deactivate() {
		// Only a top-level panel turns off the screen mask when it closes.
		if (!isOpened()) {
			screen.setMaskEnabled(false);
		}
		active = false;
	}

	private void highlightSelected() {

		if (items == null) {
			return;
		}
		Component component = null;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			component = (Component) items.elementAt(i);
			if (i == selectedIndex) {
				component.setFocused(true);
			}
			else {
				component.setFocused(false);
			}
		}
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setTopItem(Component topItem) {
		// Reserves the top item's height plus padding before the first menu item.
		topOffset = topItem.getHeight() + padding;
		measure();
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
		measure();
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
		measure();
	}

	public void setItems(Component[] items) {
		this.items = null;
		// With an empty array, items stays null, and the null checks in measure and selectIndex
		// make them do nothing.
		if (items.length <= 0) {
			return;
		}
		this.items = new Vector(items.length);
		for (int i = 0; i < items.length; i++) {
			this.items.addElement(items[i]);
		}
		selectFirst();
		invalidate();
	}

	public void setItems(Vector items) {
		this.items = null;
		// The caller's Vector is kept as is, so later changes to it show up in the menu.
		this.items = items;
		selectFirst();
		invalidate();
	}

	public void setListener(EventListener listener) {
		this.listener = listener;
	}

	/**
	 * An index outside the range unfocuses every item and leaves selectedIndex unchanged.
	 */
	public void selectIndex(int index) {

		if (items == null) {
			return;
		}
		Component item = null;

		for (int n = 0; n < items.size(); n++) {
			item = (Component) items.elementAt(n);
			if (n == index) {
				item.setFocused(true);
				selectedIndex = index;
			}
			else {
				item.setFocused(false);
			}
		}

		item = null;
	}

	public void addSubMenu(Component[] items, int id) {
		subMenus.put(new Integer(id), createSubMenu(items, id));
	}

	private void placeSubMenu(int id, int y) {
		MenuPanel subMenu = getSubMenu(id);
		if (subMenu != null) {
			// Keeps the submenu on screen. With a screen height of 320, a submenu height of 60,
			// topOffset 0 and y 300, the sum 360 exceeds 320, so y becomes 260.
			if (y + subMenu.getHeight() > screen.getHeight() - topOffset) {
				y = screen.getHeight() - subMenu.getHeight() - topOffset;
			}
			subMenu.setOffsetY(y);
		}
	}

	protected MenuPanel createSubMenu(Component[] items, int id) {
		MenuPanel subMenu = new MenuPanel(items, screen);
		subMenu.setBackgroundColor(EbayScreen.colorGrey);
		subMenu.setColors(EbayScreen.colorWhiteSoft, EbayScreen.colorGrey, 100);
		subMenu.setBorderColor(EbayScreen.themeColor);
		subMenu.setAlignment(4);
		// Uses this panel's current content width; setBounds later recomputes the offset from the
		// full panel width.
		subMenu.setOffsetX(contentWidth - subMenu.getWidth());
		subMenu.setOpened(true);
		subMenu.setListener(listener);
		return subMenu;
	}

	public Component getSelectedItem() {
		return (Component) items.elementAt(selectedIndex);
	}

	public void setFullWidth(boolean fullWidth) {
		this.fullWidth = fullWidth;
	}

	public void replaceItem(Component newItem, int oldItemId) {
		if (items == null) {
			return;
		}
		Component oldItem = findItem(oldItemId);
		if (oldItem == null) {
			return;
		}
		int index = items.indexOf(oldItem);
		// The new item takes the old item's id and position, so submenus keyed by that id still
		// match.
		newItem.setId(oldItem.getId());
		items.removeElementAt(index);
		items.insertElementAt(newItem, index);
		selectFirst();
	}

	/**
	 * Returns the first item with the given id, or null if none matches.
	 */
	public Component findItem(int id) {

		if (items == null) {
			return null;
		}

		if (items.size() == 0) {
			return null;
		}

		Component item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (Component) items.elementAt(i);
			if (id == item.getId()) {
				break;
			}
			else {
				item = null;
			}
		}

		return item;

	}

	private Component findHiddenItem(int id) {

		if (hiddenItems == null) {
			return null;
		}

		if (hiddenItems.size() == 0) {
			return null;
		}

		Component item = null;
		for (int i = 0; i < hiddenItems.size(); i++) {
			item = (Component) hiddenItems.elementAt(i);
			if (id == item.getId()) {
				break;
			}
			else {
				item = null;
			}
		}

		return item;

	}

	public void hideItem(int id) {
		Component item = findItem(id);
		if (item != null) {
			if (hiddenItems == null) {
				hiddenItems = new Vector(1, 1);
			}
			// The item moves to hiddenItems, so it is no longer drawn, measured or selectable. The
			// selection then resets to the first item.
			hiddenItems.addElement(item);
			items.removeElement(item);
		}
		else {
			return;
		}
		selectFirst();
	}

	/**
	 * Removes the id from both lists and drops hiddenItems once it is empty.
	 */
	public void removeItem(int id) {
		Component hiddenItem = findHiddenItem(id);
		Component item = findItem(id);
		if (hiddenItem != null) {
			hiddenItems.removeElement(hiddenItem);
		}
		if (item != null) {
			items.removeElement(item);
		}
		if (hiddenItems != null) {
			if (hiddenItems.isEmpty()) {
				hiddenItems = null;
			}
		}
		selectFirst();
	}

	private MenuPanel getSubMenu(int id) {
		if (subMenus == null) {
			return null;
		}
		if (subMenus.size() <= 0) {
			return null;
		}
		return (MenuPanel) subMenus.get(new Integer(id));
	}

	public void hideSubMenuItem(int menuId, int itemId) {
		MenuPanel subMenu = getSubMenu(menuId);
		if (subMenu != null) {
			subMenu.hideItem(itemId);
		}
	}

	public void removeSubMenu(int id) {
		subMenus.remove(new Integer(id));
	}

	final protected void handlePointer(int x, int y) {
		if (subMenu != null && subMenu.isActive()) {
			subMenu.handlePointer(x, y);
			return;
		}
		Component item = findItemAt(x, y);
		if (item != null) {
			// The first tap on an item only focuses it. A second tap on the same item is handled
			// as FIRE.
			if (focusedItem != null) {
				// a second tap on the same item acts like FIRE
				if (focusedItem.equals(item)) {
					selectedIndex = items.indexOf(item);
					handleKey(screen.getKeyCode(Canvas.FIRE));
					return;
				}
				else {
					focusedItem = item;
				}
			}
			else {
				focusedItem = item;
			}
			selectedIndex = items.indexOf(item);
			highlightSelected();
		}
		else {
			// A tap outside every item closes the panel only when it is an opened submenu.
			if (isOpened()) {
				deactivate();
			}
		}
		invalidate();
	}

	final private Component findItemAt(int x, int y) {
		if (items == null) {
			return null;
		}
		Component result = null;
		Component itemCheck = null;
		for (int i = 0; i < items.size(); i++) {
			itemCheck = (Component) items.elementAt(i);
			// The edges count as inside, so a point on the border between two items falls to the
			// earlier one.
			if ((itemCheck.getX() <= x) && (itemCheck.getY() <= y) && ((itemCheck.getX() + itemCheck.getWidth() >= x)) && (itemCheck.getY() + itemCheck.getHeight() >= y)) {
				result = itemCheck;
				return result;
			}
		}
		return result;
	}

}
