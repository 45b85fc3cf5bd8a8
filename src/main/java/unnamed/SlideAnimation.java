/*
 * A Tween built with (0, offset + 5, 400, 0) that writes its progress into a MenuItem's
 * arrowOffset. When reversed is set, the offset counts down from offset instead of up from 0, and
 * the arrows are switched on as soon as the tween is constructed.
 */
package unnamed;

public class SlideAnimation extends Tween {
  public MenuItem target;
  public boolean reversed ;
  public int offset;

  public SlideAnimation( final MenuItem target, 
      final boolean reversed, 
      final int offset ) 
  {
    super( 0, offset + 5, 400, 0 );
    this.target = target;
    this.reversed = reversed;
    this.offset = offset;
    if( reversed ) {
      target.setArrowsActive( reversed );
    }
  }

  public void update() {
    // In a reversed run the value is offset minus progress; for example, offset 10 at progress 3
    // gives 7.
    target.arrowOffset = reversed ? offset - getProgress() : getProgress();
  }

  public void onHide() {
    if( !reversed ) {
      // Here reversed is false, so a forward run switches the arrows off when the tween is hidden.
      target.setArrowsActive( reversed );
    } else {
      // A reversed run queues a follow-up tween on the menu screen that bounces arrowOffset
      // between -5 and 0: progress 0 gives -5, 5 gives 0 and 10 gives -5 again.
      Tween tween = new Tween( 0, 15, 600, 32 ) {

        public void update() {
          target.arrowOffset = -Math.abs( getProgress() % 10 - 5  );
        }

      };
      App.getInstance().getMenuScreen().getEventQueue().addWithTarget( tween, target );
    }
  }
}
