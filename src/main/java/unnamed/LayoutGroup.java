/*
 * A container widget that groups children and keeps the union of their bounds in childBounds. Each
 * added child has enabled2 cleared. Painting swaps the values of two optional choice settings
 * depending on whether the group is enabled, or fills a highlight when neither setting is present.
 * A key event with code -5 is passed to the widget named by label in the enclosing DialogContext,
 * and the listener is run. Scaling moves text labels by their anchor, then shifts and grows the
 * group so that it covers every child.
 */
package unnamed;

import java.util.Vector;

public class LayoutGroup extends Spacer {
	/**
	 * Null until the first addChild. After that it is the smallest rectangle holding each added
	 * child's bounds as they were when that child was added.
	 */
	public Rect childBounds = null;
	public Vector enclosing = null;
	private ChoiceSetting startCap = null;
	private ChoiceSetting endCap = null;
	private Vector listeners = new Vector();

	public LayoutGroup() {
		// The group itself starts with enabled2 cleared, like each child passed to addChild.
		enabled2 = false;
	}

	/**
	 * Walks up the parents until one is a DialogContext. Each parent in between is cast to Spacer,
	 * so an ancestor of any other type throws ClassCastException. When no DialogContext is found,
	 * the loop ends at a null parent and null is returned.
	 */
	public DialogContext getContainer() {
		Widget current = this;

		while (current.getParent() != null) {
			if (current.getParent() instanceof DialogContext) {
				return (DialogContext) current.getParent();
			} else {
				current = (Spacer) current.getParent();
			}
		}

		return (DialogContext) current.getParent();
	}

	public void addChild(Widget child) {
		child.setEnabled2(false);

		// The first child seeds the union with a copy of its own bounds.
		if (childBounds == null) {
			childBounds = new Rect(child.getBounds().x, child.getBounds().y,
					child.getBounds().width, child.getBounds().height);
		}

		// the union of the children's bounds
		int right = Math.max(childBounds.x + childBounds.width, child.getBounds().x + child.getBounds().width);
		// Right and bottom are taken before x and y can move, and width and height are then
		// measured from the new origin. Example: union (10,10,20,20) plus child (5,15,10,30) gives
		// right 30 and bottom 45, x becomes 5, y stays 10, and the result is width 25 and height
		// 35.
		int bottom = Math.max(childBounds.y + childBounds.height, child.getBounds().y + child.getBounds().height);

		if (child.getBounds().x < childBounds.x) {
			this.childBounds.x = child.getBounds().x;
		}

		if (child.getBounds().y < childBounds.y) {
			this.childBounds.y = child.getBounds().y;
		}

		this.childBounds.width = right - childBounds.x;
		this.childBounds.height = bottom - childBounds.y;

		super.addChild(child);
	}

	/**
	 * Needs setEnclosing to have run first, because enclosing starts null. Returns the single
	 * stored widget, or null when the vector is empty.
	 */
	public Spacer getEnclosing() {
		if (enclosing.size() > 0) {
			return (Spacer) enclosing.elementAt(0);
		} else {
			return null;
		}
	}

	/**
	 * Holds at most one widget: each call replaces the previous one.
	 */
	public void setEnclosing(Widget child) {
		if (enclosing == null) {
			enclosing = new Vector();
		} else {
			enclosing.removeAllElements();
		}

		enclosing.addElement(child);
	}

	public Rect getChildBounds() {
		return childBounds;
	}

	/**
	 * Each child moves by (1 - p) on each axis. Example: p=(11,6) moves a child at (20,20) to
	 * (10,15). The bounds origin is then set to match the new position.
	 */
	public void shiftChildren(Point p) {
		for (int i = 0; i < children.size(); i++) {
			Widget child = (Widget) children.elementAt(i);
			child.getPosition().posX -= p.posX - 1;
			child.getPosition().posY -= p.posY - 1;
			child.getBoundsField().x = child.getPosition().posX;
			child.getBoundsField().y = child.getPosition().posY;
		}
	}

