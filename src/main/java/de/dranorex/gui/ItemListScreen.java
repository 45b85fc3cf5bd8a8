/*
 * Holds a vertical list of Component items on a full-screen MIDP Canvas, and lays out, scrolls,
 * selects and draws them in one of three modes: a normal full-screen list, a submenu panel drawn
 * over a parent screen, or a popup panel. Items whose isVisible() is false form a fixed header
 * strip. The other items form a body that is shifted up by scrollOffset. On each frame, paint
 * checks the size through onSizeChanged, then runs layoutContent to set the view rectangle and
 * recalculateLayout to set every item's Y. Key presses pass through handleKeyAction (key mapper,
 * then the selected item) before moveSelection changes the selection or scrolls. Pointer events
 * either drag-scroll or select and dispatch the item that was tapped. Size queries and repaint
 * requests go to a ScreenHost when one is set.
 */
package de.dranorex.gui;

import de.dranorex.event.KeyListener;
import de.dranorex.event.KeyMapper;
import de.dranorex.misc.GraphicsUtil;
import de.ixmevo.BaseScreen;
import de.ixmevo.EbayScreen;
import de.ixmevo.KeyForwardingMenu;
import de.ixmevo.PopupScreen;
import de.ixmevo.ScreenHost;
import de.ixmevo.misc.AppState;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Setting subMenuMode requires the instance to be a KeyForwardingMenu, and setting popupMode
 * requires it to be a PopupScreen, because the layout, paint and pointer code cast this to those
 * types.
 */
public class ItemListScreen extends Canvas
{    

    /** Set while the pointer is being dragged **/
    private boolean pointerDragged = false;
    /**
     * Latest pointer position. It is reset on every press and moved on every drag.
     */
    private TouchPoint dragPoint = null;
    /**
     * Position where the pointer last went down. isDragging measures vertical travel from this
     * point.
     */
    private TouchPoint pressPoint = null;
    /**
     * Previous drag position. Each drag step scrolls by the difference between dragPoint and this
     * point, then moves this point along.
     */
    private TouchPoint lastPoint = null;

    /** Sub header graphics **/
    public Group headerItem = null;

    /**
     * Shared palette for the loading overlay, the popup background and the popup scrollbar. The
     * values are static, so a change affects every instance.
     */
    public static int colorDark = 0x336601;
    public static int colorLight = 0x9AE411;
    public static int colorAccent = 0xBDCFDC;

    /**
     * When true, this object is drawn and laid out as a PopupScreen over its parent. subMenuMode
     * is checked first, so it wins if both flags are set.
     */
    public boolean popupMode = false;
    public boolean subMenuMode = false;
    public boolean showEbay = false;
    /**
     * Left edge of the popup panel. layoutContent also uses it to cap the popup width so that
     * popupX + width stays within screenWidth.
     */
    public int popupX = 0;
    /**
     * Space kept free below the popup panel. It raises baseY in paint and shifts the visibility
     * window in isItemVisible.
     */
    public int popupBottomGap = 0;
    public MenuPanel popupMenu = null;
    public Group bottomBar = null;
    /**
     * Subtracted from viewHeight in normal mode, but only when bottomItem is non-null.
     */
    public int bottomBarHeight = 0;
    /**
     * Tiled across the whole screen after the list is drawn, and only when the display reports
     * more than two alpha levels.
     */
    public Image maskImage = null;
    
    private boolean scrollable = true;

    protected Image iconImage = null;
    protected TextItem labelItem = null;
    public TextItem loadingLabel;

    /**
     * Static and rewritten by every layoutContent call, so it holds the size of whichever screen
     * was laid out last.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The four view fields are outputs of layoutContent and are recomputed before each paint. They
     * describe the rectangle the list occupies in the current mode.
     */
    public int contentWidth = 0;
    public int viewHeight = 0;
    public int viewTop;
    public int viewLeft;

    public TextItem leftSoftKey = null;
    public TextItem rightSoftKey = null;

    /**
     * When set, paint returns at once and draws nothing, not even the background.
     */
    public boolean paused;
    /**
     * Set to true when paint starts. The normal-mode branch clears it in its finally block.
     */
    public static boolean painting;
    static boolean disposed;

    /**
     * Set by onSizeChanged. When true at the end of a normal-mode paint, the selected item is
     * scrolled into view and paint runs once more.
     */
    boolean sizeChanged = false;

    private int lastKeyCode = -1;

    /**
     * When non-null, getWidth, getHeight, requestRepaint and repaintRegion answer from or forward
     * to this host instead of the Canvas itself.
     */
    private ScreenHost host = null;
    /**
     * Must be assigned before a normal-mode paint while maskImage is set, because its
     * numAlphaLevels() is read there.
     */
    public static Display display;

    /**
     * Receives LEFT/RIGHT game actions in keyPressed whenever it is not also the selected item.
     */
    private LayoutContainer focusItem;

    public Vector items;

    /**
     * Index into items of the highlighted entry. paint passes index == selectedIndex as the
     * highlight flag to draw.
     */
    public int selectedIndex;
    /**
     * Index that was selected before the last move. paint still draws that item even when it lies
     * outside the view, so its un-highlighted state gets painted.
     */
    public int previousIndex;

    private int backgroundColor;
    /**
     * Pixels by which the body is shifted up. Normal-mode paint clamps it to the range 0 to
     * contentHeight - viewHeight, and uses 0 when the content fits.
     */
    public int scrollOffset;

    public int padding = 5;
    public int spacing = 10;

    /**
     * Default view origin, set to 10 and 0 by the static initializer. Submenu mode replaces the
     * left value with 4, and popup mode computes its own top.
     */
    public static int leftMargin;
    public static int topMargin;

    boolean showSoftKeys = true;

    /** Total height of all items **/
    private int contentHeight;
    /**
     * Sum of height + offsetY of every item whose isVisible() is false, computed by
     * recalculateLayout. The body area and the scrollbar start below this strip.
     */
    public int headerHeight;

    /**
     * popupContentHeight is the stacked item height plus 10. popupHeight is the panel height after
     * capping. Both are set by layoutContent in popup mode.
     */
    private int popupContentHeight = 0;
    private int popupHeight = 0;

    /**
     * Drawn pinned to the bottom edge after the list. Its height shortens the usable area in
     * ensureItemVisible, and its text width limits the soft-key labels.
     */
    public Component bottomItem = null;
    public final short alignStart = 1;
    public final short alignEnd = 2;
    /**
     * Selects a case in the switch that draws bottomItem. A value other than the two constants
     * leaves bottomItem undrawn.
     */
    public short bottomAlign = alignStart;

    /** Item that has a selection **/
    public Component selectedItem;

    /**
     * May stay null. The mapped action is then 0, and the selected item decides the action itself.
     */
    private KeyMapper keyMapper;
    private KeyListener keyListener;

    public boolean locked = false;

    public ContentPanel overlay;

    /**
     * layoutContent runs immediately, so the new mode's view rectangle is in place before the next
     * paint.
     */
    public void setSubMenuMode(boolean mode)
    {
        this.subMenuMode = mode;
        layoutContent();
    }

    /**
     * When false, normal mode skips the scrollbar and pointer drags no longer scroll. Key
     * navigation still scrolls through moveSelection.
     */
    public void setScrollable(boolean scrollable)
    {
        this.scrollable = scrollable;
    }

