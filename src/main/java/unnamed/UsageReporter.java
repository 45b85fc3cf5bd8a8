/*
 * Posts usage counters to the URL stored in the usage_statistics_update_url setting, but only for
 * a device whose ccid is not 0 and whose client_status is ACTIVE, ignoring case. The request body
 * is the ccid pair followed by every event-counter entry, with key and value URL-encoded. When a
 * response stream arrives the counters are reset. When there are no counters nothing is posted.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class UsageReporter implements StreamListener, Runnable {
  public void run() {
    ContentSlot slot = ServiceLocator.getInstance().getFwService().getSettings().getContent();
    String url = slot.settings.getValue( "usage_statistics_update_url" );
    String ccid = slot.settings.getValue( "ccid" );
    // A null or "0" ccid ends the run quietly.
    if( ccid == null || "0".equals( ccid ) ) {
      return;
    }
    String client_status = slot.settings.getValue( "client_status" );
    // A missing status or any status other than ACTIVE also ends the run.
    if( client_status == null || !"ACTIVE".equalsIgnoreCase( client_status ) ) {
      return;
    }
    Vector body = new Vector();
    body.addElement( slot.settings.getPair( "ccid" ) );

    ParamMap params = ServiceLocator.getInstance().getFwService().getEventCounter().getStore();
    if( params.size() > 0 ) {
      Enumeration entries = params.entries();
      while( entries.hasMoreElements() ) {
        KeyValue currentEntry = ( KeyValue )entries.nextElement();
        if( currentEntry != null ) {
          // A null entry is added to the body unchanged as null.
          currentEntry = new KeyValue( UsageReporter.encode( currentEntry.key ),
                                    UsageReporter.encode( currentEntry.value ) );
        }
        body.addElement( currentEntry );
      }
      ServerApi.postRequest( url, body, this );
    } else {
      // onClose does nothing, so an empty store simply ends the run.
      onClose();
    }
  }

  private static String encode( final String raw ) {
    return AddressBar.encodeUrl( raw );
  }

  /**
   * Invoked when the request is opened.
   */
  public void onOpen() {
  }


  /**
   * Invoked when the request is closed.
   */
  public void onClose() {
  }

  /**
   * Invoked when data is received.
   * 
   * @param stream
   *            the newly available stream.
   */
  public void onStream( final InputStream stream ) {
    /* Response content is ignored; reset the collected statistics */
    ServiceLocator.getInstance().getFwService().getEventCounter().reset();
    ServiceLocator.getInstance().getFwService().getEventCounter().getStore();
  }

}
