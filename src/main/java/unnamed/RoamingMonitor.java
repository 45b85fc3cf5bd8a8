/*
 * Caches whether the "roaming_indicator" setting is "true", together with the current
 * roaming-updates preference, and refreshes both when constructed and on every preferences
 * notification. When an UpdateSettings notifier reports a changed preference while roaming, it
 * reports a client status on a new thread: "SUSPENDED" for "NO", and "ACTIVE" for "ASK" or "YES".
 * The three mode queries read the preference directly instead of the cached value.
 */
package unnamed;

public class RoamingMonitor implements Callback
{
  private boolean roaming;
  private String currentStatus;

  public RoamingMonitor()
  {
    // Refreshes before registering so that currentStatus already holds a value when the first
    // notification arrives.
    refresh();
    ServiceLocator.getInstance().getFwService().getPreferences()
        .addListener( this );
  }


  private void refresh()
  {
    this.roaming = false;

    if ("true".equalsIgnoreCase( ServiceLocator.getInstance().getFwService().
                        getSettings().getContent().settings.getValue( "roaming_indicator" ) ))
    {
      this.roaming = true;
    }

    currentStatus = ServiceLocator.getInstance().getFwService()
                                          .getPreferences().getRoamingUpdates();
  }


  public void handle( Notifier notifier )
  {
    // Keeps the old value before refresh overwrites it, so that a change can be detected.
    String previous = currentStatus;

    refresh();

    if ( notifier instanceof UpdateSettings )
    {
      if ( !previous.equals( currentStatus ))
      {
        if ( roaming )
        {
          if ( "NO".equals( this.currentStatus ))
          {
            runAsync( "SUSPENDED" );
          }
          else if ( "ASK".equals( this.currentStatus ))
          {
            runAsync( "ACTIVE" );
          }
          else if ( "YES".equals( this.currentStatus ))
          {
            runAsync( "ACTIVE" );
          }
        }
      }
    }
  }


  /**
   * Runs the ServerApi call on its own thread so that the notifying thread does not wait for it.
   */
  private void runAsync( final String status )
  {
    new Thread()
    {
      public void run()
      {
        ServerApi.setClientStatus( status );
      }
    }.start();
  }

  public boolean isRoaming()
  {
    return roaming;
  }


  public boolean isAskMode()
  {
    return "ASK".equals( ServiceLocator.getInstance().getFwService()
                                          .getPreferences().getRoamingUpdates() );
  }


  public boolean isAllowed()
  {
    return "YES".equals( ServiceLocator.getInstance().getFwService()
                        .getPreferences().getRoamingUpdates() );
  }


  public boolean isDenied()
  {
    return "NO".equals( ServiceLocator.getInstance().getFwService()
                        .getPreferences().getRoamingUpdates() );
  }
}
