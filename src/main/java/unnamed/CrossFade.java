/*
 * Cross-fades one image into another for a Surface. After an optional delay, each drawImage call
 * derives an alpha from the elapsed fraction of the duration, fading imageA out and imageB in,
 * with each image centred inside the larger of the two sizes. The clock advances only when
 * drawImage runs, so isFinished reports the state as of the last draw.
 */
package unnamed;

public class CrossFade
  implements Surface
{
  private PixelBuffer imageA;
  private PixelBuffer imageB;
  private boolean     hasA;
  private boolean     hasB;
  private long        startTime;
  private long        currentTime;
  private int         duration;

  public CrossFade(ImageBuffer first, ImageBuffer second, int duration)
  {
    this(first, second, duration, 0);
  }

  public CrossFade(ImageBuffer first, ImageBuffer second, int duration, int delay)
  {
    this.duration = duration;
    this.imageA = new PixelBuffer();
    this.imageB = new PixelBuffer();
    setImages(first, second);

    // Both times start equal, so nothing counts as elapsed until the first draw after the delay.
    this.startTime = (this.currentTime = System.currentTimeMillis() + delay);
  }

  public boolean isFinished()
  {
    // A zero startTime counts as not started.
    return (this.startTime != 0L) && (this.currentTime - this.startTime >= this.duration);
  }

  public void setImages(ImageBuffer first, ImageBuffer second)
  {
    if (first != null) {
      this.imageA.setImage(first);
      this.hasA = true;
    }
    else {
      this.hasA = false;
    }

    if (second != null) {
      this.imageB.setImage(second);
      this.hasB = true;
    }
    else {
      this.hasB = false;
    }
  }

  /**
   * A null array only clears the flag; the buffer keeps its last pixels and size, which getWidth
   * and getHeight still use.
   */
  public void drawPixels(int[] firstPixels, int firstWidth, int firstHeight, int[] secondPixels, int secondWidth, int secondHeight) {
    if (firstPixels != null) {
      this.imageA.setPixels(firstPixels, firstWidth, firstHeight);
      this.hasA = true;
    }
    else {
      this.hasA = false;
    }

    if (secondPixels != null) {
      this.imageB.setPixels(secondPixels, secondWidth, secondHeight);
      this.hasB = true;
    }
    else {
      this.hasB = false;
    }
  }

  public int getWidth() {
    return this.imageA.getWidth() > this.imageB.getWidth() ? this.imageA.getWidth() : this.imageB.getWidth();
  }

  public int getHeight()
  {
    return this.imageA.getHeight() > this.imageB.getHeight() ? this.imageA.getHeight() : this.imageB.getHeight();
  }

  public void drawImage(Graphics2 g, int x, int y)
  {
    this.currentTime = System.currentTimeMillis();

    // During the delay only imageA is painted, without checking hasA or setting its alpha here.
    if (this.currentTime < this.startTime) {
      // Centring: with imageA 100 wide and imageB 140, imageA shifts (140 - 100) >> 1 = 20 pixels
      // right; only the smaller side of each pair gets an offset.
      this.imageA.paintAt(g, x + ( this.imageA.getWidth() 
        < this.imageB.getWidth() ?  this.imageB.getWidth() 
        -  this.imageA.getWidth() >> 1 : 0), y 
        + ( this.imageA.getHeight() 
        <  this.imageB.getHeight() ?  this.imageB.getHeight() 
        -  this.imageA.getHeight() >> 1 : 0));
    }
    else
    {
      int alpha = 255;

      if (!isFinished()) {
        // Elapsed time is scaled to 0..255: with a 400 ms duration and 100 ms elapsed, (100 << 8)
        // / 400 = 64, so imageA draws at 191 and imageB at 64.
        alpha = (int)(this.currentTime - this.startTime << 8) / this.duration;
      }

      if (this.hasA) {
    	  this.imageA.setAlpha(255 - alpha);
    	  this.imageA.paintAt(g, x + ( this.imageA.getWidth() 
    	      < this.imageB.getWidth() ?  this.imageB.getWidth() 
    	      -  this.imageA.getWidth() >> 1 : 0), y 
    	      + ( this.imageA.getHeight() 
    	      <  this.imageB.getHeight() ?  this.imageB.getHeight() 
    	      -  this.imageA.getHeight() >> 1 : 0));
      }

      if (this.hasB) {
    	  this.imageB.setAlpha(alpha);
    	  this.imageB.paintAt(g, x + ( this.imageB.getWidth() 
    	      < this.imageA.getWidth() ?  this.imageA.getWidth() 
    		  -  this.imageB.getWidth() >> 1 : 0), y 
    	      + ( this.imageB.getHeight() 
    	      <  this.imageA.getHeight() ?  this.imageA.getHeight() 
    	      -  this.imageB.getHeight() >> 1 : 0));
      }
    }
  }
}
