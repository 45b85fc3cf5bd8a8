/*
 * A popup shown during an update. It hosts a ProgressBar under the key progress_bar and passes
 * progress calls on to it. The first onResume starts the indeterminate bar and registers the
 * dialog with the Updater. Every onResume closes the previous screen if it is still open and sets
 * the game loop's sleep time to 1000 ms, saving the old value. onPause and onLeave put the saved
 * value back and set Updater.pollMode from 5 back to 1.
 */
package unnamed;

import java.util.Hashtable;

public class UpdateDialog extends PopupScreen implements ProgressListener {
  private Screen previousScreen;
  /**
   * started and registered make the super call in onEnter and the one-time setup in onResume run
   * only on the first call.
   */
  private boolean started = false;
  private boolean registered = false;
  private ProgressBar progressBar;
  
  /**
   * -1 means nothing is saved; any other value is the loop sleep time to put back.
   */
  public int savedTimeout = -1;

  public UpdateDialog() {
    super( "/updates/updating.svg", 
           new DualSlot( 0, 
                         Component.NOOP,
                         1006,
                         Component.NOOP ) );
    progressBar = new ProgressBar( getEventQueue() );
    Hashtable attributes = new Hashtable();
    attributes.put( "progress_bar", progressBar );
    this.attributes = attributes;
  }

  public void setPreviousScreen( final Screen previousScreen ) {
    this.previousScreen = previousScreen;
  }

  public void onEnter() {
    if( !started ) {
      super.onEnter();
      started = true;
    }
    // The event queue is cleared on every entry, not only the first.
    getEventQueue().clear();
  }


  public void onPause() {
    restoreTimeout();
  }

  public void onLeave() {
    super.onLeave();
    restoreTimeout();
  }

  public void onResume() {
    if( !registered ) {
      super.onResume();
      progressBar.startIndeterminate();
      Updater.getInstance().registerDialog( this );
      registered = true;
    }
    if( previousScreen != null && !previousScreen.isClosed() ) {
      previousScreen.close();
    }
    extendTimeout();
  }

  private void extendTimeout() {
    // Saves only once and only while the dialog is open, so a repeated resume cannot overwrite the
    // saved value with 1000.
    if( savedTimeout == -1 && !isClosed() ) {
      // Save the currently defined value
      savedTimeout = GameLoop.getInstance().getSleepMillis();
      // Set the new timeout to 1 second
      GameLoop.getInstance().setSleepMillis( 1000 );
    }
    // pollMode is set even when a value was already saved.
    Updater.pollMode = 5;
  }

  private void restoreTimeout() {
    // Restore what we had before (see extendTimeout)
    if( savedTimeout != -1 ) {
      // Restores only when something was saved, then marks the slot empty, so a second pause or
      // leave changes only pollMode.
      GameLoop.getInstance().setSleepMillis( savedTimeout );
      savedTimeout = -1;
    }
    Updater.pollMode = 1;
  }

  public void stepDone() {
    progressBar.stepDone();
  }

  public void setStepCount( int progress ) {
    progressBar.setStepCount( progress );
  }

  public void startIndeterminate() {
    progressBar.startIndeterminate();
  }
}
