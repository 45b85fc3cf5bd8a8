/*
 * Runs one content update: run sends the request with this object as its StreamListener, and the
 * onOpen, onStream and onClose callbacks drive everything after that. On success, onStream imports
 * the content, records how long it took, reloads the page deck while keeping the current page,
 * refreshes the menu and closes the listener screen. Success and failure both end in finish, which
 * clears the busy state, the lights and the pending URL. Registered Playables are then stopped on
 * success or started on failure. For mandatory modes the server verification and usage report run
 * before the players are notified; for other modes they run after.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

public class UpdateDownloader implements StreamListener, Runnable {
  private String url;
  private Screen listener;
  private boolean finished = false;
  private SyncMode mode;
  private String version;
  public Vector listeners;
  private boolean versionSet;
  private boolean mandatory;

  public UpdateDownloader( final UpdateDownloaderOptions options) {
    this.url = options.url;
    this.listener = options.listener;
    this.mode = options.mode;
    this.version = ServiceLocator.getInstance().getFwService().getPreferences().getInstalledCsn();
    this.listeners = new Vector();
    this.versionSet = false;
    // Scheduled pulls and server pushes count as mandatory, which moves verify and runPostUpdate
    // ahead of listener notification.
    this.mandatory = mode == SyncMode.clientScheduledPull || mode == SyncMode.serverPush;
    // When the caller supplies no screen, the Updater creates one so that progress and closing
    // have a screen to act on.
    if( listener == null ) {
      listener = Updater.getInstance().createListenerScreen( null );
    }
  }

  public void run() {
    try {
      DisplayUtil.setLights( true );
      App.getInstance().getMenuScreen().setBusy( true );
      // Any exception while sending goes straight to fail.
      ServerApi.sendTriggeredRequest( url, mode, ServiceLocator.getInstance().getFwService().getPreferences().getRoamingUpdates(), this );
    } catch( Exception e ) {      
      fail();
    }
  }

  public void setVersion(String version) {
    this.version = version;
    this.versionSet = true;
  }

  public void onClose() {
    fail();
  }

  /**
   * Set by onOpen and read by onStream to time the update.
   */
  private long startTime;
  public void onOpen() {
    startTime = System.currentTimeMillis();
  }

  public void onStream( final InputStream stream ) {
    // Progress is reported only when the listener screen implements ProgressListener, as
    // UpdateDialog does; otherwise importContent receives null.
    final ProgressListener progress = listener instanceof ProgressListener ? (ProgressListener)listener : null;
    boolean ok = ServiceLocator.getInstance().getFwService().getSettings().importContent( stream, progress, false );
    if( ok ) {
      long elapsedTime = System.currentTimeMillis() - startTime;
      ServiceLocator.getInstance().getFwService().getPreferences().recordUpdate( ( int )elapsedTime );

      try {
        PageDeck pageDeck = App.getInstance().getPageDeck();
       	// The current page's label is captured before the reload so the same page can be selected
       	// again after loadDocument.
       	ListItem currentPage = pageDeck.getCurrentPage();
      
        MenuScreen menuScreen = App.getInstance().getMenuScreen();
        String cursel = null;
        if( currentPage != null ) {
          cursel = currentPage.getLabel();
        }

        pageDeck.loadDocument();
        if( cursel != null ) {
          pageDeck.selectPage( cursel );
        }

        // brute-force all the fixups that need to happen, ignoring any nullpointerexceptions
        try { menuScreen.refreshTrack(); } catch( NullPointerException npe ) { }
        // Each fixup has its own catch, so a null in one step does not skip the others.
        try { menuScreen.getMenu().layoutIcons( 0 ); } catch( NullPointerException npe ) { }
        try { menuScreen.getMenu().updateCenterIcon(); } catch( NullPointerException npe ) { }
        try { menuScreen.saveCurrentPage(); } catch( NullPointerException npe ) { }
      } catch( NullPointerException npe ) {
      }

      // The listener screen is closed first, then finish clears the busy state and the pending
      // URL, and the listeners hear of the success last.
      releaseListener();
      finish();
      // Notify listeners of success
      if( ok ) {
        notifyListeners( 0 );
      }
    } else {
      fail();
    }
  }

  /**
   * The shared end step for success and failure: marks the download finished, clears busy and
   * lights, and clears the Updater's pending URL.
   */
  private void finish() {
    finished = true;
    App.getInstance().getMenuScreen().setBusy( false );
    DisplayUtil.setLights( false );
    Updater.getInstance().setPendingUrl( null );
  }

  public boolean isFinished() {
    return finished;
  }

  private void releaseListener() {
    if( listener != null ) {
      listener.close();
      Screen.exit( listener );
      listener = null;
    }
  }

  private void fail() {
    // While the app is blocked the error popup is skipped, but finish and the failure notification
    // still run.
    if( !App.getInstance().isBlocked() ) {
      DualSlot buttons = new DualSlot( 0, Component.NOOP, 1008, Component.NOOP );
      new PopupScreen( "/updates/updateError.svg", buttons ) {
        public void onResume() {
          super.onResume();
          // Closes the listener screen once the error popup has resumed.
          UpdateDownloader.releaseListenerOf( UpdateDownloader.this );
        }
      }.show();
    }
    finish();
    // Notify listeners of failure
    notifyListeners( 1 );
  }

  private void notifyListeners( final int event ) {
    // Mandatory updates run the post-update steps before the listeners are notified
    if( event == 0 && mandatory ) {
      verify();
      runPostUpdate();
    }
    // Copy listeners in synchronized block
    final Object[] players;
    // Takes a snapshot under the Vector's lock so that addListener cannot change it during
    // notification; the player callbacks then run outside the lock.
    synchronized( listeners ) {
      players = new Object[ listeners.size() ];
      listeners.copyInto( players );
    }
    // Notify playable if applicable
    for( int i = 0; i < players.length; i++ ) {
      Playable player = ( Playable )players[ i ];
      if( player != null ) {
        try {
          // Event codes: 0 (success) stops each player, 1 (failure) starts it and 2 pauses it. Any
          // Exception or Error thrown by a player is swallowed so the remaining players are still
          // notified.
          if( event == 0 ) {
            player.stop();
          } else if( event == 1 ) {
            player.start();
          } else if( event == 2 ) {
            player.pause();
          }
        } catch( final Exception ex ) {
        } catch( final Error err ) {
        }
      }
    }
    // For updates that are not mandatory, verification and the usage report come after the players
    // have been notified.
    if( event == 0 && !mandatory ) {
      verify();
      runPostUpdate();
    }
  }

  private void verify() {
    try {
      // Both the result of the server notification and any exception it throws are ignored.
      boolean ok = ServerApi.performUpdatedLayoutNotification();
      if( !ok ) {
      }
    } catch( Exception ex ) {
    }
  }

  private void runPostUpdate() {
    try {
      // The usage report runs synchronously on this thread, and only when the Updater reports a
      // pending update.
      if( Updater.getInstance().hasPendingUpdate() ) {
        new UsageReporter().run();
      }
    } catch( Exception ex ) {
    }
  }
  
  /**
   * A null player is dropped; a duplicate is kept and will be notified twice.
   */
  public void addListener( final Playable player ) {
    if( player != null ) {
      synchronized( listeners ) {
        listeners.addElement( player );
      }
    }
  }
  
  public boolean isVersionSet() {
    return versionSet;
  }


  public static void releaseListenerOf( final UpdateDownloader downloader ) {
    downloader.releaseListener();
  }

}