    /**
     * Switches to full-screen mode and starts with an empty item vector that grows one slot at a
     * time. The soft keys and loading label are built inside a try block that catches any
     * Throwable, so construction always completes, even if some of those fields end up null.
     */
    public ItemListScreen(int backgroundColor)
    {
        super();
        this.setFullScreenMode(true);
        this.setItems(new Vector(0, 1));
        this.backgroundColor = backgroundColor;

        String loadingText = "loading";

        try
        {
            // Runs first so the static screenWidth is filled from the real canvas width before the
            // loading label width is derived from it.
            layoutContent();
            this.leftSoftKey = new TextItem("", 0,
                                            -1,
                                            BaseScreen.boldFont);
            this.rightSoftKey = new TextItem("", 0,
                                             -1,
                                             BaseScreen.boldFont);
            this.leftSoftKey.setSingleLine(true);
            this.rightSoftKey.setSingleLine(true);
            // The label width is two thirds of screenWidth minus 6. For example, 240 gives 240 / 6
            // * 4 - 6 = 154.
            this.loadingLabel = new TextItem(loadingText, 0,
                                             -1,
                                             BaseScreen.plainFont,
                                             (ItemListScreen.screenWidth / 6 * 4) - 6);
            this.loadingLabel.setAlignment(2);
        }
        catch (final Throwable t)
        {

        }
    }

    /**
     * The first selectable item added becomes the selection, at its index.
     */
    public final void addItem(Component item)
    {
        this.getItems().addElement(item);

        if (this.selectedItem == null && item.isSelectable())
        {
            this.selectedItem = item;
            selectedIndex = this.getItems().size() - 1;
        }

        // While the screen is shown, the new item is positioned at once by appending it below the
        // running contentHeight. For example, contentHeight 100 with offsetY 4 and height 20 gives
        // y 104 and a new contentHeight of 124. When the screen is not shown, recalculateLayout
        // places it on the next paint.
        if (this.isShown())
        {
            item.setY(this.contentHeight + item.getOffsetY());
            this.contentHeight += item.getOffsetY() + item.getHeight();
        }
    }

    /**
     * Stores the offsets before addItem, because addItem reads offsetY to place the item.
     */
    public final void addItemAt(Component item, int x, int y)
    {
        item.setOffsetX(x);
        item.setOffsetY(y);
        addItem(item);
    }

    /**
     * Removes the first matching element. Every removal resets the scroll to the top and moves the
     * selection to the first selectable item.
     */
    public final void removeItem(Component item)
    {
        this.getItems().removeElement(item);
        this.resetSelection();
    }

    /**
     * Removes every item whose id is at least firstId, wherever it sits in the list.
     */
    public void removeItemsFrom(final int firstId)
    {
        if (!this.getItems().isEmpty())
        {
            for (int i = 0; i < this.getItems().size(); i++)
            {
                final Component item = (Component)this.getItems().elementAt(i);
                if (item.getId() >= firstId)
                {
                    this.removeItem(item);
                    // Steps the index back because removal shifts the next element into slot i.
                    // Without this, each item directly after a removed one would be skipped.
                    i--;
                }
            }
        }
    }

    public ScreenHost getHost()
    {
        return host;
    }

