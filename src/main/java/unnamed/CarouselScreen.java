/*
 * A HomeScreen that pages through dialog pages held by an ActionRouter, sliding between them with
 * a timed animation. slideBy moves the index with wraparound, keeps the outgoing page in context
 * and shows the incoming one in dialog, then queues an animation over the screen width whose
 * progress drives slideOffset and scrollOffset. While that runs, draw paints the outgoing page
 * clipped beside the incoming one, and a page counter is drawn when the screen has a title.
 * onEnter builds arrow sprites when looping is enabled, and the constructor installs a
 * SwipeHandler as key handler.
 */
package unnamed;

public class CarouselScreen extends HomeScreen {
    /**
     * Zero-based index of the shown page; the counter shows it one-based.
     */
    public int pageIndex;
    /**
     * Page shown before the last slide.
     */
    public int previousIndex;
    /**
     * Set on the first animation update and cleared in onHide; slideBy ignores calls while it is
     * true.
     */
    public boolean animating = false;
    /**
     * When true, onEnter adds arrow sprites and slideBy animates the one matching the direction.
     */
    public boolean loopEnabled = true;
    /**
     * Outgoing page, painted beside the incoming one while animating.
     */
    public DialogContext context;


    public CarouselScreen(final int titleId, final int screenId, final boolean showTitle){
        this(titleId, screenId, null, null, showTitle);
    }
    /**
     * dialogHost is created only when pages is non-null, and buildDialog needs it. Preload is off,
     * so tall pages become scrollable.
     */
    public CarouselScreen(final int titleId, final int screenId, final DualSlot slot, final String[] pages, final boolean showTitle){
        super(titleId, screenId, slot, null, showTitle);
        if(pages!=null){
            dialogHost = new ActionRouter(pages, (String[])null, getSize(), false);
        }
        this.pageIndex = 0;
        this.previousIndex = pageIndex;

        setKeyHandler(new SwipeHandler(this));
    }

    public void buildDialog() {
        this.dialog = dialogHost.getPage(0);
        applyDialog(dialog);
    }

    public Sprite3 leftSprite;
    public Sprite3 rightSprite;

    public void onEnter(){
        super.iconImage = TextUtil.loadImage("/background.png");
        clipRect = new Rect();

        if( loopEnabled ) {
            leftSprite = new Sprite3();
            rightSprite = new Sprite3();

            // Example: screen height 320 gives 320 - 26 - 24 = 270, arrowY 135, then 135 -
            // centerY; positions are passed shifted left by 8.
            int contentHeight = Screen.screenHeight - 26  -  24;
            int arrowY = contentHeight / 2;
            arrowY -= Screen.centerY;

            leftSprite.setAnchorMode(288);
            leftSprite.setPos(Screen.centerX << 8, arrowY << 8);

            rightSprite.setAnchorMode(272);
            rightSprite.setPos(-Screen.centerX << 8, arrowY << 8);

            leftSprite.setFrames(MenuItem.arrowRightFrames);
            rightSprite.setFrames(MenuItem.arrowLeftFrames);

            addChild(leftSprite);
            addChild(rightSprite);
        }

        super.onEnter();
    }

    public Rect clipRect = new Rect();

    public void draw(final Graphics2 g){
        // Shifting right by 8 turns the positions, stored shifted left by 8 like the sprite
        // positions, back into pixels.
        int dx = this.x >> 8;
        int dy = getY() >> 8;

        super.draw(g);

        if(animating && clipRect!=null) {
            // Paint the previous page beside the sliding one
            clipRect.set(getBounds());
            // scrollOffset moves from 0 toward minus offset times the width, so the old page's
            // clip slides out as the new page slides in.
            clipRect.x = clipRect.x+dx + scrollOffset;
            clipRect.y = clipRect.y + dy;
            clipRect.width = width;
            clipRect.height = height;

            // The previous clip is saved and restored so the page counter and later drawing are
            // not clipped.
            context.setClipRect(clipRect);
            Rect clip = DisplayUtil.getClip(g);
            DisplayUtil.setClip(clipRect, g);

            context.paint(g, context.getClipRect());
            DisplayUtil.setClip(clip, g);
        }

        if( hasTitle )  {
            g.setColor(labelColor);
            g.setFont(Screen.smallBoldFont);
            int comp = 8;
            // Example: pageIndex 2 of 5 pages draws 3/5.
            String pageCounter = "" + (pageIndex + 1) + "/" + dialogHost.getCount();
            g.drawString(pageCounter, 240 + position.posX  - comp, position.posY + 5 , 160);
        }
    }

    public int scrollOffset = 0;

    public void slideBy(final int offset){
        if(dialog==null || animating ) return;
        previousIndex = pageIndex;
        // Wraps around: with 5 pages, 4 + 1 gives 0, while 0 - 1 gives -1 under Java's remainder
        // and the next line maps it to 4.
        pageIndex = (pageIndex+offset)%dialogHost.getCount();
        if(pageIndex==-1)pageIndex = dialogHost.getCount()-1;

        context = dialogHost.getPage(previousIndex);
        dialog = dialogHost.getPage(pageIndex);
        applyDialog(dialog);

        // The timer is set as this screen's precondition and reset when the animation hides.
        final TimeoutTimer timer = new TimeoutTimer();
        this.setPrecondition(timer);

        if( loopEnabled && offset == 1 )
            getEventQueue().add(new PageSlider(leftSprite, 400));
        else if( loopEnabled && offset == -1 )
            getEventQueue().add(new PageSlider(rightSprite, 400));

        // Progress runs from 0 to screenWidth; with width 240, progress 60 and offset 1,
        // slideOffset is 180 and scrollOffset -60. The animation is registered as interpol so
        // onHide can remove it.
        getEventQueue().addWithTarget(new TimedAnimation(0, Screen.screenWidth, 400){
            public void update() {
                animating = true;
                slideOffset = offset* (getBounds().width - getProgress());
                scrollOffset = offset*(-getProgress());

            }

            public void onHide() {
                animating = false;
                slideOffset = 0;
                getEventQueue().removeFor("interpol");
                timer.reset();
            }
        }, "interpol");
    }
}
