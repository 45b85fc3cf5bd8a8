/*
 * Holds a tree of Renderable children and pushes screen coordinates down it. A container derives
 * its origin from the offsets its parent handed it, plus its own position and padding, and passes
 * that origin to every child through setOrigin; on a child container, setOrigin repeats the step
 * for its own children. Layout through computePosition and drawing visit children in insertion
 * order and skip invisible ones. getContentWidth measures the horizontal span of every Sprite2
 * anywhere below.
 */
package unnamed;

import java.util.Vector;

public class Container
  implements Renderable
{
  /**
   * Live list of children; adding through getChildren instead of addChild leaves the new child
   * without a parent or origin.
   */
  public Vector  children;
  public int     x;
  public int     y;
  public int     paddingLeft;
  public int     paddingRight;
  public int     paddingTop;
  public int     paddingBottom;
  public int     offsetX;
  public int     offsetY;
  public int     offsetZ;
  public Renderable parent;
  public int     order;
  private boolean visible = true;

  public Container()
  {
    this.children = new Vector(3);
  }

  public void addChild(Renderable child) {
    this.children.addElement(child);
    child.setParent(this);
    // Gives the child the current origin at once; later moves reach it only through
    // refreshChildren.
    child.setOrigin(getScreenX(), getScreenY(), getScreenWidth());
  }

  public void removeChild(Renderable child) {
    this.children.removeElement(child);
  }

  public void clearChildren() {
    this.children.removeAllElements();
  }

  public Renderable getChild(int index) {
    return (Renderable)this.children.elementAt(index);
  }

  public int getChildCount() {
    return this.children.size();
  }

  public Vector getChildren() {
    return this.children;
  }

  public final int getY() {
    return this.y;
  }

  public final int getScreenX() {
    // Example: offsetX 10, x 5 and paddingRight 2 give 17.
    return this.offsetX + this.x + this.paddingRight;
  }

  public final int getScreenY() {
    return this.offsetY + this.y + this.paddingTop;
  }

  public final int getScreenWidth() {
    return this.offsetZ + this.paddingLeft + this.paddingBottom;
  }

  public final void setPosition(int newX, int newY) {
    this.x = newX;
    this.y = newY;
    // Moving changes the screen origin, so every child is re-originated, and a child container
    // cascades further.
    refreshChildren();
  }

  public final void setOrigin(int newOffsetX, int newOffsetY, int newOffsetZ) {
    this.offsetX = newOffsetX;
    this.offsetY = newOffsetY;
    this.offsetZ = newOffsetZ;
    refreshChildren();
  }

  public final Renderable getParent() {
    return this.parent;
  }

  public final void setParent(Renderable newParent) {
    this.parent = newParent;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final void computePosition(Viewport viewport) {
    for (int i = 0; i < this.children.size(); i++) {
      Renderable child = (Renderable)this.children.elementAt(i);
      if (!child.isVisible()) continue;
      child.computePosition(viewport);
    }
  }

  public void draw(Graphics2 g) {
    for (int i = 0; i < this.children.size(); i++)
      if (((Renderable)this.children.elementAt(i)).isVisible()) {
        ((Renderable)this.children.elementAt(i)).draw(g);
      }
  }

  public final void refreshChildren() {
    for (int i = 0; i < this.children.size(); i++)
      ((Renderable)this.children.elementAt(i)).setOrigin(getScreenX(), getScreenY(), getScreenWidth());
  }

  public int getContentWidth()
  {
    int minX = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    Vector allDescendants = getAllDescendants();
    int count = allDescendants.size();
    for (int i = 0; i < count; i++) {
      Renderable child = (Renderable)allDescendants.elementAt(i);
      if (!(child instanceof Sprite2)) continue;
      Sprite2 sprite = (Sprite2)child;
      // getAbsoluteX is shifted right 8 bits before the inset is subtracted. Example: 2560 with
      // inset 2 gives 8, and width 30 spans 8 to 38; a second sprite spanning 20 to 60 makes the
      // result 52.
      int spriteX = (sprite.getAbsoluteX() >> 8) - sprite.getInsetX();
      int spriteWidth = sprite.getContentWidth();
      if (spriteX < minX)
        minX = spriteX;
      if (spriteX + spriteWidth > maxX) {
        maxX = spriteX + spriteWidth;
      }
    }
    // With no Sprite2 below, minX and maxX keep their sentinels and the result is 0.
    return maxX > minX ? maxX - minX : 0;
  }

  public Vector getAllDescendants() {
    Vector descendants = new Vector();
    collectDescendants(this, descendants);
    return descendants;
  }

  /**
   * Depth-first, with each child listed before its own descendants; a container reachable from
   * itself would recurse without end.
   */
  private static void collectDescendants(Container container, Vector result) {
    for (int i = 0; i < container.getChildCount(); i++) {
      Renderable child = container.getChild(i);
      result.addElement(child);
      if ((child instanceof Container))
        collectDescendants((Container)child, result);
    }
  }
}