    /**
     * Draws in submenu, popup or normal mode. Each branch recomputes the layout, draws the header
     * items in their own clip and the body items shifted by scrollOffset, and then draws the
     * overlays on top.
     */
    public void paint(Graphics g)
    {
        if (paused)
            return;
        if (disposed)
            return;

        painting = true;

        // Runs before any layout so that item sizes and the view rectangle already match the
        // current canvas size.
        onSizeChanged(this.getWidth(), this.getHeight());

        if (subMenuMode)
        {
            ((KeyForwardingMenu)this).parent.paint(g);
            // The parent paints first, so the submenu panel appears over the parent's screen.
            this.recalculateLayout();
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            this.layoutContent();
            g.setColor(0x808080);
            g.setClip(this.viewLeft,
                      (this.viewTop),
                      (this.contentWidth),
                      (this.viewHeight + 3));

            GraphicsUtil.fillPanel(
               g,
               this.viewLeft,
                       this.viewTop,
                       this.contentWidth,
                       this.viewHeight + 15,
                       20,
                       EbayScreen.colorButton,
                       0xffffff,
                       0xffffff,
                       200
            );

             g.setColor(0x000000);
                         g.drawRoundRect(this.viewLeft,
                            this.viewTop,
                            this.contentWidth - 1,
                            this.viewHeight + 15,
                            20,
                            20
                 );

            // Items stack from two pixels below the panel top. Each one advances the running Y by
            // height + offsetY.
            int itemY = this.viewTop + 2;

            for (int index = 0; index < this.getItems().size(); index++)
            {
                final Component item = (Component)this.getItems().elementAt(index);
                if (!item.isVisible())
                {
                    g.setClip(this
                      .viewLeft,
                      this.viewTop,
                      this.contentWidth,
                      (this.viewTop + 1) + this.headerHeight);

                    // An item is drawn if its top edge lies in the clip, its bottom edge lies in
                    // the clip, or it spans the whole clip. Items fully outside are skipped.
                    if ((itemY >= g.getClipY() && itemY <= g.getClipY()
                                                  + g.getClipHeight()) ||
                        (itemY + item.getHeight() + item.getOffsetY() >= g.getClipY()
                         && itemY + item.getHeight() + item.getOffsetY() <= g.getClipY()
                            + g.getClipHeight()) ||
                        (itemY < g.getClipY() && itemY + item.getHeight() + item.getOffsetY()
                                                 > g.getClipY() + g.getClipHeight()))
                    {
                        item.draw(this, g, this.viewLeft + item.getOffsetX(),
                                   itemY + item.getOffsetY(), index == this.selectedIndex);
                    }
                }
                else
                {
                    g.setClip(
                         this.viewLeft,
                         this.headerHeight + 2,
                         this.contentWidth,
                         this.viewHeight - this.headerHeight + this.viewTop);

                    // Skips body items that are scrolled fully out of the panel. The selected item
                    // and the previously selected item are always drawn so that their highlight
                    // state stays current.
                    if ( (itemY - this.scrollOffset +
                          item.getHeight()
                          > 0 &&
                          itemY - this.scrollOffset <= this.viewHeight + this.viewTop)  ||
                          (index == this.selectedIndex) ||
                         (index == this.previousIndex &&
                          item.isVisible()))
                    {
                        int scrolledY = itemY - scrollOffset;

                        if ((scrolledY >= g.getClipY() && scrolledY <= g.getClipY()
                                                      + g.getClipHeight()) ||
                            (scrolledY + item.getHeight() + item.getOffsetY() >= g.getClipY()
                             && scrolledY + item.getHeight()
                                + item.getOffsetY() <= g.getClipY() + g.getClipHeight()) ||
                            (scrolledY < g.getClipY() && scrolledY
                             + item.getHeight() + item.getOffsetY() > g.getClipY() +
                             g.getClipHeight()))
                        {
                            // The x position is the clip's x, which the preceding setClip set to
                            // viewLeft, plus the item's own offset.
                            item.draw(this, g, g.getClipX() + item.getOffsetX(), scrolledY +
                            item.getOffsetY(), index == this.selectedIndex);
                        }
                    }
                }
                itemY += item.getHeight() + item.getOffsetY();
            }

            int totalHeight = itemY - this.scrollOffset;

            // The scrollbar appears only when the items are taller than the panel area below the
            // header.
            if (this.contentHeight > this.viewHeight -
                headerHeight)
            {
                this.drawScrollbar(g);
            }

            if (showSoftKeys)
            {
                this.drawSoftKeys(g);
            }

            // The bottom item comes from the parent screen, because the submenu covers the
            // parent's lower edge.
            final Component bottomItem = ((KeyForwardingMenu)this).
                                         parent.bottomItem;
            if (bottomItem != null)
            {
                bottomItem.draw(this, g, 0, this.getHeight() -
                bottomItem.getHeight(), false);
            }

            if (this.popupMenu != null && this.popupMenu.isActive())
            {
                this.popupMenu.draw(this, g, 0, 0, false);
            }
        }
        else if (this.popupMode)
        {
            ((PopupScreen)this).parent.paint(g);
            this.layoutContent();
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(ItemListScreen.colorDark);
            // The panel sits 20 pixels plus popupBottomGap above the screen bottom. For example,
            // height 320, popupHeight 160 and gap 0 give baseY 140.
            final int baseY = this.getHeight() - this.popupHeight -
                              20 - this.popupBottomGap;

            GraphicsUtil.fillPanel(
                g,
                this.popupX + 2,
                baseY,
                this.contentWidth,
                popupHeight,
                20,
                EbayScreen.colorTabOff,
                EbayScreen.colorRowAlt,
                EbayScreen.colorRowAlt,
                200
            );
            g.setColor(0x000000);
            g.drawRect(this.popupX + 2, baseY, this.contentWidth, popupHeight);

            g.setClip(this.popupX + 2, baseY, this.contentWidth - 4, popupHeight);

            int listY = baseY;
            // Popup rows stack by height alone, with offsetY ignored, and no gap is added between
            // them.
            int rowGap = 0;
            final int listLimit = this.getItems().size();

            for (int index = 0; index < listLimit; index++)
            {
                final Component item = (Component)this.getItems().elementAt(index);

                // The visibility test keeps a 10-pixel margin at the bottom of the popup view.
                // Selected and previously selected rows are always drawn.
                if ((listY - this.scrollOffset +
                     item.getHeight()
                     > 0 &&
                     listY - this.scrollOffset <= this.viewHeight + this.viewTop - 10) ||
                    (index == this.selectedIndex) ||
                    (index == this.previousIndex &&
                     item.isVisible()))
                {
                    int itemY = listY - this.scrollOffset;

                    if ((itemY >= g.getClipY() && itemY <= g.getClipY()
                                                 + g.getClipHeight()) ||
                        (itemY + item.getHeight() + item.getOffsetY() >= g.getClipY()
                         && itemY + item.getHeight() + item.getOffsetY()
                            <= g.getClipY() + g.getClipHeight()) ||
                        (itemY < g.getClipY()
                         && itemY + item.getHeight() + item.getOffsetY()
                            > g.getClipY() + g.getClipHeight()))
                    {
                        item.draw(this, g, this.popupX + 2 + item.getOffsetX(), itemY,
                                   index == this.selectedIndex);
                    }
                }

                listY += item.getHeight() + rowGap;
            }

            int totalHeight = listY - this.scrollOffset;

            if (this.popupContentHeight > this.viewHeight)
            {
                this.drawScrollbar(g);
            }
        }
        else
        {
            int listY;

            // Unlike submenu mode, layoutContent runs before recalculateLayout here, so item Y
            // positions use this frame's viewTop.
            this.layoutContent();

            try
            {
                this.recalculateLayout();

                if (this.contentHeight > this.viewHeight &&
                    this.scrollOffset >= 0)
                {
                    // Clamps the offset so that the last item ends at the view bottom. For
                    // example, contentHeight 500, viewHeight 300 and offset 260 become 200. A
                    // negative offset also falls into the else branch and becomes 0.
                    if (this.scrollOffset > this.contentHeight - this.viewHeight)
                        this.scrollOffset = this.contentHeight - this.viewHeight;
                }
                else
                {
                    this.scrollOffset = 0;
                }

                // clear screen
                g.setColor(this.backgroundColor);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                g.fillRect(0, 0, this.getWidth(), this.getHeight());

                listY = this.viewTop;
                final int listSize = this.getItems().size();

                // Header items are clipped to the header strip at viewTop and are not shifted by
                // the scroll. Body items are clipped below the header and drawn at their scrolled
                // Y.
                for (int index = 0; index < listSize; index++)
                {
                    final Component item = (Component)this.getItems().elementAt(index);

                    if (!item.isVisible())
                    {
                        // draw header
                        g.setClip(0, this.viewTop, this.getWidth(), this.headerHeight);

                        if ((listY >= g.getClipY() && listY <= g.getClipY() +
                             g.getClipHeight()) ||
                             (listY + item.getHeight() + item.getOffsetY() >= g.getClipY() &&
                                 listY + item.getHeight() + item.getOffsetY()
                               <= g.getClipY() + g.getClipHeight()) ||
                             (listY < g.getClipY() && listY +
                                 item.getHeight() + item.getOffsetY() > g.getClipY() +
                               g.getClipHeight()))
                           {
                           item.draw(this, g, 0 + item.getOffsetX(),
                                    listY + item.getOffsetY(), index == this.selectedIndex);
                           }
                    }
                    else
                    {
                        // draw body
                        g.setClip(0, this.headerHeight, this.getWidth(), this.viewHeight);

                        // Skips body items scrolled fully out of view, except the selected and
                        // previous items.
                        if ((listY - this.scrollOffset + item.getHeight() > 0 &&
                             listY - this.scrollOffset <= this.viewHeight) ||
                            ( index == this.selectedIndex ) ||
                            (index == this.previousIndex &&
                             item.isVisible()))
                             {
                             int itemY = listY - this.scrollOffset;

                             if ((itemY >= g.getClipY() && itemY <= g.getClipY() +
                                  g.getClipHeight()) ||
                                 (itemY + item.getHeight() + item.getOffsetY() >= g.getClipY() &&
                                  itemY + item.getHeight() + item.getOffsetY()
                                  <= g.getClipY() + g.getClipHeight()) ||
                                 (itemY < g.getClipY() && itemY +
                                  item.getHeight() + item.getOffsetY() > g.getClipY() +
                                  g.getClipHeight()))
                                  {
                                  item.draw(this, g, 0 + item.getOffsetX(),
                                           itemY + item.getOffsetY(), index == this.selectedIndex);
                                  }
                          }
                    }
                    // The running Y advances by height + offsetY for header and body items alike,
                    // matching how recalculateLayout sums contentHeight.
                    listY += item.getHeight() + item.getOffsetY();
                }

                // The full clip is restored so that the overlays below can draw anywhere. They
                // draw in order, each on top of the last: scrollbar, loading box, alert badge,
                // mask, bottom bar, popup menu, bottom item, soft keys.
                g.setClip(0, 0, this.getWidth(), this.getHeight());

                if (scrollable && this.contentHeight > this.viewHeight)
                {
                    this.drawScrollbar(g);
                }

                if (AppState.loading)
                {
                    this.drawLoadingOverlay(g);
                }

                if (this instanceof EbayScreen)
                {
                    if (AppState.alertCount > 0)
                    {
                        int overlayY;
                        int overlayWidth;
                        final String pageText = " " + AppState.alertCount;
                        overlayWidth = BaseScreen.boldFont.stringWidth(pageText) + 5;
                        // Centers the icon vertically on the logo height. For example, a logo 40
                        // high and an icon 20 high give overlayY 10. The icon sits directly left
                        // of the count text at the right edge.
                        overlayY = (BaseScreen.midlet.logoImage.getHeight()
                                    - (this.iconImage == null ? 0 : this.iconImage.getHeight())) / 2;

                        if (this.iconImage != null)
                        {
                            g.drawImage(this.iconImage, ItemListScreen.screenWidth - this.iconImage.getWidth() - overlayWidth,
                                        overlayY, Graphics.TOP | Graphics.LEFT);
                        }

                        g.setFont(BaseScreen.boldFont);
                        g.setColor(0);
                        g
                          .drawString(pageText,
                            ItemListScreen.screenWidth - overlayWidth,
                            overlayY,
                            Graphics.TOP | Graphics.LEFT);
                    }
                }

                if (maskImage != null && ItemListScreen.display.numAlphaLevels() > 2)
                {
                    // Two extra columns and rows cover the partial tiles at the edges. For
                    // example, a width of 240 and a tile 50 wide give 240 / 50 + 2 = 6 columns.
                    for (int x = 0; x < ItemListScreen.screenWidth / maskImage.getWidth() + 2; x++)
                    {
                        for (int y = 0; y < ItemListScreen.screenHeight / maskImage
                          .getHeight() + 2; y++)
                        {
                            g.drawImage(maskImage, x * maskImage.getWidth(), y * maskImage
                              .getHeight(), 0);
                        }
                    }
                }

                if (bottomBar != null)
                {
                    // The bar's bottom edge is aligned with the screen bottom, shifted by its own
                    // offsets.
                    bottomBar.draw(this, g, bottomBar.getOffsetX(),
                    bottomBar.getOffsetY() +
                         this.getHeight() -
                         bottomBar.getHeight(), false);
                }

                if (this.popupMenu != null && this.popupMenu.isActive())
                {
                    this.popupMenu.draw(this, g, 0, 0, false);
                }

                if (this.bottomItem != null)
                {
                    switch (this.bottomAlign)
                    {
                        case alignStart:
                            this.bottomItem.draw(this, g, 0, this.getHeight() -
                            this.bottomItem.getHeight(), false);
                            break;
                        case alignEnd:
                            this.bottomItem.draw(this, g, 0, this.getHeight() -
                            this.bottomItem.getHeight(), false);
                            break;
                        default:
                            break;
                    }
                }

                if (this.showSoftKeys)
                {
                    this.drawSoftKeys(g);
                }

                // The repeated paint calls onSizeChanged again with the same size. sizeChanged
                // then becomes false, so the recursion ends after one extra pass.
                if (this.sizeChanged)
                {
                    this.ensureItemVisible(this.getSelectedItem());
                    this.paint(g);
                }

            }
            catch (final Exception ex)
            {

            }
            finally
            {
                painting = false;
            }
        }
    }

