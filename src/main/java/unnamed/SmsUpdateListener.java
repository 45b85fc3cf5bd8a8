package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class SmsUpdateListener {

  private MessageConnection connection;
  private boolean foundPending;
  private boolean pendingUpdate;
  private boolean checked = false;

  public void register() {
    // Check that we have the main class to register the push connection to
    Class midlet = Updater.getInstance().getMidlet();
    if( midlet == null ) {
      throw new NullPointerException( "A MIDlet is needed" );
    }
    // Register a push connection if needed
    if ( !hasConnection( "sms://:11909" ) ) { //$NON-NLS-1$
      try {
        PushRegistry.registerConnection( "sms://:11909", //$NON-NLS-1$
                                         midlet.getName(),
                                         "*" ); //$NON-NLS-1$
      } catch( ClassNotFoundException cnfe ) {
      } catch( IOException ioe ) {
      } catch( SecurityException se ) {
      }
    }
    // Open a connection and assign a listener
    try {
      checkPending();
      connection = ( MessageConnection )Connector.open( "sms://:11909" ); //$NON-NLS-1$
      connection.setMessageListener(new MessageListener() {        
        public void notifyIncomingMessage( final MessageConnection connection ) {
          // check if we're waking up to process a message
          try {
            Message message = connection.receive();
            if( parseFor( SmsUpdateListener.this, message ) ) {
              // if a valid update is received,
              // check if the device is still registered. If not, clear queue and
              // do nothing; otherwise start the update
              ParamMap params = ServiceLocator.getInstance()
                .getFwService()
                .getSettings()
                .getContent()
                .settings;
              String ccid = params.getValue( "ccid" );
              if( ccid != null && !"0".equals( ccid ) ) {
                Updater.getInstance().startUpdate( null, SyncMode.serverPush );
              } else {
                // if the device is NOT registered,
                // unset the pending URL flag; do not proceed with the update
                Updater.getInstance().setPendingUrl( null );
              }
            }
          } catch( final InterruptedIOException iioe ) {
          } catch( IOException ioe ) {
          }
        }
      } );
    } catch( final IllegalArgumentException iae ) {
    } catch( ConnectionNotFoundException cnfe ) {
    } catch( IOException ioe ) {
    } catch( SecurityException se ) {
    }
  }

  public boolean checkPending() {
    if( !checked ) {
      checked = true;
      foundPending = false;
      try {
        // check for pending url in the list of queued connections
        String[] connections = PushRegistry.listConnections( true );
        if( connections.length != 0 ) {
          for (int i = 0; i < connections.length; i++) {
            if( connections[ i ] != null && 
              connections[ i ].startsWith("sms://:11909") ) 
            { 
              MessageConnection connection = null;
              try {
                connection 
                  = ( MessageConnection )Connector.open( connections[ i ] );
                Message message = connection.receive();
                foundPending = true;
                pendingUpdate = parseMessage( message );
              } catch( IOException e ) {
              } catch( ClassCastException e ) {
              } catch( SecurityException e ) {
              } finally {
                if( connection != null ) {
                  try {
                    connection.close();
                  } catch( IOException e ) {
                  }
                }
              }
            }
          }
        }
      } catch (Exception ex ) {
      }
    }
    return foundPending;
  }
  
  public boolean hasPendingUpdate() {
    return pendingUpdate;
  }

  public void unregister() {
    // close the connection
    if( connection != null ) {
      try {
        connection.setMessageListener( null );
        connection.close();
      } catch( final IOException ioe ) {
      }
    }
  }

  private boolean parseMessage( final Message message ) {
    String payload = null;
    final String actionString = "action=update"; //$NON-NLS-1$
    final String urlField = "url="; //$NON-NLS-1$
    if( message instanceof TextMessage ) {
      payload = ( ( TextMessage )message ).getPayloadText();
    } else if( message instanceof BinaryMessage ) {
      try {
        payload = new String( ( ( BinaryMessage )message ).getPayloadData(), "UTF-8" ); //$NON-NLS-1$
      } catch( final UnsupportedEncodingException uee ) {
      }
    } else {
      return false;
    }
    // check that the payload contains an update action and a valid URL
    boolean retValue;
    if( payload != null && payload.indexOf( actionString ) != -1 
            && payload.indexOf( urlField ) != -1 ) 
    { 
      String url = payload.substring( payload.indexOf( urlField )
                             + urlField.length() );
      // set the url, pending flag etc.
      Updater.getInstance().setPendingUrl( url );
      retValue = true;
    } else {
      retValue = false;
    }
    return retValue;
  }

  private boolean hasConnection( final String address ) {
    boolean found = false;
    try {
      final String[] connections = PushRegistry.listConnections( false );
      if( connections != null && connections.length != 0 ) {
        for( int i = 0; i < connections.length; i++ ) {
          if( connections[ i ] != null && connections[ i ].startsWith( address ) ) {
            found = true;
          }
        }
      }
    } catch( Exception ex ) {
    }
    return found;
  }
  
  public static boolean parseFor( final SmsUpdateListener listener, final Message message ) {
    return listener.parseMessage( message );
  }
}
