/*
 * Main menu overlay: a column of localized entries, drawn as image-backed text buttons, whose
 * handlers open the update prompt, settings, a help list or content info, or exit the app. The
 * constructor only builds the entry list. onEnter loads the images and builds a highlighted and a
 * plain text area per entry. Navigation swaps a button's content between its two frames and wraps
 * at both ends. activate opens the selected entry's submenu if it has one, else runs its handler.
 * onStart and onLeave animate the column with ItemMover and add or remove the soft-key mapping.
 */
package unnamed;

import java.util.Vector;

public class MainMenuScreen extends TouchArea {
    /**
     * MenuEntry list; index i matches buttons and frames index i.
     */
    private Vector menuItems;
    private Vector frames;
    public Vector buttons;
    /**
     * Set to 25 until onEnter replaces it with the background image height.
     */
    private int rowHeight;
    public int selected;
    /**
     * Non-null exactly while a submenu is open; navigation and activate branch on this.
     */
    private Vector submenuItems;
    private Sizeable[] submenuButtons;
    private ButtonFrames[] submenuFrames;
    private int submenuSelected;
    public ImageBuffer topImage;
    public ImageBuffer bottomImage;
    public ImageBuffer backgroundImage;
    public ImageBuffer highlightImage;
    public Sprite3 submenuTop;
    public Sprite3 submenuBottom;
    public ImageBuffer arrowImage;

    public MainMenuScreen() {
        this.rowHeight = 25;
        this.selected = 0;
        this.submenuItems = null;
        this.submenuButtons = null;
        this.submenuFrames = null;
        this.submenuSelected = 0;
        this.setKeyHandler(new GameInputHandler(this));
        (this.menuItems = new Vector()).addElement(new MenuEntry(ServiceLocator.getInstance().getLocalizedStrings().getString(100), null, new ExitPrompt(this)));
        this.menuItems.addElement(new MenuEntry(ServiceLocator.getInstance().getLocalizedStrings().getString(101), null, new Callback2() {
            public void run() {
                new SettingsScreen().show();
                MainMenuScreen.this.close();
            }
        }));
        this.menuItems.addElement(new MenuEntry(ServiceLocator.getInstance().getLocalizedStrings().getString(102), null, new Callback2() {
            public void run() {
                final String helpUrl = App.getInstance().getStorage().getHelpPage();
                new StringListScreen(helpUrl).show();
                MainMenuScreen.this.close();
            }
        }));
        this.menuItems.addElement(new MenuEntry(ServiceLocator.getInstance().getLocalizedStrings().getString(103), null, new Callback2() {
            public void run() {
                new ContentInfoScreen().show();
                MainMenuScreen.this.close();
            }
        }));
        this.menuItems.addElement(new MenuEntry(ServiceLocator.getInstance().getLocalizedStrings().getString(104), null, new Callback2() {
            public void run() {
                App.getInstance().exit(true);
                MainMenuScreen.this.close();
            }
        }));
    }