    /**
     * Reports the host's height when a host is set, so all layout follows the host's size rather
     * than the Canvas's own.
     */
    public int getHeight()
    {
        if (this.host != null)
        {
            return this.host.getHeight();
        }
        return super.getHeight();
    }

    public int getWidth()
    {
        if (this.host != null)
        {
            return this.host.getWidth();
        }
        return super.getWidth();
    }

    /**
     * Loads the mask tile from the /mask.png resource. If loading throws, maskImage keeps its
     * previous value. Either way a repaint is requested.
     */
    public void setMaskEnabled(boolean enabled)
    {
        if (enabled)
        {
            try
            {
                maskImage = Image.createImage(this.getClass()
                                                  .getResourceAsStream("/mask.png"));
            }
            catch (final Throwable th)
            {

            }
        }
        else
        {
            maskImage = null;
        }
        requestRepaint();
    }

    /**
     * Calculates the available space for the content within the screen
     */
    public void layoutContent()
    {
        // Writes the static screen size from the current dimensions. Other instances and the
        // static drawing helpers read these values.
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        int left = ItemListScreen.leftMargin;
        int top = ItemListScreen.topMargin;
        int height;
        int width;

        if (this.subMenuMode)
        {
            // Submenu panels take 70 percent of the height and the full width less 8. For example,
            // a height of 320 gives 224. A positive menuHeight overrides the 70 percent.
            height = this.getHeight() * 70 / 100;
            width = this.getWidth() - 8;

            if (((KeyForwardingMenu)this).menuHeight > 0)
            {
                height = ((KeyForwardingMenu)this).menuHeight;
            }

            // The panel is pushed to the bottom edge, then raised above the parent's bottom item
            // plus 2 pixels.
            top = this.getHeight() - height;

            if (((KeyForwardingMenu)this).parent.bottomItem != null)
            {
                top -= ((KeyForwardingMenu)this).parent.bottomItem.getHeight() + 2;
            }

            left = 4;
        }
        else if (this.popupMode)
        {
            this.popupContentHeight = 0;
            // Popups start at half the screen height and half the width plus 4. They widen to the
            // widest TextItem preferred width, capped so the panel does not run past the right
            // edge.
            this.popupHeight = this.getHeight() / 2;
            height = this.popupHeight;
            width = ItemListScreen.screenWidth / 2 + 4;

            for (int index = 0; index < this.getItems().size(); index++)
            {
                final Component item = (Component)this.getItems().elementAt(index);

                popupContentHeight += item.getHeight();

                if (item instanceof TextItem)
                {
                    final TextItem txt = (TextItem)item;

                    if ((((TextItem)item).getPreferredWidth() > width))
                    {
                        width = (((TextItem)item).getPreferredWidth());

                        if (width + popupX > ItemListScreen.screenWidth)
                        {
                            width = ItemListScreen.screenWidth - popupX;
                        }
                    }
                }
            }
            // Ten pixels of slack are added to the summed item heights before comparing with the
            // panel height.
            popupContentHeight += 10;
            if (popupContentHeight > height)
            {
                // A panel taller than its starting height grows to fit the content, but only up to
                // 92 percent of the width. For example, a width of 240 caps it at 220.
                final int maxHeight = this.getWidth() * 92 / 100;
                height = popupContentHeight;
                if (height > maxHeight)
                {
                    height = maxHeight;
                }
            }
            this.popupHeight = height;
            // In popup mode contentHeight is replaced by the popup content height, so scroll
            // limits elsewhere use the popup's own extent.
            this.contentHeight = popupContentHeight;
            top = this.getHeight() - height - this.popupBottomGap;
        }
        else
        {
            width = this.getWidth();
            height = this.getHeight();

            // Normal mode reserves bottomBarHeight only when a bottom item exists.
            if (this.bottomItem != null)
            {
                height -= this.bottomBarHeight;
            }
        }

        this.contentWidth = width;
        this.viewHeight = height;
        this.viewTop = top;
        this.viewLeft = left;
    }

    /**
     * Draws the left key at the bottom-left and the right key at the bottom-right. Each label is
     * shortened to fit beside any text shown by bottomItem.
     */
    public void drawSoftKeys(Graphics g)
    {
        if (this.leftSoftKey != null)
        {
            TextItem tx = null;

            // By default each key may use a third of the width. If bottomItem is a TextItem, a key
            // may instead use half of the space left beside that text, minus 3. For example, a
            // width of 240 and text 100 wide give (240 - 100) / 2 - 3 = 67.
            int maxWidth = this.getWidth() / 3;

            if (this.bottomItem != null)
            {
                try
                {
                    // A bottomItem that is not a TextItem throws ClassCastException here. The
                    // catch turns that into null, and the default limit is kept.
                    tx = (TextItem)this.bottomItem;
                }
                catch (final Throwable e)
                {
                    tx = null;
                }

                if (tx != null)
                {
                    maxWidth = (this.getWidth() -
                           tx.getFont().stringWidth(tx.getText())) /
                          2 - 3;
                }
            }
            // The shortened text is stored back into the key, so truncation persists into later
            // frames and into the hit tests.
            this.leftSoftKey.setText(this.truncateText(leftSoftKey, maxWidth));
            final int leftWidth = (leftSoftKey.getFont().stringWidth(leftSoftKey.getText())) + 2;
            // Key height is one and a half times the font height, so the label has vertical
            // padding.
            this.leftSoftKey.setHeight(leftSoftKey.getFont().getHeight() * 3 / 2);

            this.leftSoftKey.draw(this, g, 1, this.getHeight() - this.leftSoftKey.getHeight(), false);
        }

        if (rightSoftKey != null)
        {
            TextItem tx = null;
            int maxWidth = this.getWidth() / 3;

            if (this.bottomItem != null)
            {
                try
                {
                    tx = (TextItem)this.bottomItem;
                }
                catch (final Throwable e)
                {
                    tx = null;
                }

                if (tx != null)
                {
                    maxWidth = (this.getWidth() - tx.getFont().stringWidth(tx.getText())) /
                          2 - 3;
                }
            }

            this.rightSoftKey.setText(this.truncateText(rightSoftKey, maxWidth));
            this.rightSoftKey.setHeight(rightSoftKey.getFont().getHeight() * 3 / 2);

           // Right-aligned using the key's own width, one pixel in from the edge.
           this.rightSoftKey.draw(
             this,
             g,
             this.getWidth() - this.rightSoftKey.getWidth() - 1,
             this.getHeight() - this.rightSoftKey.getHeight(),
             false
           );
        }
    }

