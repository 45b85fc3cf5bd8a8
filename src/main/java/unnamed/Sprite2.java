/*
 * Keeps a position built from parent origin, own offset and margin, all in units of 1/256 pixel,
 * and turns it into screen pixels either around the screen centre or through a viewport.
 * computePosition must run before getScreenX, getScreenY or isOnScreen reflect changes. Frame
 * playback indexes a sequence array set by setFrame, setFrames or setFrameCount.
 */
package unnamed;

/**
 * Base class for positioned, framed elements that can be drawn.
 */
public abstract class Sprite2 implements Renderable{

 private int frameCount, frameCursor, savedFrameCursor, frameBase;
 private int[] frameSequence;

 /**
  Sprite position, not including any margin
 */

 public int posX, posY, marginLeft, marginTop, parentX, parentY, parentZ;

 /**
  * Position on the screen, computed in computePosition
  */

 public int screenX, screenY;
 public Renderable parent;
 public boolean anchoredToScreen;
 private boolean visible = true;

 public final int getPosX(){
  return posX;
 }

 public final int getPosY(){
  return posY;
 }

 public final int getMarginLeft(){
  return marginLeft;
 }

 public final int getMarginTop(){
  return marginTop;
 }

 /**
  * E.g. parentX 256, posX 512 and margin 0 give 768, which is 3 pixels once shifted.
  */
 public final int getAbsoluteX(){
  return (parentX + posX + marginLeft);
 }

 public final int getAbsoluteY(){
  return (parentY + posY + marginTop);
 }

 public final void setPos(int posX, int posY){
  this.posX = posX;
  this.posY = posY;
 }

 public final void setMargin(int left, int top){
  this.marginLeft = left;
  this.marginTop = top;
 }

 public final void setOrigin(int parentX, int parentY, int parentZ){
  this.parentX = parentX;
  this.parentY = parentY;
  this.parentZ = parentZ;
 }

  public abstract void draw(Graphics2 graphics);

  public final void setParent(Renderable parent){
    this.parent = parent;
  }

 public final void computePosition(Viewport reference){

  if (anchoredToScreen){
   // The inset is subtracted in both branches so subclasses can move the drawn origin.
   this.screenX = (getAbsoluteX() >> 8) + Screen.centerX - getInsetX();
   this.screenY = (getAbsoluteY() >> 8) + Screen.centerY - getInsetY();
  } else {
   this.screenX = reference.toViewX(getAbsoluteX()) - getInsetX();
   this.screenY = reference.toViewY(getAbsoluteY()) - getInsetY();
  }

 }

 public final void setVisible(boolean visible){
  this.visible = visible;
 }

 public final boolean isVisible(){
  return visible;
 }

 public final int getScreenX(){
  return screenX;
 }

 public final int getScreenY(){
  return screenY;
 }

 public int getInsetX(){
  return 0;
 }

 public int getInsetY(){
  return 0;
 }

 public int getContentWidth(){
  return 0;
 }

 public int getContentHeight(){
  return 0;
 }

 /**
  * True when the content rectangle touches the screen; a sprite at x -10 with width 10 still
  * counts because the test uses >= 0.
  */
 public boolean isOnScreen(){

  if (screenX < Screen.screenWidth && screenY < Screen.screenHeight){
   if ((screenX + getContentWidth()) >= 0 && (screenY + getContentHeight()) >= 0){
    return true;
   }
  }

  return false;

 }

 /**
  * Needs a sequence set first; before that the array is null.
  */
 public final int getFrame(){
  return frameSequence[frameCursor];
 }

 public final void setFrame(int frame){
  this.setFrames(new int[]{frame});
 }

 public final int getFrameCount(){
  return frameCount;
 }

 public final void setFrameBase(int frame){
  this.frameBase = frame;
  this.savedFrameCursor = frame;
 }

 /**
  * The array is stored as given, not copied, and frameCount is left unchanged.
  */
 public final void setFrames(int[] sequence){
  setFrameBase(0);
  frameSequence = sequence;
  frameCursor = 0;
 }

 /**
  * Builds the identity sequence, e.g. 3 gives {0, 1, 2}.
  */
 public final void setFrameCount(int count){
  frameCount = count;
  int[] sequence = new int[count];
  for (int i = 0; i < count; i++)
   sequence[i] = i;
  setFrames(sequence);
 }

}
