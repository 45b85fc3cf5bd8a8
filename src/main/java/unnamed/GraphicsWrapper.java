/*
 * Adapts a MIDP Graphics to the toolkit's Graphics2 interface. Most calls forward unchanged,
 * images are unwrapped with toNativeImage, anchors are translated by toMidpAnchor, and fonts pass
 * through the MidpFont wrapper. drawRgb is the exception: it clips the rectangle itself and draws
 * through an RGB image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsWrapper
  implements Graphics2
{
  /**
   * Null after the no-argument constructor; it must be assigned before any drawing or clip call.
   */
  public Graphics graphics;

  public static GraphicsWrapper of(Graphics graphics) {
    return new GraphicsWrapper(graphics);
  }

  public GraphicsWrapper(Graphics graphics)
  {
    this.graphics = graphics;
  }

  public GraphicsWrapper() {
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    this.graphics.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  public void drawImage(ImageBuffer image, int x, int y, int anchor)
  {
    // Anchor arguments use the toolkit's own bits and are translated; MIDP constants passed in
    // directly would be mapped to different ones.
    this.graphics.drawImage(image.toNativeImage(), x, y, toMidpAnchor(anchor));
  }

  public void drawLine(int x1, int y1, int x2, int y2)
  {
    this.graphics.drawLine(x1, y1, x2, y2);
  }

  public void drawRect(int x, int y, int width, int height)
  {
    this.graphics.drawRect(x, y, width, height);
  }

  public void drawImageRegion(ImageBuffer image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
  {
    this.graphics.drawRegion(image.toNativeImage(), srcX, srcY, width, height, transform, x, y, toMidpAnchor(anchor));
  }

  public void drawRgb(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha)
  {
    // MIDP clips drawRGB; MicroEmulator writes into the image unclipped and throws beyond its edge, which
    // ended the frame with a screen's clip still set: so the rectangle is clipped here, and what lies beyond
    // the image (a clip may reach past it) is not drawn
    int left = Math.max(x, this.graphics.getClipX());
    // left, top, right and bottom bound the requested rectangle intersected with the current clip;
    // an empty intersection draws nothing.
    int top = Math.max(y, this.graphics.getClipY());
    int right = Math.min(x + width, this.graphics.getClipX() + this.graphics.getClipWidth());
    int bottom = Math.min(y + height, this.graphics.getClipY() + this.graphics.getClipHeight());
    if (left < right && top < bottom)
    {
      // The array is read as an image scanLength wide, with enough rows (offset / scanLength +
      // height) to reach the rectangle's last row. The source corner is the first pixel's column
      // and row plus the clipping shift. Example: scanLength 100, offset 250, x 10 and clip left
      // 15 give source x 50 + 5 = 55. Anchor 20 is MIDP TOP | LEFT.
      try
      {
        // MicroEmulator's drawRGB also writes the pixels as they are, without blending their alpha (a sprite faded
        // out still showed): an RGB image of them, which it blends, is drawn instead
        this.graphics.drawRegion(Image.createRGBImage(rgb, scanLength, offset / scanLength + height, processAlpha), offset % scanLength + left - x, offset / scanLength + top - y, right - left, bottom - top, 0, left, top, 20);
      }
      catch (ArrayIndexOutOfBoundsException beyondTheImage)
      {
      }
    }
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    this.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void drawString(String text, int x, int y, int anchor)
  {
    this.graphics.drawString(text, x, y, toMidpAnchor(anchor));
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    this.graphics.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public void fillRect(int x, int y, int width, int height)
  {
    this.graphics.fillRect(x, y, width, height);
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public int getClipHeight()
  {
    return this.graphics.getClipHeight();
  }

  public int getClipWidth()
  {
    return this.graphics.getClipWidth();
  }

  public int getClipX()
  {
    return this.graphics.getClipX();
  }

  public int getClipY()
  {
    return this.graphics.getClipY();
  }

  public int getColor()
  {
    return this.graphics.getColor();
  }

  public TextFont getFont()
  {
    // Wraps the native font in a new MidpFont on every call.
    return new MidpFont(this.graphics.getFont());
  }

  public void setClip(int x, int y, int width, int height)
  {
    this.graphics.setClip(x, y, width, height);
  }

  public void clipRect(int x, int y, int width, int height)
  {
    this.graphics.setClip(x, y, width, height);
  }

  public void setColor(int color)
  {
    this.graphics.setColor(color);
  }

  public void setFont(TextFont font)
  {
    // Accepts only MidpFont instances; any other TextFont fails the cast.
    this.graphics.setFont(((MidpFont)font).getFont());
  }

  // Maps the toolkit's own anchor bits to MIDP Graphics anchor constants.
  public int toMidpAnchor(int anchor) {
    // Each set bit ORs in its constant, so 0x10 | 0x80 becomes LEFT | TOP, and an anchor of 0
    // yields 0.
    int result = 0;

    if ((anchor & 0x1) != 0) {
      result |= Graphics.BASELINE;
    }

    if ((anchor & 0x2) != 0) {
      result |= Graphics.BOTTOM;
    }

    if ((anchor & 0x4) != 0) {
      result |= Graphics.HCENTER;
    }

    if ((anchor & 0x8) != 0) {
      result |= Graphics.HCENTER;
    }

    if ((anchor & 0x10) != 0) {
      result |= Graphics.LEFT;
    }

    if ((anchor & 0x20) != 0) {
      result |= Graphics.RIGHT;
    }

    if ((anchor & 0x40) != 0) {
      result |= 0;
    }

    if ((anchor & 0x80) != 0) {
      result |= Graphics.TOP;
    }

    if ((anchor & 0x100) != 0) {
      result |= Graphics.VCENTER;
    }

    return result;
  }
}