    /**
     * Shortens the text until it fits within size pixels or has one character left. Each pass
     * drops two characters and appends a dot, a net loss of one character. For example, "Options"
     * becomes "Optio.", then "Opti.", and so on. A null item gives an empty string.
     */
    private String truncateText(TextItem ti, int size)
    {
        if (ti == null)
        {
            return "";
        }
        String szText = ti.getText();
        Font f = ti.getFont();
        while (szText.length() > 1 && f.stringWidth(szText) > size)
        {
            szText = szText.substring(0, szText.length() - 2) + ".";
        }
        return szText;
    }

    /**
     * Draws a light box 8/10 of the screen wide and 30 pixels high, starting 20 pixels above the
     * vertical middle, inside a dark border 2 pixels larger on each side. For example, 240 x 320
     * puts the light box at 24, 140 with size 192 x 30.
     */
    public void drawLoadingOverlay(Graphics g)
    {
        String loadingText = "< < < loading > > >";
        g.setColor(ItemListScreen.colorDark);
        g.fillRoundRect((ItemListScreen.screenWidth / 10) - 2,
                        (ItemListScreen.screenHeight / 2) - 20 - 2,
                        (ItemListScreen.screenWidth / 10 * 8) + 4,
                        34, 5, 5);
        g.setColor(ItemListScreen.colorLight);
        g.fillRoundRect(ItemListScreen.screenWidth / 10,
                        ItemListScreen.screenHeight / 2 - 20,
                        ItemListScreen.screenWidth / 10 * 8, 30, 5, 5);
        g.setColor(ItemListScreen.colorDark);
        loadingLabel.draw(this, g, screenWidth / 6 + 3,
                            (screenHeight / 2) - BaseScreen.plainFont.getHeight() / 2 - 5 , false);
    }

    /**
     * The normal-mode thumb is proportional to the visible part of the list: trackHeight squared
     * divided by the scrollable extent. For example, viewHeight 300, header 20, viewTop 0 and
     * contentHeight 600 give track 280 and bar 280 * 280 / 580 = 135. At offset 300 the thumb top
     * is 300 * 145 / 300 = 145.
     */
    private void drawScrollbar(Graphics g)
    {
    	int trackHeight = this.viewHeight - this.headerHeight + this.viewTop;
        int barHeight = trackHeight * trackHeight / (this.contentHeight - this.headerHeight + this.viewTop);
        int scrollY = this.scrollOffset * (trackHeight - barHeight) / (this.contentHeight -
                                                      this.viewHeight);

        if (this.popupMode)
        {
        	// Popup mode sizes its thumb from the popup view and content heights instead, and
        	// draws it at the popup's right edge.
        	int thumbHeight = this.viewHeight * this.viewHeight / this.popupContentHeight;
        	int thumbY = this.scrollOffset * (this.viewHeight - thumbHeight) / (this.popupContentHeight -
                                                        this.viewHeight);

            g.setColor(ItemListScreen.colorLight);
            g.fillRect(this.popupX + this.contentWidth - 5, this.viewTop + thumbY,
                       3, this.viewHeight);
            g.setColor(ItemListScreen.colorDark);
            g.drawRect(this.popupX + this.contentWidth - 5, this.viewTop + 5,
                       this.contentWidth - 5, this.viewTop + 5 +
                       this.viewHeight);
            g.fillRect(this.popupX + this.contentWidth - 5, this.viewTop + thumbY,
                       3, thumbHeight);
        }
        else
        {
            // Normal mode draws a grey bar 3 pixels wide at the right screen edge, starting below
            // the header.
            g.setColor(0x808080);
            g.fillRect(this.getWidth() - 3, this.headerHeight + scrollY, 3, barHeight);
        }
    }


    /**
     * Tells whether item index would lie fully inside the view after the items move up by moveY.
     * Header items and out-of-range indexes (including -1) give false. A cyclic LayoutContainer
     * always gives true. For example, with header 20 and viewHeight 300, an item at y 270 and 40
     * high fails at moveY 0, and passes at moveY 20.
     */
    private boolean isItemVisible(int index, int moveY)
    {
        if (index < 0 || index >= this.getItems().size())
        {
            return false;
        }

        final Component item = (Component)this.getItems().elementAt(index);

        if (!item.isVisible())
        {
            return false;
        }

        final int itemY = item.getY() - moveY;

        if(item instanceof LayoutContainer)
        {
          if( ((LayoutContainer)item).isCyclic())
          {
            return true;
          }
        }

        if (this.popupMode)
        {
            return itemY >= 0 + this.viewTop - this.popupBottomGap && itemY +
                   item.getHeight() <= this.viewHeight + this.viewTop - this.popupBottomGap;
        }
        else
        {
            return itemY >= 0 + headerHeight && itemY +
                   item.getHeight() <= this.viewHeight;
        }
    }

    /**
     * Searches outward from selectedIndex, one step at a time, for the nearest item that is both
     * selectable and visible. It returns -1 when none exists in the requested direction.
     */
    public int findNextSelectable(int action)
    {
        if ( (action & Canvas.DOWN) > 0)
        {
            for (int index = this.selectedIndex + 1; index < this.getItems()
                  .size(); index++)
            {
                final Component item = (Component)this.getItems().elementAt(index);

                if (item.isSelectable() && item.isVisible())
                {
                    return index;
                }
            }
        }
        if ( (action & Canvas.UP) > 0)
        {
            for (int index = this.selectedIndex - 1; index >= 0; index--)
            {
                final Component item = (Component)this.getItems().elementAt(index);

                if (item.isSelectable() && item.isVisible())
                {
                    return index;
                }
            }
        }
        return -1;

    }

    /**
     * Moves the marked Item or if necessary scrolls the List
     */
    private void moveSelection(int action)
    {

        // GAME_D is treated as UP and GAME_C as DOWN. Any other action is ignored.
        if (action == Canvas.GAME_D)
        {
            action = Canvas.UP;
        }

        if (action == Canvas.GAME_C)
        {
            action = Canvas.DOWN;
        }

        if (action != Canvas.UP && action != Canvas.DOWN)
        {
            return;
        }

        // The old index is kept so paint can redraw the item that loses its highlight.
        this.previousIndex = this.selectedIndex;

        final int newIndex = this.findNextSelectable(action);

        // Key-forwarding menus move the selection without scrolling. A LayoutContainer gets focus
        // index 1 when it becomes selected.
        if (this instanceof KeyForwardingMenu && newIndex != -1)
        {
            this.selectedIndex = newIndex;
            this.selectedItem = (Component)getItems()
                .elementAt(this.selectedIndex);

            if (this.selectedItem instanceof LayoutContainer)
            {
                ( (LayoutContainer)this.selectedItem).setFocusIndex(1);
            }

            return;
        }

        // If the next item is already fully in view, only the selection changes, and both items
        // are invalidated so they redraw.
        if (newIndex != -1 && this.isItemVisible(newIndex, 0))
        {
            this.selectedIndex = newIndex;
            this.selectedItem = (Component)this.getItems().elementAt(this.selectedIndex);
            final Component old = (Component)this.getItems().elementAt(this.previousIndex);
            old.invalidate();
            this.selectedItem.invalidate();
            return;
        }

        if (this.popupMode && newIndex != -1)
        {
        }

        // next we scroll
        final int oldScrollOffset = this.scrollOffset;

        // Otherwise the list scrolls by a quarter of the view. For example, viewHeight 300 scrolls
        // 75 pixels. Downward scrolling stops at contentHeight - viewHeight, and upward scrolling
        // stops at 0.
        if (action == Canvas.DOWN && (this.scrollOffset - this.viewTop +
                                            this.viewHeight) <=
            this.contentHeight)
        {
            this.scrollOffset += this.viewHeight / 4;

            if (this.scrollOffset > this.contentHeight - this.viewHeight)
            {
                this.scrollOffset = this.contentHeight - this.viewHeight;
            }
        }

        if (action == Canvas.UP)
        {
            this.scrollOffset -= this.viewHeight / 4;
        }

        if (this.scrollOffset < 0)
        {
            this.scrollOffset = 0;
        }

        final int delta = this.scrollOffset - oldScrollOffset;

        // After the scroll, the target is selected if it is now fully visible. Otherwise it is
        // still selected if at least part of it falls between the header and the view bottom.
        if (this.isItemVisible(newIndex, delta))
        {
            this.selectedIndex = newIndex;
            this.selectedItem = (Component)this.getItems().elementAt(this.selectedIndex);
        }
        else if (newIndex != -1)
        {

            // we try to select the next item anyway
            final Component item = (Component)this.getItems().elementAt(newIndex);
            final int next = item.getY() + delta;
            if (next < this.viewHeight && next + item.getHeight() > this.headerHeight)
            {
                this.selectedItem = item;
                this.selectedIndex = newIndex;
            }

        }

        // Each item's stored Y is shifted by the scroll delta so that hit tests and visibility
        // checks match the new offset before the next layout.
        for (int index = 0; index < this.getItems().size(); index++)
        {
            final Component item = (Component)this.getItems().elementAt(index);
            item.setY(item.getY() - delta);
        }

        this.requestRepaint();
    }

