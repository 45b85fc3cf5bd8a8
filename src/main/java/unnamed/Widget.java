/*
 * Builds a tree of rectangular UI nodes: each child keeps a position relative to its parent, and
 * layoutChild turns that position into absolute bounds by adding the parent's origin, then
 * recurses downward. Painting, key handling, enabling, activation, size syncing and scaling all
 * walk the children vector depth first. Painting narrows the clip to each child's bounds, and key
 * events go to children in order until one consumes them, after which the widget's own listener
 * may fire. addChild sets the parent, lays the child out and copies this widget's active flag to
 * it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Widget extends Toggle {
    /**
     * Absolute rectangle on screen, recomputed by the parent's layoutChild from position and the
     * parent's origin.
     */
    public Rect bounds = null;

    /**
     * Offset from the parent's bounds origin; scale uses it directly as the origin when there is
     * no parent.
     */
    public Point position = null;

    public boolean enabled2 = true;

    public boolean interactive = true;

    public boolean focused = false;

    public Widget parent = null;

    public int backgroundColor = -1;

    public int selectedBackgroundColor = -1;

    public boolean useSelectedBackground = false;

    public Image icon = null;

    public boolean active = true;

    public Vector children = null;

    public String label = null;

    public MenuAction listener = null;

    public Widget() {
            bounds = new Rect();
            position = new Point(Point.ORIGIN);
            children = new Vector();
    }

    public void setBounds(Rect rect) {
            bounds.set(rect);
            // The rect's x and y are stored as the relative position, and the parent's layoutChild
            // then overwrites bounds.x and bounds.y with the absolute origin.
            position.posX = rect.x;
            position.posY = rect.y;

            if(parent != null) {
                    parent.layoutChild(this);
            }

            // Children are laid out last so they use this widget's final origin.
            layoutChildren();
    }

    public Rect getBounds() {
            return bounds;
    }

    public void setParent(Widget widget) {
            parent = widget;
    }

    public Widget getParent() {
            return parent;
    }

    public Vector getChildren() {
            return children;
    }

    public void setEnabled(boolean b) {
            super.setEnabled(b);

            // Recursion carries the flag to every descendant.
            for(int i = 0; i < children.size(); i++) {
                    ((Widget)children.elementAt(i)).setEnabled(b);
            }
    }

    public void setListener(MenuAction menuAction) {
            listener = menuAction;
    }

    public void onStateChanged() {
    }

    public void paint(Graphics2 g, Rect clip) {
            // Nothing is drawn when the clip misses this widget or is empty.
            if(clip.intersects(bounds) && !clip.isEmpty()) {
                    Object c = null;
                    // The fill happens only for a focused widget without an icon; it uses the
                    // selected color while enabled, the plain color otherwise, and covers only the
                    // clip.
                    if(bounds != null && focused && icon == null) {
                            g.setColor(isEnabled()? getSelectedBackgroundColor() : getBackgroundColor());
                            g.fillRect(clip.x, clip.y, clip.width, clip.height);
                    }

                    Enumeration i = children.elements();
                    while(i.hasMoreElements()) {
                            Widget widget = (Widget)i.nextElement();
                            // Inactive children and children outside the clip are skipped; each
                            // painted child receives a clip narrowed to its own bounds.
                            if(widget.active) {
                                    if(clip.intersects(widget.bounds)) {
                                            widget.paint(g, clip.intersection(widget.bounds));
                                            c = null;
                                    }
                            }
                    }
            }
    }

    public boolean handleEvent(InputEvent inputEvent) {
            int size = children.size();
            boolean consumed = false;
            // The switch has only a default branch, so every key code takes this path.
            switch(inputEvent.getKeyCode()) {
                    default:
                    // Children are offered the event in insertion order, and the loop stops at the
                    // first one that returns true.
                    for(int i = 0; i < size && !consumed; i++) {
                            consumed =((Widget)children.elementAt(i)).handleEvent(inputEvent);
                    }

                    // an unconsumed fire-key press on an interactive, active widget triggers its listener
                    if(!consumed && interactive && inputEvent.getType() == 1 && inputEvent.getKeyCode() == -5 && active && enabled) {
                            if(listener != null) {
                                    listener.execute(this);
                            }
                            // The key counts as consumed even when no listener is set.
                            return true;
                    } else {
                            return consumed;
                    }
            }
    }

    public void syncBounds() {
            // A widget with empty bounds takes its parent's width and height and keeps its x and
            // y; children are synced afterwards, so they see the inherited size.
            if(bounds != null && parent != null && bounds.isEmpty() && parent != null) {
                    bounds.width = parent.bounds.width;
                    bounds.height = parent.bounds.height;
            }

            for(int i = 0; i < children.size(); i++) {
                    ((Widget)children.elementAt(i)).syncBounds();
            }
    }

    public void setActive(boolean b) {
            active = b;

            // The listener is told on every call, even when the flag does not change, and before
            // the children are updated.
            if(listener != null) {
                    listener.execute(this, b);
            }

            for(int i = 0; i < children.size(); i++) {
                    ((Widget)children.elementAt(i)).setActive(b);
            }
    }

    public void setInteractive(boolean b) {
            // onStateChanged fires only on a real change and before the new value is stored, so it
            // still sees the old flag.
            if(interactive != b) {
                    onStateChanged();
            }
            interactive = b;
    }

    public boolean isInteractive() {
            return interactive;
    }

    public void setFocused(boolean b) {
            focused = b;
            // losing focus also clears enabled2
            enabled2 = (b)? enabled2 : false;
    }

    public int getBackgroundColor() {
            return backgroundColor;
    }

    public int getSelectedBackgroundColor() {
            // Falls back to the plain color unless useSelectedBackground is set; both colors
            // default to -1.
            return (useSelectedBackground)?selectedBackgroundColor:backgroundColor;
    }

    public Point getPosition() {
            return position;
    }

    public Rect getBoundsField() {
            return bounds;
    }

    public void setLabel(String _label) {
            label = _label;
    }

    public void setPosition(Point p) {
            position = p;
    }

    public void addChild(Widget widget) {
            // Null and duplicate children are ignored, so adding a child twice does not re-parent
            // it or lay it out again.
            if(widget != null && !children.contains(widget)) {
                    widget.setParent(this);
                    children.addElement(widget);
                    layoutChild(widget);
                    widget.setActive(active);
            }
    }

    public void layoutChild(Widget child) {
            if(child.bounds != null && bounds != null) {
                    // The absolute origin is the child's relative position plus this widget's
                    // origin; position (5,5) under bounds at (10,20) gives (15,25).
                    child.bounds.x = child.position.posX + bounds.x;
                    child.bounds.y = child.position.posY + bounds.y;

                    if(child instanceof Widget) {
                            child.layoutChildren();
                    }
            }
    }

    public void layoutChildren() {
            for(int i = 0; i < children.size(); i++) {
                    layoutChild((Widget)children.elementAt(i));
            }
    }

    public void setEnabled2(boolean b) {
            enabled2 = b;
    }

    public void scale(double scaleX, double scaleY) {
            // Scaling multiplies the relative position and truncates toward zero; a position of 15
            // scaled by 1.5 becomes 22.
            position.posX = (int)((double)position.posX * scaleX);
            position.posY = (int)((double)position.posY * scaleY);

            // The parent's bounds were already scaled by the parent's own call before it recursed,
            // so the child's absolute origin is built from the new values.
            if(parent != null) {
                    bounds.x = parent.bounds.x + position.posX;
                    bounds.y = parent.bounds.y + position.posY;
            } else {
                    bounds.x = position.posX;
                    bounds.y = position.posY;
            }

            // Width and height are scaled and truncated the same way, and the children are then
            // scaled with the same factors.
            bounds.width = (int)((double)bounds.width * scaleX);
            bounds.height = (int)((double)bounds.height * scaleY);

            for(int i = 0; i < children.size(); i++) {
                    ((Widget)children.elementAt(i)).scale(scaleX, scaleY);
            }
    }
}
