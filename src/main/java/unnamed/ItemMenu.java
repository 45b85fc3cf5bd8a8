/*
 * Builds a vertical menu of panes from a ListItem model and tracks which pane is selected.
 * setModel creates one MenuItem subtype per pane according to its kind, stacks the panes top to
 * bottom and adds them as children. advance and retreat move the selection, switch item activation
 * and queue slide animations on the parent Screen's scheduler. setModel must run before the
 * navigation methods, because they read items and selectedIndex without checking that items is
 * non-null. activationLogged is shared by retreat and activateCurrent, so only the first
 * activation of an editable item is logged for each menu.
 */
package unnamed;

import java.util.Vector;

public class ItemMenu extends Container
{

	private int contentY;
	public ListItem itemModel;
	public int selectedIndex;
	public MenuItem[] items;
	public static int menuStartY;
	private boolean activationLogged = false;

	public int getContentY()
	{
		return this.contentY;
	}

	public void setModel(ListItem model)
	{
		this.itemModel = model;

		if (model != null)
		{
			Vector panes = itemModel.getPanes();
			int y = 0;

			// The value is the screen height less margins of 26, 36 and 24, so a 320-pixel screen
			// gives 234. It is static, so every ItemMenu shares it and the latest setModel call
			// sets it.
			menuStartY = Screen.screenHeight - 26 - 36 - 24;

			// Adjust y starting position to factor in the bottom margin height.
			y -= Screen.centerY;
			// y is relative to the screen centre: with centerY 160, y starts at -160 + 62 = -98.
			y += 26 + 36;
			selectedIndex = 0;
			// Old children are removed before new panes are added, so repeated setModel calls do
			// not stack panes, and the selection goes back to the first pane.
			this.clearChildren();

			if (panes != null)
			{
				int count = panes.size();

				if (count > 0)
				{
					// items is only replaced when there is at least one pane. With null or empty
					// panes it keeps its previous array while the children are cleared.
					this.items = new MenuItem[ count ];
					this.contentY = menuStartY;

					// Add the items to the menu
					for (int i = 0; i < count; ++i)
					{
						Command2 item = (Command2) panes.elementAt(i);

						// Kind 0 becomes a search bar, 1 an editable item and 3 a URL bar. Every
						// other kind, including 2, becomes a plain MenuItem.
						switch (item.getKind())
						{
							case 0:
								this.items[ i ] = AddressBar.newSearchBar(item.getFirstName(), item.getTarget(), item.getValue(), item.getPayload(), i);
								break;
							case 1:
								this.items[ i ] = new EditableItem(this, item, i);
								break;
							case 3:
								this.items[ i ] = AddressBar.newUrlBar(item.getTarget(), i);
								break;
							default:
								this.items[ i ] = new MenuItem();
								break;
						}

						// After the loop contentY is menuStartY less the total content height, so
						// 234 with heights 40 and 60 gives 134.
						contentY -= ((this.items[ i ]).getContentHeight());
					}

					int size = panes.size();

					for (int i = 0; i < size; ++i)
					{
						(this.items[ i ]).setSelected((selectedIndex != i));

						int itemY;
						if (i == selectedIndex)
						{
							// Only the selected pane gets the height contentY plus its content
							// height; the other panes use their background height.
							itemY = this.contentY + (this.items[ i ]).getContentHeight();
						}
						else
						{
							itemY = (this.items[ i ]).getBackgroundHeight();
						}

						(this.items[ i ]).setPaneSize(Screen.screenWidth, itemY);
						(this.items[ i ]).setPos(-Screen.centerX << 8, y << 8);
						if (this.items[ i ] instanceof EditableItem)
						{
							EditableItem pane = (EditableItem)this.items[ i ];
							pane.setPages(new ActionRouter(pane.getPageUrls(), pane.getPageIds(), new Size(Screen.screenWidth, this.contentY + pane.getBackgroundHeight()), true));
						}
						// y grows by each pane's content height, so each pane sits directly below
						// the one before it.
						y += (this.items[ i ]).getContentHeight();
						this.addChild(this.items[ i ]);
					}
				}
			}
		}
	}

	public void focusCurrent()
	{
		if ((items != null) && (items[ selectedIndex ] != null))
		{
			(items[ selectedIndex ]).onHide(true);
		}
		if ((items != null) && (items[ selectedIndex ] == null))
		{
		}
	}