    /**
     * Briefly flashes the selected item, blocking for a short moment.
     */
    private final synchronized void flashSelection()
    {
        previousIndex = selectedIndex;
        this.selectedItem.invalidate();
        this.serviceRepaints();
        try
        {
            wait(150);
        }
        catch (final InterruptedException ex)
        {
        }
        this.selectedItem.invalidate();
        this.serviceRepaints();
    }


    public final void refresh()
    {
        this.requestRepaint();
    }

    /**
     * From then on, size queries and repaint requests go to this host.
     */
    public void setHost(ScreenHost host)
    {
        this.host = host;
    }

    /**
     * To be called in case of state changes
     */
    public void requestRepaint()
    {
        if (this.host != null)
        {
            this.host.repaint();
        }
        else
        {
            repaint();
        }
    }

    public void repaintRegion(int x, int y, int width, int height)
    {
        if (host != null)
        {
            host.repaint(x, y, width, height);
        }
        else
        {
            repaint(x,y, width, height);
        }
    }

   /**
    * Key listener for navigation and OK. Star and pound are ignored.
    * The selected item is asked for further actions before the list
    * changes the selection or scrolls.
    */
    public void keyPressed(int keyCode)
    {
        if (keyCode != KEY_STAR && keyCode != KEY_POUND)
        {
            int gameAction = 0;
            try
            {
                  // If getGameAction throws for the key code, the action stays 0. Only the
                  // selected item and the key listener then see the key.
                  gameAction = getGameAction(keyCode);
            }
            catch (final Throwable t)
            {

            }
            this.handleKeyAction(keyCode, gameAction);

            // forward left / right navigation to the focus item if it is not selected
            if (this.focusItem != null && this.focusItem != this.selectedItem &&
                (gameAction == Canvas.LEFT ||
                 gameAction == Canvas.RIGHT))
            {
                // A return value of 2 from the focus item moves the selection to it and resets the
                // scroll to the top.
                final int status = this.focusItem.handleKey(gameAction);
                if (status == 2)
                {
                    this.scrollOffset = 0;
                    this.selectedIndex = this.getItems().indexOf(this.focusItem);
                    this.selectedItem = this.focusItem;
                    this.requestRepaint();
                }
            }

            this.requestRepaint();
        }
    }

    /**
     * The key mapper's result is used first. If it gives 0, the selected item's handleKey result
     * is used. The action bits then control flashing, scrolling and early exit.
     */
    public final void handleKeyAction(int keyCode, int gameAction)
    {
    	int action = 0;

        if (gameAction != 0 && this.keyMapper != null)
        {
            action = this.keyMapper.mapAction( gameAction);
        }

        if ( (action & 2) > 0)
        {
              // no further action was intended
              return;
         }

        if (this.selectedItem != null)
        {
            if (action == 0) // no key was mapped by the key mapper
            {
                // The selected item's handleKey is asked only when the mapper produced nothing.
                // Its returned bits then stand in for the mapped action.
                action = this.selectedItem.handleKey(gameAction);
            }

            if ( (action & 1) > 0)
            {
                // Bit 1 of the action gives visual feedback. This call blocks briefly while the
                // selection flashes.
                this.flashSelection();
            }
        }


        if (this.selectedItem != null && gameAction == Canvas.FIRE)
        {
            // FIRE dispatches the selected item with itself as the argument, after any flash.
            this.selectedItem.dispatch(this.selectedItem);
        }
        // Moves or scrolls unless bit 2 is set. An item taller than the screen still lets the list
        // move, so its lower part can be reached.
        if (this.getItems().size() > 0 &&
                  ( (action & 2) == 0 || (this.selectedItem != null &&
                 this.selectedItem.getHeight() > this.getHeight() )))
        {
                moveSelection(gameAction);
        }


        // The listener runs after the list has reacted, but is skipped entirely when the mapper's
        // bit 2 caused the early return.
        if (keyCode != 0 && keyListener != null)
        {
            keyListener.onKeyPressed(keyCode);
        }
    }

    /**
     * A held key repeats the press handling, so the selection keeps moving while the key is down.
     */
    public void keyRepeated(int keyCode)
    {
        this.keyPressed(keyCode);
        super.keyRepeated(keyCode);
    }

    public void hideNotify()
    {
        super.hideNotify();
    }

    public void keyReleased(int keyCode)
    {
        super.keyReleased(keyCode);
    }


    public void showNotify()
    {
        super.showNotify();
    }

    /**
     * If no item is selectable, selectedIndex becomes 0 and selectedItem keeps its previous value.
     */
    public final void resetSelection()
    {
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        for (int index = 0; index < this.getItems().size(); index++)
        {
            if ( ( (Component)this.getItems().elementAt(index)).isSelectable())
            {
                this.selectedItem = ( (Component)this.getItems().elementAt(index));
                this.selectedIndex = index;
                break;
            }
        }
    }

    /**
     * Sets scrollOffset to the summed height + offsetY of all items before item, then subtracts
     * viewTop if positive. If headerItem has a height, the header height is subtracted instead of
     * viewTop. For example, a sum of 200 and a header 30 high give 170. selectedIndex ends at
     * item's index, or at the last index if item is absent. selectedItem is left unchanged.
     */
    public final void scrollToItem(Component item)
    {
        if (item == null)
        {
            return;
        }
        this.scrollOffset = 0;
        selectedIndex = 0;
        int offset = 0;
        final int listSize = items.size();
        for (int index = 0; index < listSize; index++)
        {
            selectedIndex = index;
            final Component current = (Component) items.elementAt(index);
            if (current == item)
            {
                break;
            }
            offset += current.getHeight() + current.getOffsetY();
        }
        this.scrollOffset = offset;
        if (this.viewTop > 0)
        {
            this.scrollOffset = offset - this.viewTop;
        }
        if (this.headerItem != null && this.headerItem.getHeight() > 0)
        {
            this.scrollOffset = offset - this.headerItem.getHeight();
        }
    }

    /**
     * Assigns every item its screen Y: viewTop plus the running total plus its offsetY, minus
     * scrollOffset for body items only, so header items stay fixed. For example, viewTop 0,
     * scrollOffset 50, a header 30 high and a body item of offsetY 0 give that item y 30 - 50 =
     * -20. contentHeight ends as the total, header included.
     */
    public final void recalculateLayout()
    {
        this.contentHeight = 0;
        this.headerHeight = 0;

        final int listSize = this.getItems().size();

        for (int index = 0; index < listSize; index++)
        {
            final Component item = (Component)this.getItems().elementAt(index);
            // screen position of every item, also of those not drawn yet
            item.setY(this.viewTop + this.contentHeight + item.getOffsetY()
                      - (item.isVisible() ? this.scrollOffset : 0));
            this.contentHeight += item.getHeight() + item.getOffsetY();

            if (!item.isVisible())
            {
                this.headerHeight += item.getHeight() + item.getOffsetY();
            }
        }
    }

