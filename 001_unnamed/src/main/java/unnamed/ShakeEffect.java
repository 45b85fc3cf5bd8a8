package unnamed;

public class ShakeEffect extends Tween {

  public CategoryScreen target;
  public boolean      shaking;
  public int          amplitude;
  public int          baseX;
  public int          baseY;

  public ShakeEffect(CategoryScreen screen, boolean shakeOn, int amp)
  {
    super(0, amp + 5, 400, 0);

    this.target = screen;
    this.shaking = shakeOn;
    this.amplitude = amp;
    this.baseX = screen.leftArrow.getPosition();
    this.baseY = screen.rightArrow.getPosition();
  }

  public void update() {
    int i = this.shaking ? this.amplitude - super.getFirstValue() : super.getFirstValue();
    target.leftArrow.setPosition(this.baseX - i << 8, this.target.leftArrow.getPosition());
    target.rightArrow.setPosition(this.baseY + i << 8, this.target.rightArrow.getPosition());
  }

  public void onHide() {
    if (this.shaking)
      App.getInstance().getScreen().getScreen().add(new Tween(0, 15, 600, 32)
      {
        private final ShakeEffect effect = ShakeEffect.this;

        public void update() {
          this.effect.target.leftArrow.setPosition(this.effect.baseX + Math.abs(super.getFirstValue() % 10 - 5) << 8, this.effect.target.leftArrow.getPosition());
          this.effect.target.rightArrow.setPosition(this.effect.baseY - Math.abs(super.getFirstValue() % 10 - 5) << 8, this.effect.target.rightArrow.getPosition());
        }

        public void onHide() {
          this.effect.target.leftArrow.setPosition(this.effect.baseX, this.effect.target.leftArrow.getPosition());
          this.effect.target.rightArrow.setPosition(this.effect.baseY, this.effect.target.rightArrow.getPosition());
        }
      }
      , App.getInstance().getScreen());
  }
}