	public void blurCurrent()
	{
		if (items != null)
		{
			(items[ selectedIndex ]).onHide(false);
		}
	}

	public boolean selectNext()
	{
		return this.advance(true);
	}

	/**
	 * When the selection is not on the last item, the previous item is deactivated,
	 * onDeselect(true) is called on the new item, the new item is optionally activated, and false
	 * is returned. On the last item, the current item is deactivated and true is returned so the
	 * caller can move focus elsewhere.
	 */
	public boolean advance(boolean activateNext)
	{
		if (selectedIndex < items.length - 1)
		{
			MenuItem last = items[ selectedIndex ];
			++selectedIndex;

			MenuItem next = items[ selectedIndex ];

			last.activate(false);
			next.onDeselect(true);

			if (activateNext)
			{
				next.activate(true);
			}
			// only animate if both items are enabled
			if (next.isEnabled() && last.isEnabled())
			{
				// The parent must be a Screen. Tasks tagged with this menu are cancelled before
				// the new slide is queued under the same tag.
				TaskScheduler queue = ((Screen) this.getParent()).getEventQueue();
				queue.cancelFor(this);
				// previous selected, current selected, y start, forward
				queue.addWithTarget(new PaneSlideAnimation(last, next, contentY + last.getBackgroundHeight(), true), this);
			}
			return false;
		}
		else
		{
			activateCurrent(false);
			return true;
		}
	}

	public boolean selectPrevious()
	{
		return this.retreat(true);
	}

	/**
	 * Mirrors advance toward index 0 and calls onDeselect(false). It can also log the first
	 * activation of an editable item.
	 */
	public boolean retreat(boolean activateNext)
	{
		if (selectedIndex > 0)
		{
			MenuItem last = items[ selectedIndex ];
			--selectedIndex;

			MenuItem next = items[ selectedIndex ];

			last.activate(false);
			next.onDeselect(false);

			if (activateNext)
			{
				next.activate(true);
			}
			// Log the first activation of an editable item.
			if (activateNext && (next instanceof EditableItem) && !activationLogged)
			{
				activationLogged = true;
				ServiceLocator.getInstance().getFwService().getEventCounter().logActivateCategory(this.itemModel.getValue());
			}
			if (next.isEnabled() && last.isEnabled())
			{
				TaskScheduler queue = ((Screen) this.getParent()).getEventQueue();
				queue.cancelFor(this);
				queue.addWithTarget(new PaneSlideAnimation(last, next, contentY + last.getBackgroundHeight(), false), this);
			}
			else if (selectedIndex > 0 && !last.isEnabled() && next.isEnabled() && next.isSelected())
			{
				// look up the chain... if it's enabled.
				if (items[ selectedIndex - 1 ].isEnabled() && !items[ selectedIndex - 1 ].isSelected())
				{
					// This runs only when the item just left is disabled and the new item is
					// enabled and selected. The slide then starts from the enabled, unselected
					// item above it, going forward.
					TaskScheduler queue = ((Screen) this.getParent()).getEventQueue();
					queue.cancelFor(this);
					queue.addWithTarget(new PaneSlideAnimation(items[ selectedIndex - 1 ], next, contentY +  (items[ selectedIndex - 1 ]).getBackgroundHeight(), true), this);
				}
			}
			return false;
		}
		else
		{
			activateCurrent(false);
			return true;
		}
	}

	public MenuItem getCurrentItem()
	{
		if (items != null)
		{
			return items[ selectedIndex ];
		}

		return null;
	}

	public void activateCurrent(boolean selected)
	{
		// The bounds checks make this a no-op when items is null or selectedIndex is out of range.
		if ((items != null) && (selectedIndex > -1) && (selectedIndex < items.length) && (items[ selectedIndex ] != null))
		{
			if (selected && (items[ selectedIndex ] instanceof EditableItem) && !activationLogged)
			{
				activationLogged = true;
				ServiceLocator.getInstance().getFwService().getEventCounter().logActivateCategory(this.itemModel.getValue());
			}
			(items[ selectedIndex ]).activate(selected);
		}
	}

	public boolean isAtEnd()
	{
		// This is true only on the last index, and only when that item allows leaving downward. A
		// null items array gives false.
		return (items != null) && (items[ selectedIndex ].canLeaveDown()) && (selectedIndex + 1 == items.length);
	}

	public boolean isAtStart()
	{
		return (items != null) && (items[ selectedIndex ].canLeaveUp()) && (selectedIndex == 0);
	}
}