    public final Component getSelectedItem()
    {
        return selectedItem;
    }

    /**
     * Selects c and scrolls so that it sits at the top of the body. A null argument clears the
     * selection without touching the scroll.
     */
    public final void setSelectedItem(Component c)
    {
        if (c == null)
        {
            this.selectedItem = null;
            return;
        }

        if (this.selectedItem != null)
        {
            this.selectedItem.invalidate();
        }

        int itemIndex = this.items.indexOf(c);
        if (itemIndex != -1)
        {
            this.selectedItem = c;
            this.selectedIndex = itemIndex;
            this.selectedItem.invalidate();
        }
        else
        {
            return; // not in this list: selection and scrolling stay
        }

        this.recalculateLayout(); // the header's height, also before the first paint
        // scroll offset is the height of the visible items before c
        int offset = 0;
        int index = 0;
        // This loop ends because indexOf has just confirmed that c is in the list.
        while ((Component)this.items.elementAt(index) != c)
        {
            offset += ((Component)this.items.elementAt(index)).getHeight() + ((Component)this.items.elementAt(index)).getOffsetY();
            index++;
        }

        // Body items subtract the header height. For example, 130 pixels of items before c with a
        // header 30 high scroll by 100. Header items keep the full sum.
        if (c.isVisible())
        {
            offset -= this.headerHeight;
        }
        this.scrollOffset = offset;
    }

    /**
     * Selects c. If c lies within the first screen below the header, it shows the list from the
     * top. Otherwise it scrolls by offset - height, which is what the expression reduces to. For
     * example, offset 500 and height 40 give 460.
     */
    public final void scrollToItemAtTop(Component c)
    {
        if (this.selectedItem != null)
        {
            this.selectedItem.invalidate();
        }

        int itemIndex = this.items.indexOf(c);
        if (itemIndex != -1)
        {
            this.selectedItem = c;
            this.selectedIndex = itemIndex;
            this.selectedItem.invalidate();
        }
        else
        {
            return; // not in this list: selection and scrolling stay
        }

        this.recalculateLayout();

        int offset = 0;
        int index = 0;
        while ((Component)this.items.elementAt(index) != c)
        {
            offset += ((Component)this.items.elementAt(index)).getHeight() +
                      ((Component)this.items.elementAt(index)).getOffsetY();
            index++;
        }

        // The threshold uses the static screenHeight, which is the size from the most recent
        // layoutContent call.
        if (offset < (ItemListScreen.screenHeight - this.headerHeight))
        {
            this.scrollOffset = 0;
        }
        else
        {
            this.scrollOffset = this.contentHeight -
                                (this.contentHeight - offset + c.getHeight());
        }
    }

    public final int getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    /**
     * In submenu mode, presses on or below the parent's bottom item go to the parent. Otherwise a
     * press highlights a soft key with white text and resets all three touch points to the press
     * position.
     */
    public void pointerPressed(int x, int y)
    {
        if (this.subMenuMode)
        {
            if (((KeyForwardingMenu)this).parent != null && ((KeyForwardingMenu)this).parent.bottomItem != null
                && y >= ((KeyForwardingMenu)this).parent.bottomItem.getY())
            {
                ((KeyForwardingMenu)this).parent.pointerPressed(x, y);
                return;
            }
        }

        boolean needsUpdate = false;
        if(isInLeftSoftKey(x, y))
        {
          if(this.leftSoftKey != null)
          {
            this.leftSoftKey.setTextColor(0xFFFFFF);
            needsUpdate = true;
          }
        }
        else if(isInRightSoftKey(x, y))
        {
          if(this.rightSoftKey != null)
          {
            this.rightSoftKey.setTextColor(0xFFFFFF);
            needsUpdate = true;
          }
        }

        if(needsUpdate)
        {
          this.requestRepaint();
        }

        if (this.dragPoint == null)
        {
            this.dragPoint = new TouchPoint(x, y);
        }
        else
        {
            this.dragPoint.moveTo(x, y);
        }

        if (this.pressPoint == null)
        {
            this.pressPoint = new TouchPoint(x, y);
        }
        else
        {
            this.pressPoint.moveTo(x, y);
        }

        if (this.lastPoint == null)
        {
            this.lastPoint = new TouchPoint(x, y);
        }
        else
        {
            this.lastPoint.moveTo(x, y);
        }

        // Cleared here so that a tap without movement is never treated as a drag on release.
        this.pointerDragged = false;
    }

    /**
     * Scrolls the list by the vertical distance moved since the last drag step, clamped to 0 and
     * contentHeight - viewHeight. For example, a finger moving from y 200 to 190 lowers
     * scrollOffset by 10.
     */
    public void pointerDragged(int x, int y)
    {
        if (this.subMenuMode)
        {
            if (((KeyForwardingMenu)this).parent != null && ((KeyForwardingMenu)this).parent.bottomItem != null
                && y >= ((KeyForwardingMenu)this).parent.bottomItem.getY())
            {
                ((KeyForwardingMenu)this).parent.pointerDragged(x, y);
                return;
            }
        }

        if (this.dragPoint != null)
        {
            this.dragPoint.moveTo(x, y);
        }
        else
        {
            this.dragPoint = new TouchPoint(x, y);
        }

        this.pointerDragged = true;

        // While the popup menu is active, drags above the bottom item are absorbed and do not
        // scroll the list.
        if ( (this.popupMenu != null) && this.popupMenu.isActive() &&
            (this.bottomItem == null || y < this.bottomItem.getY()))
        {
            return;
        }

        if ( (this.scrollable) && (this.contentHeight > this.viewHeight))
        {
            if (this.bottomItem == null || y <= this.bottomItem.getY())
            {
                // Drags starting within the header strip do not scroll, and lastPoint is not moved
                // for them.
                if (y >= this.headerHeight)
                {
                    this.scrollOffset += this.dragPoint.getY() -
                                         (this.lastPoint == null ?
                                          this.dragPoint
                                              .getY() : this.lastPoint.getY());

                    if (this.lastPoint != null)
                    {
                        this.lastPoint.moveTo(x, y);
                    }

                    if (this.scrollOffset < 0)
                    {
                        this.scrollOffset = 0;
                    }
                    if (this.scrollOffset > this.contentHeight - this.viewHeight)
                    {
                        this.scrollOffset = this.contentHeight - this.viewHeight;
                    }
                    this.requestRepaint();
                }
            }
        }
    }

    /**
     * Restores both soft-key text colors to 0, which is black. It then decides between drag end,
     * popup tap, soft-key tap and item tap, in that order.
     */
    public void pointerReleased(int x, int y)
    {
        if(this.leftSoftKey != null)
        {
          this.leftSoftKey.setTextColor(0);
          this.leftSoftKey.invalidate();
        }
        if(this.rightSoftKey != null)
        {
          this.rightSoftKey.setTextColor(0);
          this.rightSoftKey.invalidate();
        }

        if (this.subMenuMode)
        {
            if (((KeyForwardingMenu)this).parent != null && ((KeyForwardingMenu)this).parent.bottomItem != null
                && y >= ((KeyForwardingMenu)this).parent.bottomItem.getY())
            {
                ((KeyForwardingMenu)this).parent.pointerReleased(x, y);
                return;
            }
        }

        // Releasing after a drag of more than 5 pixels only repaints. No item is tapped.
        if (this.isDragging())
        {

            this.requestRepaint();
            return;
        }

        if ( (this.popupMenu != null) && this.popupMenu.isActive() &&
            (this.bottomItem == null || y < this.bottomItem.getY()))
        {
            this.popupMenu.handlePointer(x, y);
            return;
        }

        if(this.isInLeftSoftKey(x, y))
        {
          // A soft-key tap is handled as a press of the key code stored in AppState, so it runs
          // the full key path.
          this.keyPressed(AppState.leftSoftKey);
          return;
        }
        else if(this.isInRightSoftKey(x, y))
        {
          this.keyPressed(AppState.rightSoftKey);
          return;
        }

        final Component item = this.findItemAt(x, y);

        // Tapping an unselected item only selects it. Tapping the selected item again dispatches
        // it. If nothing is selected, the tap does nothing beyond adjusting the scroll.
        if (item != null)
        {
        	this.ensureItemVisible(item);
            final Component selected = this.getSelectedItem();
            if (selected != null)
            {
                if (selected.equals(item))
                {
                    item.dispatch(item);
                }
                else
                {
                    final int itemIndex = this.items.indexOf(item);
                    if (itemIndex != -1)
                    {
                        this.selectedItem = item;
                        this.selectedIndex = itemIndex;
                        this.requestRepaint();
                    }
                }
            }
        }
    }