    /**
     * Must run before any navigation, since buttons and frames are created only here.
     */
    public void onEnter() {
        final int size = this.menuItems.size();
        this.buttons = new Vector();
        this.frames = new Vector();
        this.topImage = TextUtil.loadImage("/screens/menu/menu_top.png");
        this.bottomImage = TextUtil.loadImage("/screens/menu/menu_bottom.png");
        this.backgroundImage = TextUtil.loadImage("/screens/menu/menu_background.png");
        this.highlightImage = TextUtil.loadImage("/screens/menu/menu_highlight.png");
        // Rows are as wide and as tall as the background image.
        final int menuWidth = this.backgroundImage.getWidth();
        this.rowHeight = this.backgroundImage.getHeight();
        final Sprite2 topSprite = new Sprite3(this.topImage);
        final Sprite2 bottomSprite = new Sprite3(this.bottomImage);
        // x coordinates are relative to the screen center, so this is the left edge. Positions are
        // passed shifted left 8 bits.
        final int screenLeft = -Screen.centerX + 0;
        // The top cap sits above the first row. With centerY 160, rowHeight 25 and 5 entries: 160
        // - 29 - 125 = 6.
        topSprite.setPos(screenLeft + menuWidth / 2 << 8, Screen.centerY - 24 - 5 - (this.rowHeight * size - 0) << 8);
        this.addChild(topSprite);
        bottomSprite.setPos(screenLeft + menuWidth / 2 << 8, Screen.centerY - 24 - 2 + 0 << 8);
        this.addChild(bottomSprite);
        for (int i = 0; i < size; ++i) {
            // Rows stack upward from the bottom cap. With centerY 160, rowHeight 25 and 5 entries,
            // row 0 starts at 8 and row 4 at 108, and the bottom cap is placed at 134.
            final int rowTop = Screen.centerY - 24 - 3 + 0 - this.rowHeight * (size - i);
            TextArea textArea = null;
            final TextFont font = Screen.smallBoldFont;
            final TextArea selectedArea = new TextArea(this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
            selectedArea.setFont(font);
            selectedArea.addAnchoredImage(this.highlightImage, 144);
            selectedArea.setOutlineColor(-9408400);
            selectedArea.setWrapping(false);
            selectedArea.setOffsetX(3);
            selectedArea.setOffsetY(selectedArea.getHeight() / 2 - font.getLineHeight() / 2);
            selectedArea.appendText(((MenuEntry)this.menuItems.elementAt(i)).getName(), 18);
            final TextArea normalArea = new TextArea(this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
            normalArea.setFont(font);
            normalArea.setOffsetX(3);
            normalArea.setOffsetY(normalArea.getHeight() / 2 - font.getLineHeight() / 2);
            normalArea.addAnchoredImage(this.backgroundImage, 144);
            normalArea.setOutlineColor(-9408400);
            normalArea.setWrapping(false);
            normalArea.appendText(((MenuEntry)this.menuItems.elementAt(i)).getName(), 18);
            this.frames.addElement(new ButtonFrames(selectedArea, normalArea));
            // The arrow is appended after the frames are stored. The frames hold these same text
            // areas, so both looks get the arrow.
            if (((MenuEntry)this.menuItems.elementAt(i)).getItems() != null) {
                selectedArea.appendImage(TextUtil.loadImageOrDefault("/screens/menu/arrow.png", this.arrowImage), 288);
                normalArea.appendImage(TextUtil.loadImageOrDefault("/screens/menu/arrow.png", this.arrowImage), 288);
            }
            // Only the button at the selected index starts with its highlighted area.
            final Sprite2 button = new Sizeable((i == this.selected) ? selectedArea : normalArea);
            button.setPos(screenLeft + menuWidth / 2 << 8, rowTop + this.rowHeight / 2 << 8);
            this.buttons.addElement(button);
            this.addChild(button);
        }
        this.setOrder(100);
    }

    public void onStart() {
        // Mode 0x22022: top anchor, locked to vertical travel, easing 32, travel distance 0x20000.
        // Since it is not reversed, buttons start at the travel point and tween to their laid-out
        // spots. The mover is not kept, because its tweens live on this screen's event queue.
        new ItemMover(this, this, 400, 0, 139298, false);
        App.getInstance().getSoftKeys().put(new NavigationEvent(1001, 1002), this);
    }

    public void onStop() {
    }

    public void onLeave() {
        // Reversed mover with mode 0x21022 (easing 16), moving buttons from their spots out to the
        // travel point. As a Checkable, it reports available once all its tweens have hidden.
        this.setPrecondition(new ItemMover(this, this, 400, 0, 135202, true));
        App.getInstance().getSoftKeys().remove(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Wraps at both ends: from index 0 of 5 it moves to 4. When a submenu is open, only the
     * submenu highlight moves.
     */
    public void selectPrevious() {
        if (this.submenuItems == null) {
            ((Sizeable)this.buttons.elementAt(this.selected)).setContent(((ButtonFrames)this.frames.elementAt(this.selected)).normal);
            if (this.selected == 0)
                this.selected = this.buttons.size() - 1;
            else
                --this.selected;
            ((Sizeable)this.buttons.elementAt(this.selected)).setContent(((ButtonFrames)this.frames.elementAt(this.selected)).selected);
        }
        else {
            this.submenuButtons[this.submenuSelected].setContent(this.submenuFrames[this.submenuSelected].normal);
            if (this.submenuSelected == 0)
                this.submenuSelected = this.submenuButtons.length - 1;
            else
                --this.submenuSelected;
            this.submenuButtons[this.submenuSelected].setContent(this.submenuFrames[this.submenuSelected].selected);
        }
    }

    public void selectNext() {
        if (this.submenuItems == null) {
            ((Sizeable)this.buttons.elementAt(this.selected)).setContent(((ButtonFrames)this.frames.elementAt(this.selected)).normal);
            if (this.selected == this.buttons.size() - 1)
                this.selected = 0;
            else
                ++this.selected;
            ((Sizeable)this.buttons.elementAt(this.selected)).setContent(((ButtonFrames)this.frames.elementAt(this.selected)).selected);
        }
        else {
            this.submenuButtons[this.submenuSelected].setContent(this.submenuFrames[this.submenuSelected].normal);
            if (this.submenuSelected == this.submenuButtons.length - 1)
                this.submenuSelected = 0;
            else
                ++this.submenuSelected;
            this.submenuButtons[this.submenuSelected].setContent(this.submenuFrames[this.submenuSelected].selected);
        }
    }

    /**
     * The index is not checked and must be valid for buttons. It always acts on the main column,
     * even while a submenu is open.
     */
    public void selectIndex(int selected) {
        ((Sizeable)this.buttons.elementAt(this.selected)).setContent(((ButtonFrames)this.frames.elementAt(this.selected)).normal);
        this.selected = selected;
        ((Sizeable)this.buttons.elementAt(this.selected)).setContent(((ButtonFrames)this.frames.elementAt(this.selected)).selected);
    }

    public void openSubmenu() {
        // The assignment runs only when no submenu is open. An entry without items leaves
        // submenuItems null, so nothing opens.
        if (this.submenuItems == null && (this.submenuItems = ((MenuEntry)this.menuItems.elementAt(this.selected)).getItems()) != null)
            this.buildSubmenu();
    }

    public void closeSubmenu() {
        if (this.submenuItems != null)
            this.clearSubmenu();
    }

    /**
     * Closes the whole menu, even while a submenu is open.
     */
    public void back() {
        this.close();
    }

    public void activate() {
        // With no submenu open, an entry that has items opens its submenu instead of running a
        // handler. Otherwise the submenu selection's handler runs if a submenu is open, else the
        // main selection's handler. A null handler is ignored.
        if (this.submenuItems == null && (this.submenuItems = ((MenuEntry)this.menuItems.elementAt(this.selected)).getItems()) != null) {
            this.buildSubmenu();
        }
        else {
            Callback2 handler = null;
            if (this.submenuItems != null)
                handler = ((MenuEntry)this.submenuItems.elementAt(this.submenuSelected)).getHandler();
            else
                handler = ((MenuEntry)this.menuItems.elementAt(this.selected)).getHandler();
            if (handler != null)
                handler.run();
        }
    }

    /**
     * Resets all submenu state, so openSubmenu and activate can build a new submenu.
     */
    private void clearSubmenu() {
        for (int i = 0; i < this.submenuButtons.length; ++i)
            this.removeChild(this.submenuButtons[i]);
        this.removeChild(this.submenuTop);
        this.removeChild(this.submenuBottom);
        this.submenuButtons = null;
        this.submenuFrames = null;
        this.submenuItems = null;
        this.submenuSelected = 0;
    }

    /**
     * Relies on submenuItems being set and onEnter having run, since it reads the selected button
     * and the loaded images.
     */
    private void buildSubmenu() {
        final int size = this.submenuItems.size();
        this.submenuButtons = new Sizeable[size];
        this.submenuFrames = new ButtonFrames[size];
        this.submenuTop = new Sprite3(this.topImage);
        this.submenuBottom = new Sprite3(this.bottomImage);
        final Sprite2 selectedButton = (Sprite2)this.buttons.elementAt(this.selected);
        // The smaller, and so higher, of two tops is used: one where the submenu would end at the
        // main bar, and one at the selected button's top. With centerY 160, rowHeight 25, 2 items
        // and a button centered at 120: 81 against 108, so top is 81.
        final int topOnBar = Screen.centerY - 24 - 5 - this.rowHeight * size;
        final int topAtButton = (selectedButton.getPosY() >>> 8) - this.rowHeight / 2;
        int top;
        if (topOnBar < topAtButton)
            top = topOnBar;
        else
            top = topAtButton;
        // Main buttons sit at -centerX plus half the width, so the submenu column sits to their
        // right.
        final int centerX = this.backgroundImage.getWidth() / 2 - 4;
        this.submenuTop.setPos(centerX << 8, top - 2 << 8);
        this.submenuBottom.setPos(centerX << 8, top + 1 + this.rowHeight * size << 8);
        this.addChild(this.submenuTop);
        this.addChild(this.submenuBottom);
        int rowTop = top;
        for (int i = 0; i < size; ++i) {
            final int rowCenter = rowTop + this.rowHeight / 2;
            final TextArea selectedArea = new TextArea(this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
            selectedArea.addAnchoredImage(this.highlightImage, 144);
            selectedArea.setOffsetX(3);
            selectedArea.setFont(Screen.smallBoldFont);
            selectedArea.setOutlineColor(-9408400);
            selectedArea.appendText(((MenuEntry)this.submenuItems.elementAt(i)).getName(), 144);
            selectedArea.setWrapping(true);
            final TextArea normalArea = new TextArea(this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
            normalArea.addAnchoredImage(this.backgroundImage, 144);
            normalArea.setOffsetX(3);
            normalArea.setFont(Screen.smallBoldFont);
            normalArea.setOutlineColor(-9408400);
            normalArea.appendText(((MenuEntry)this.submenuItems.elementAt(i)).getName(), 144);
            normalArea.setWrapping(true);
            // submenuSelected is 0 here, because clearSubmenu and the constructor leave it at 0,
            // so the first row starts highlighted.
            this.submenuButtons[i] = new Sizeable((this.submenuSelected == i) ? selectedArea : normalArea);
            this.submenuButtons[i].setPos(centerX << 8, rowCenter << 8);
            this.submenuFrames[i] = new ButtonFrames(selectedArea, normalArea);
            // Half-heights round down, so with rowHeight 25 each row starts 24 below the previous
            // one.
            rowTop = rowCenter + this.rowHeight / 2;
            this.addChild(this.submenuButtons[i]);
        }
        this.submenuSelected = 0;
    }

    public void render() {
        // Advances the event queue, which drives the ItemMover tweens, each time the screen
        // renders.
        this.getEventQueue().tickNow();
    }

    public void draw(final Graphics2 graphics2) {
        super.draw(graphics2);
    }

    // Highlighted and plain look of one menu button.
    private static class ButtonFrames {
        public TextArea selected;
        public TextArea normal;

        ButtonFrames(final TextArea selected, final TextArea normal) {
            this.selected = selected;
            this.normal = normal;
        }
    }
}