	/**
	 * The current clip is saved and the clip is widened by a 2-pixel margin around the area, so
	 * the highlight fill drawn 2 pixels outside the bounds can show. The saved clip values are
	 * applied again after the children paint.
	 */
	public void paint(Graphics2 g, Rect clip) {
		Rect clipRegion = new Rect(g.getClipX(), g.getClipY(),
				g.getClipWidth(), g.getClipHeight());
		g.clipRect(clip.x - 2, clip.y - 2, clip.width + 4, clip.height + 4);

		// When enabled, the start cap is set to "none" and the end cap to "inline". When disabled,
		// the values are reversed. The highlight fill is drawn only when the group is enabled and
		// has neither cap.
		if (enabled) {

			if (startCap != null) {
				this.startCap.setValue("none");
			}

			if (endCap != null) {
				this.endCap.setValue("inline");
			}

			if (endCap == null && startCap == null) {
				g.setColor(0xFFFFF085);
				g.fillRect(bounds.x - 2, bounds.y - 2, bounds.width + 4,
						bounds.height + 4);
			}
		} else {

			if (startCap != null) {
				startCap.setValue("inline");
			}

			if (endCap != null) {
				endCap.setValue("none");
			}
		}

		super.paint(g, clip);

		g.clipRect(clipRegion.x, clipRegion.y, clipRegion.width,
				clipRegion.height);
	}

	/**
	 * Acts only on type 1 events with key code -5 while the group is both enabled and active. In
	 * that case it returns true, even when there is no label and no listener.
	 */
	public boolean handleEvent(InputEvent event) {
		boolean handled = false;

		if (enabled && active && event.getType() == 1) {
			if (event.getKeyCode() == -5) {
				if (label != null) {
					Widget p = getParent();
					// There is no null check while climbing, so a labelled group must have a
					// DialogContext ancestor.
					while (!(p instanceof DialogContext)) {
						p = p.getParent();
					}

					Widget labeled = ((DialogContext) p).findChild(label);
					if (labeled != null) {
						labeled.handleEvent(event);
					}
				}

				if (listener != null) {
					listener.execute(this);
				}

				handled = true;
			}
		}
		return handled;
	}

	public void setEndCap(ChoiceSetting endCap) {
		this.endCap = endCap;
	}

	public void setStartCap(ChoiceSetting startCap) {
		this.startCap = startCap;
	}

	public Vector getListeners() {
		return listeners;
	}

	public void addListener(ResourceRef listener) {
		listeners.addElement(listener);
	}

	/**
	 * Text labels anchored at "middle" or "end" are moved left by half or all of their width. dx
	 * and dy collect the most negative offset of any child lying left of or above the group
	 * origin. Example: with bounds.x 50 and a child at x 40, dx is -10. The group moves to x 40,
	 * and the child's position moves +10 to stay in place.
	 */
	public void scale(double sx, double sy) {
		super.scale(sx, sy);
		int dx = 0;
		int dy = 0;

		for (int i = 0; i < children.size(); i++) {
			Widget child = (Widget) children.elementAt(i);

			if (child instanceof TextLabel) {
				if (((TextLabel) child).getAnchor().equals("middle")) {
					child.getBounds().x -= child.getBounds().width / 2;
					Point p = child.getPosition();
					p.posX -= child.getBounds().width / 2;
					child.setPosition(p);
				} else if (((TextLabel) child).getAnchor().equals("end")) {
					child.getBounds().x -= child.getBounds().width;
					Point p = child.getPosition();
					p.posX -= child.getBounds().width;
					child.setPosition(p);
				}
			}

			if (child.getBounds().x < bounds.x) {
				dx = Math.min(dx, child.getBounds().x - bounds.x);
			}
			if (child.getBounds().y < bounds.y) {
				dy = Math.min(dy, child.getBounds().y - bounds.y);
			}
		}
		// Bounds move in both branches, but position moves only when the group has a parent.
		if (parent != null) {
			position.posX += dx;
			position.posY += dy;
			bounds.x += dx;
			bounds.y += dy;
		} else {
			bounds.x += dx;
			bounds.y += dy;
		}

		int right = bounds.x + bounds.width;
		int bottom = bounds.y + bounds.height;

		// Width and height grow to reach the far edge of every child, and never shrink below the
		// shifted bounds.
		for (int i = 0; i < children.size(); i++) {
			Widget child = (Widget) children.elementAt(i);

			child.setPosition(new Point(child.getPosition().posX - dx, child
					.getPosition().posY - dy));

			right = Math.max(right, child.getBounds().x + child.getBounds().width);
			bottom = Math.max(bottom, child.getBounds().y + child.getBounds().height);
		}

		bounds.width = right - bounds.x;
		bounds.height = bottom - bounds.y;
	}

	public ChoiceSetting getEndCap() {
		return endCap;
	}

	public ChoiceSetting getStartCap() {
		return startCap;
	}
}
