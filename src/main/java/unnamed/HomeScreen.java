/*
 * Full-width screen component that leaves 50 pixels of height free and is centred vertically; it
 * shows either a localized title with a fixed title image or the current menu item's background,
 * label and colour, then lays out a content area between the header and footer images.
 */
package unnamed;

/**
 * Home screen
 */
public class HomeScreen extends Component {


     /**
      * With full width CENTER_X is 0, and CENTER_Y is (screenHeight - (screenHeight - 50)) / 2 =
      * 25.
      */
     public final static int CONTENT_WIDTH = Screen.screenWidth,
             CONTENT_HEIGHT = Screen.screenHeight-24-26,
             CENTER_X = (Screen.screenWidth - CONTENT_WIDTH)/2,
             CENTER_Y = ((Screen.screenHeight - CONTENT_HEIGHT)/2);


    public Rect bounds;
    public boolean hasTitle = true;

    public HomeScreen(int titleId, int id, DualSlot slot, String page, boolean showTitle){

    super(id, slot, page);



    this.hasTitle = showTitle;
    if (showTitle){
       normalImage = TextUtil.loadImage("/titlebar/red_3_full.png");
       label = ServiceLocator.getInstance().getLocalizedStrings().getString(titleId);
       labelColor=ColorPalette.colorFor("red", 3);
    }
    else
       normalImage=null;

    layoutContent();

   }


    public HomeScreen(DualSlot slot, String page, boolean showTitle){

      super(-1, slot, page);

      if (showTitle){
       MenuItem item = App.getInstance().getMenuScreen().getTrack().getCurrentItem();
       normalImage = item.getBackground();
       label = item.getLabel();
       labelColor = item.getLabelColor();
      }
      else
      {
        normalImage = null;
      }

      this.setKeyHandler(new GameKeyHandler(this));

      layoutContent();
 }


 private void layoutContent(){


preload=false;

  this.iconImage=TextUtil.loadImage("/background.png");
  // work out the bounds relative to the widget ...

int top = (super.normalImage != null ? super.normalImage.getHeight() : 0);
// Content bounds start below the title image and end above the focus image; a 24-pixel title with
// no focus image on height H gives Rect(0, 24, width, H - 24).
int bottom = (super.focusImage != null ? super.focusImage.getHeight() : 0);

  bounds = new Rect(0, top, width, height - top - bottom);



}



    @Override
    public void initPosition() {

        // Pixel centre values are shifted left by 8, so 25 becomes 6400 in position units.
        setPosition(CENTER_X << 8, CENTER_Y << 8);

    }

    @Override
    public void initSize() {
        height = CONTENT_HEIGHT;
        width = CONTENT_WIDTH;
    }

    public Rect getBounds(){
    return this.bounds;
  }

}
