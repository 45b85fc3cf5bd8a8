/*
 * Moves a screen's left and right arrows apart or together by tweening an offset from 0 to
 * amplitude plus 5 over 400 ms. When shaking, the end of that tween queues a second 600 ms tween
 * that wobbles the arrows and then puts them back.
 */
package unnamed;

public class ShakeEffect extends Tween {

  public CategoryScreen target;
  public boolean      shaking;
  public int          amplitude;
  public int          leftArrowX;
  public int          rightArrowX;

  public ShakeEffect(CategoryScreen screen, boolean shakeOn, int amp)
  {
    super(0, amp + 5, 400, 0);

    this.target = screen;
    this.shaking = shakeOn;
    this.amplitude = amp;
    this.leftArrowX = screen.leftArrow.getPosX();
    this.rightArrowX = screen.rightArrow.getPosX();
  }

  public void update() {
    // Example with amplitude 10 and getProgress running 0 to 15: when shaking, the offset runs
    // from 10 down to -5; otherwise it runs from 0 up to 15.
    int offset = this.shaking ? this.amplitude - super.getProgress() : super.getProgress();
    target.leftArrow.setPos(this.leftArrowX - (offset << 8), this.target.leftArrow.getPosY());
    target.rightArrow.setPos(this.rightArrowX + (offset << 8), this.target.rightArrow.getPosY());
  }

  public void onHide() {
    if (this.shaking)
      target.getEventQueue().addWithTarget(new Tween(0, 15, 600, 32)
      {
        private final ShakeEffect effect = ShakeEffect.this;

        public void update() {
          // |progress % 10 - 5| is a triangle wave: 5 at 0, 0 at 5, 5 at 10 and 0 at 15.
          this.effect.target.leftArrow.setPos(this.effect.leftArrowX + (Math.abs(super.getProgress() % 10 - 5) << 8), this.effect.target.leftArrow.getPosY());
          this.effect.target.rightArrow.setPos(this.effect.rightArrowX - (Math.abs(super.getProgress() % 10 - 5) << 8), this.effect.target.rightArrow.getPosY());
        }

        public void onHide() {
          this.effect.target.leftArrow.setPos(this.effect.leftArrowX, this.effect.target.leftArrow.getPosY());
          this.effect.target.rightArrow.setPos(this.effect.rightArrowX, this.effect.target.rightArrow.getPosY());
        }
      }
      , App.getInstance().getMenuScreen());
  }
}
