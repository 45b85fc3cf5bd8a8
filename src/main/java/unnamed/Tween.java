/*
 * Animates one or more integers from start to end values over a duration, after an optional delay.
 * Each onTime call saves the current frame into previousFrame and then writes the eased value for
 * every index. At or past endTime, it writes the end values exactly and marks the task complete.
 */
package unnamed;

public abstract class Tween extends Task
{
  public int   style;
  public int[] fromValues;
  public int[] toValues;
  public long  endTime;

  public Tween(int from, int to, int duration, int style)
  {
    this(from, to, duration, 0, style);
  }

  public Tween(int from, int to, int duration, int delay, int style) {
    this(new int[] { from }, new int[] { to }, duration, delay, style);
  }

  public Tween(int[] from, int[] to, int duration, int delay, int style)
  {
    init(from, to, duration, delay, style);
  }

  private void init(int[] from, int[] to, int duration, int delay, int style) {
    this.style = style;
    this.fromValues = from;
    this.toValues = to;
    // frame and previousFrame are fresh copies of from; fromValues and toValues keep the caller's
    // arrays, which must each be at least from.length long.
    this.frame = new int[from.length];
    this.previousFrame = new int[from.length];
    System.arraycopy(from, 0, this.frame, 0, from.length);
    System.arraycopy(from, 0, this.previousFrame, 0, from.length);

    this.startTime = (System.currentTimeMillis() + delay);
    this.endTime = (this.startTime + duration);
  }

  public void onTime(long now) {
    if (now >= this.endTime) {
      for (int i = 0; i < this.frame.length; i++) {
        this.previousFrame[i] = this.frame[i];
        this.frame[i] = this.toValues[i];
      }
      this.complete = true;
    }
    else {
      for (int i = 0; i < this.frame.length; i++) {
        this.previousFrame[i] = this.frame[i];
        // Elapsed fraction in 12-bit fixed point, from 0 to 4096.
        int progress = (int)((now - this.startTime << 12) / (this.endTime - this.startTime));
        this.frame[i] = interpolate(this.style, this.fromValues[i], 
          this.toValues[i], progress);
      }
    }
  }

  // progress is a 12-bit fixed-point fraction; the high nibble of style picks the easing,
  // a low nibble of 1 blends along the Curves table instead of linearly.
  private static final int interpolate(int style, int from, int to, int progress)
  {
    if ((style & 0xF0) == 16) {
      // Easing 16 squares the fraction: 2048 (half) becomes 1024.
      progress = progress * progress >> 12;
    } else if ((style & 0xF0) == 32) {
      progress = Curves.root(progress << 12);
    }

    if ((style & 0xF0) == 48) {
      progress = progress * progress >> 12;
      progress = progress * progress >> 12;
    }
    else if ((style & 0xF0) == 64) {
      progress = Curves.root(progress << 12);
      progress = Curves.root(progress << 12);
    }

    if ((style & 0xF) == 1)
    {
      long weight = 65536 - Curves.sample(progress * 512 >> 12);

      weight >>= 1;
      long fromPart = from * (65536L - weight);
      long toPart = to * weight;
      return (int)((fromPart + toPart << 1) + 65536L >> 17);
    }

    // Linear blend with rounding: from 0 to 100 at 2048 gives ((204800 >> 11) + 1) >> 1 = 50. The
    // size of to - from must stay under 524,288 for the int product to fit.
    return from + ((progress * (to - from) >> 11) + 1 >> 1);
  }
}