    /**
     * Changes only scrollOffset. Item Y positions follow on the next paint's recalculateLayout. An
     * item running past the usable bottom scrolls forward by the overlap: height 320, a bottom
     * item 30 high, and an item at y 280 and 40 high give 320 - 290 = +30. An item above the
     * header scrolls back by the gap.
     */
    public void ensureItemVisible(Component item)
    {
        if (item == null)
        {
            return;
        }
        if (item.getY() + item.getHeight() >
            this.getHeight() - (this.bottomItem == null ? 0 :
                                this.bottomItem.getHeight()))
        {
            this.scrollOffset += item.getY() + item.getHeight() -
                                 (this.getHeight() -
                                  (this.bottomItem == null ? 0 :
                                   this.bottomItem.getHeight()));
        }
        else if (item.getY() < this.headerHeight)
        {
            this.scrollOffset -= this.headerHeight - item.getY();
        }
    }

    // Detects if touch event is over "left softkey" item
    private boolean isInLeftSoftKey(int x, int y)
    {
        if (this.leftSoftKey == null)
            return false;

        // The hit box starts at the key's X and Y, is as wide as its text plus 10 pixels, and is
        // as tall as the key. Edges count as inside.
        return this.leftSoftKey.getX() <= x &&
               this.leftSoftKey.getY() <= y &&
               this.leftSoftKey.getX() + this.leftSoftKey.getFont().stringWidth(this.leftSoftKey.getText()) + 10 >= x &&
               this.leftSoftKey.getY() + this.leftSoftKey.getHeight() >= y;
    }

    // Detects if touch event is over "right softkey" item
    private boolean isInRightSoftKey(int x, int y)
    {
        if (this.rightSoftKey == null)
            return false;

        return this.rightSoftKey.getX() <= x &&
               this.rightSoftKey.getY() <= y &&
               this.rightSoftKey.getX() + this.rightSoftKey.getFont().stringWidth(this.rightSoftKey.getText()) + 10 >= x &&
               this.rightSoftKey.getY() + this.rightSoftKey.getHeight() >= y;
    }

    /**
     * A drag counts only after more than 5 pixels of vertical travel from the press. For example,
     * 4 pixels still counts as a tap.
     */
    public boolean isDragging()
    {
        int pressed = 0;
        if (this.dragPoint != null && this.pressPoint != null)
        {
            pressed = Math.abs(this.dragPoint.getY() - this.pressPoint.getY());
        }

        return this.pointerDragged && pressed > 5;
    }

    /*****************************************************
        Tap events
        *****************************************************/

    /**
     * Returns the first selectable item that intersects with the point
     */
    private final Component findItemAt(int x, int y)
    {
        // Tests against the items' stored X, Y, width and height, with inclusive edges, so results
        // follow the last layout or scroll shift. Header items can match if they are selectable.
        if (this.items != null)
        {
            if (this.items.size() > 0)
            {
                final int size = this.items.size();

                for (int index = 0; index < size; index++)
                {
                    Component item = (Component)this.items.elementAt(index);
                    if (item != null && item.isSelectable())
                    {
                        if (item.getX() <= x &&
                            item.getY() <= y &&
                            item.getX() + item.getWidth() >= x &&
                            item.getY() + item.getHeight() >= y)
                        {
                            return item;
                        }                        
                    }
                }
            }
        }
        return null;
    }

    /**
     * index must not be negative. A null list, an empty list, or an index at or past the end gives
     * null.
     */
    public Component getItem(int index)
    {
        if(this.items == null)
        {
            return null;
        }

        if(this.items.isEmpty())
        {
            return null;
        }

        if(this.items.size() > 0)
        {
            if(this.items.size() > index)
            {
                return (Component) this.items.elementAt(index);
            }
        }

        return null;
    }

    /**
     * Stores the item that receives left / right navigation.
     *
     * @param comp the focus item
     */
    public void setFocusItem(LayoutContainer comp)
    {
        this.focusItem = comp;
    }

    /**
     * Returns the item that receives left / right navigation.
     */
    public LayoutContainer getFocusItem()
    {
        return this.focusItem;
    }

    /**
     * Linear search that returns the first item with a matching id, or null.
     */
    public Component findItemById(int id)
    {
        Component retVal = null;
        for (int i = 0; i < this.getItems().size(); i++)
        {
            retVal = (Component) this.getItems().elementAt(i);
            if(retVal.getId() == id)
            {
                return retVal;
            }
        }
        return null;
    }

    public Vector getItems()
    {
        return items;
    }

    /**
     * Replaces the list object as it is. selectedIndex, selectedItem and scrollOffset are not
     * adjusted here.
     */
    public void setItems(Vector items)
    {
        this.items = items;
    }

    /**
     * Builds a throwaway instance to read the real canvas size into the static screen fields, then
     * sets the default margins. The probe's own constructor ran layoutContent before the margins
     * were assigned.
     */
    static
    {
        screenWidth = 0;
        screenHeight = 0;
        final ItemListScreen probe = new ItemListScreen(0);
        screenWidth = probe.getWidth();
        screenHeight = probe.getHeight();
        painting = false;
        disposed = false;
        leftMargin = 10;
        topMargin = 0;
    }

    /**
     * Last size the items were resized to. 0 means no size has been recorded yet.
     */
    int cachedWidth = 0;
    int cachedHeight = 0;

    private void onSizeChanged(int width, int height)
    {
         // The first call only seeds the cache, so the first measured size never counts as a
         // change.
         if(this.cachedWidth == 0 || this.cachedHeight == 0)
        {
            this.cachedWidth = width;
            this.cachedHeight = height;
        }

         this.sizeChanged = this.cachedWidth != width || this.cachedHeight != height;
          if(!this.sizeChanged)
          {
              return;
          }

          if(this.cachedHeight <= 0 || this.cachedWidth <= 0)
          {
              return;
          }

          // A submenu also resizes its parent, whose screen it draws over.
          if(this.subMenuMode)
        {
            ((KeyForwardingMenu)this).parent.onSizeChanged(width, height);
        }

         if(this.items != null && this.items.size() > 0)
            {
                Component item;

                for (int i = 0; i < this.items.size(); i++)
                {
                    item = (Component)this.items.elementAt(i);

                    if(item != null)
                    {
                        // Each item gets the old and new sizes, so it can scale from one to the
                        // other. This is why the cache is updated only at the end.
                        item.resize(this.cachedWidth, this.cachedHeight, width, height);
                    }
                }
            }

         if(this.bottomItem != null)
         {
            this.bottomItem.setWidth(width);
         }

          if(this.bottomBar != null)
          {
              this.bottomBar.resize(this.cachedWidth, this.cachedHeight, width, height);
              // After scaling, the bottom bar's height also grows by the bottom item's height plus
              // 5 when a bottom item exists.
              this.bottomBar.setHeight(this.bottomBar.getHeight() + (this.bottomItem == null ? 0 :
                                       this.bottomItem.getHeight() + 5));
          }

          // Recomputes the view rectangle for the new size before the popup menu is resized and
          // the cache is updated.
          this.layoutContent();

          if(this.popupMenu != null)
          {
              this.popupMenu.resize(this.cachedWidth, this.cachedHeight, width, height);
          }

          this.cachedWidth = width;
          this.cachedHeight = height;
    }

}
