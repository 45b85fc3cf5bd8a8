/*
 * Routes input from a KeyHandler to the screen's listener. The highest pressed key goes first;
 * press and release points then feed a pointer trail shared by every TouchArea. A swipe goes to
 * handleDrag and a drag point to handleTap. draw overlays the trail and a marker at the last tap.
 */
package unnamed;

public abstract class TouchArea extends Screen
{
  private KeyHandler3 touchListener;
  public static PointTrail pointerState = new PointTrail();

  public Point lastPoint;

  public final void setKeyHandler(KeyHandler3 listener)
  {
    this.touchListener = listener;
  }

  public final void handleEvent(KeyHandler keys) {
    if (this.touchListener == null) {
      return;
    }

    // Only the highest pressed key bit is offered to the listener.
    for (int i = 25; i-- > 0; ) {
      if (!keys.isPressed(1 << i))
        continue;
      if (this.touchListener.handleKey(1 << i)) {
        keys.consumeAll();
        keys.releaseAll();
      }
      // Stops after the first pressed bit even if the listener declined it.
      break;
    }

    if (keys.hasPressPoint()) {
      pointerState.addPoint(keys.getPressX(), keys.getPressY());

      keys.resetPressPoint();
    }

    if (keys.hasReleasePoint()) {
      pointerState.startRecording();
      pointerState.addPoint(keys.getReleaseX(), keys.getReleaseY());

      keys.resetReleasePoint();
    }

    if (pointerState.isSwipe()) {
      Point start = pointerState.getStart();
      Point delta = pointerState.getDelta();

      // The trail is kept when the listener declines the swipe.
      if (this.touchListener.handleDrag(start.posX, start.posY, delta.posX, delta.posY))
      {
        pointerState.reset();
      }

    }

    if ((keys.hasDragPoint()) && (!pointerState.isRecording())) {
      this.lastPoint = new Point(keys.getDragX(), keys.getDragY());

      if (this.touchListener.handleTap(keys.getDragX(), keys.getDragY()))
      {
        keys.resetDragPoint();
        pointerState.reset();
      }
    }
  }

  public void draw(Graphics2 g) {
    super.draw(g);

    pointerState.draw(g);

    if ((this.lastPoint != null) && (pointerState.visible)) {
      g.setColor(-65536);
      // A 5 by 5 square centred on lastPoint.
      g.fillRect(this.lastPoint.posX - 2, this.lastPoint.posY - 2, 5, 5);
    }
  }
}
