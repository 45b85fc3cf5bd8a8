package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The root widget of one dialog page, built by DialogParser.
 * - The id table: the custom controls the screen hands in, and the page's text areas by id.
 * - The focus order: the focusable groups, links, controls and editable text areas (ItemSelector);
 *   up/down move the focus, and scroll a page that is taller than its area.
 * - The view box the page is drawn for: the first setBounds scales the page to its area (unless the page has
 *   no viewBox) and puts the texts at their anchors; later calls only move it.
 * - The page-level actions (odp:go, redirect, ...), run when the screen resumes.
 */
public class DialogContext extends ItemSelector {
    private final Hashtable variables;
    private Vector actions;
    private Rect viewport = new Rect(0, 0, 240, 320);
    private boolean fitContent = false;
    private boolean scrollable = false;
    private boolean scaled = false;
    private int maxHeight = 0;
    private int scrollY = 0;
    /** The area given by the last setBounds. */
    private Rect view = null;

    public DialogContext() {
        this(new Hashtable());
    }

    public DialogContext(Hashtable variables) {
        this.variables = variables;
        super.setBounds(viewport);
    }

    /** The table of the page's controls and text areas by id. */
    public Hashtable getVariables() {
        return variables;
    }

    public Widget findChild(String id) {
        return (Widget) variables.get(id);
    }

    public void setActions(Vector actions) {
        this.actions = actions;
    }

    public Vector getActions() {
        return actions;
    }

    /** The view box of the page: the coordinates the page is drawn in, and the size it is scaled from. */
    public void setViewBox(Rect viewBox) {
        super.setBounds(viewBox);
    }

    /** The rectangle that lengths in per cent of the shapes are taken from. */
    public void setViewport(Rect viewport) {
        this.viewport = viewport;
    }

    public Rect getViewport() {
        return viewport;
    }

    /** Set for a page without a viewBox: it is shown at its size, and scrolls when it is taller than its area. */
    public void setFitContent(boolean fitContent) {
        this.fitContent = fitContent;
    }

    public boolean isUnscaled() {
        return fitContent;
    }

    /** The bottom of the page's content. */
    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Back to the top of the page when not expanded. */
    public void setExpanded(boolean expanded) {
        if (!expanded) {
            scrollY = 0;
        }
    }

    public void setSelectedIndex(int index) {
        select(index);
    }

    /** The screens call setActive(false) before they show a page: the page stays visible. */
    public void setActive(boolean b) {
    }

    public void setBounds(Rect area) {
        if (!scaled) {
            scaled = true;
            double s = DialogParser.computeScale(this, area);
            scale(s, s);
        }
        view = new Rect(area);
        super.setBounds(new Rect(area.x, area.y - scrollY, area.width, area.height + scrollY));
    }

    /** Where a sliding carousel paints the page it leaves. */
    public void setClipRect(Rect area) {
        setBounds(area);
    }

    public Rect getClipRect() {
        return getBounds();
    }

    public void scale(double sx, double sy) {
        super.scale(sx, sy);
        maxHeight = (int) (maxHeight * sy);
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof TextLabel) {
                TextLabel text = (TextLabel) children.elementAt(i);
                if ("middle".equals(text.getAnchor())) {
                    text.getPosition().posX -= text.getBounds().width / 2;
                } else if ("end".equals(text.getAnchor())) {
                    text.getPosition().posX -= text.getBounds().width;
                }
            }
        }
    }

    public boolean handleEvent(InputEvent event) {
        boolean consumed = super.handleEvent(event);
        int key = event.getKeyCode();
        if (scrollable && view != null && event.getType() == 1 && (key == -1 || key == -2)) {
            int target = scrollY;
            Widget selected = consumed ? getSelected() : null;
            if (selected == null) {
                target += key == -2 ? view.height / 4 : -view.height / 4;
            } else if (selected.getBounds().y < view.y) {
                target -= view.y - selected.getBounds().y;
            } else if (selected.getBounds().y + selected.getBounds().height > view.y + view.height) {
                target += selected.getBounds().y + selected.getBounds().height - view.y - view.height;
            }
            target = Math.max(0, Math.min(target, maxHeight - view.height));
            consumed = consumed || target != scrollY;
            scrollY = target;
            setBounds(view);
        }
        return consumed;
    }

    /** A tap on a focusable item selects and fires it. */
    public boolean handleTap(int x, int y) {
        Widget item = itemAt(x, y);
        if (item == null) {
            return false;
        }
        select(indexOf(item));
        return handleEvent(InputEvent.create(1, -5));
    }
}
