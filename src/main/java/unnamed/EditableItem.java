package unnamed;

/**
 * A promotion area pane of the home screen's track: a title bar in the category's
 * colours and, while it is the open pane, one of its content dialogs. Left and right
 * turn the pages, which also turn by themselves every display_interval seconds;
 * fire goes to the page, and so do up and down while the page has another item that way.
 */
public class EditableItem extends MenuItem {
    private final Command2 area;
    private ActionRouter pages;
    private int pageIndex;
    private long pageShown;

    public EditableItem(ItemMenu menu, Command2 area, int index) {
        super();
        this.area = area;
        this.index = index;
        background = TextUtil.loadImage("/titlebar/" + area.getTarget() + "_" + (index + 1) + "_full.png");
        if (background == null) background = TextUtil.loadImage("/titlebar/pink_" + (index + 1) + "_full.png");
        labelColor = ColorPalette.colorFor(area.getTarget(), index + 1);
        paneHeight = background.getHeight();
        showPage(0);
    }

    /** The pages' addresses (the area's content hrefs). */
    public String[] getPageUrls() {
        return area.getNames();
    }

    /** The pages' content ids. */
    public String[] getPageIds() {
        return area.getExtras();
    }

    public void setPages(ActionRouter pages) {
        this.pages = pages;
        showPage(0);
    }

    private void showPage(int page) {
        int count = getPageUrls() == null ? 0 : getPageUrls().length;
        if (count == 0) {
            label = area.getLabel();
            return;
        }
        pageIndex = (page % count + count) % count;
        pageShown = System.currentTimeMillis();
        String[] names = area.getValues();
        label = names != null && names[pageIndex] != null ? names[pageIndex] : area.getLabel();
        DialogContext dialog = currentPage();
        if (dialog != null) {
            dialog.setFocused(true);
            if (dialog.getChildren().size() > 0) {
                dialog.setSelectedIndex(0);
            }
        }
    }

    private DialogContext currentPage() {
        return pages == null || pages.getCount() == 0 ? null : pages.getPage(pageIndex);
    }

    public boolean handleKey(int key) {
        if (key == 1 || key == 2) {
            showPage(key == 1 ? pageIndex - 1 : pageIndex + 1);
            return true;
        }
        DialogContext dialog = currentPage();
        if ((key == 16 || key == 4 || key == 8) && dialog != null) {
            if (key != 16) pageShown = System.currentTimeMillis(); // a page moved in shows for its full time
            return dialog.handleEvent(InputEvent.create(1, key == 16 ? -5 : key == 4 ? -1 : -2));
        }
        return false;
    }

    /** A pane that gets the keys shows its page for its full time, as a page moved in does. */
    public void activate(final boolean b) {
        if (b) pageShown = System.currentTimeMillis();
        super.activate(b);
    }

    /** Asked before up moves on (MainScreenHost): no while the page has an item above. */
    public boolean canLeaveUp() {
        return currentPage() == null || currentPage().focusIndex == 0;
    }

    /** Asked before down moves on: no while the page has an item below. */
    public boolean canLeaveDown() {
        return currentPage() == null || currentPage().focusIndex >= currentPage().getItems().size() - 1;
    }

    public void draw(Graphics2 g) {
        int title = background.getHeight();
        DialogContext dialog = currentPage();
        if (!selected && dialog != null && paneHeight > title) {
            if (area.getPriority() > 0 && System.currentTimeMillis() - pageShown >= area.getPriority() * 1000L) {
                showPage(pageIndex + 1);
                dialog = currentPage();
            }
            Rect bounds = new Rect(screenX, screenY + title, paneWidth, paneHeight - title);
            Rect clip = DisplayUtil.getClip(g);
            DisplayUtil.setClip(bounds, g);
            if (dialog != null) {
                dialog.setBounds(bounds);
                dialog.paint(g, dialog.getBounds());
            }
            DisplayUtil.setClip(clip, g);
        }
        super.draw(g);
    }
}
