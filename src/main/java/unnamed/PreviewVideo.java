/*
 * A titled screen that plays a LabelNode's video inside the area of a placeholder widget
 * registered under the key preview_video. onStart works out the on-screen rectangle and starts
 * playback from the node's stream, or from its URL when it has no stream. onResume calls play on
 * the player that onStart set. onPause stops the player and drops the reference.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public class PreviewVideo extends TitledScreen {
  
  public LabelNode source;
  public Widget previewItem;
  public VideoPlayer2 player;

  public PreviewVideo( final LabelNode source ) {
    super( "/preview/preview_video.svg" );
    this.source = source;
    previewItem = new Widget();
    attributes = new Hashtable();
    attributes.put( "preview_video", previewItem );
  }

  public void onStart() {
    // Any Throwable during setup or playback is swallowed, which can leave player unset.
    try {
      
      super.onStart();
      
      player = ServiceLocator2.getInstance().getVideoPlayer();
      int width = previewItem.getBounds().width;
      int height = previewItem.getBounds().height;
      int dx = previewItem.getBounds().x;
      int dy = previewItem.getBounds().y;
      // The screen's x and y are shifted right by 8 before the widget offset is added; for
      // example, x = 2560 with dx = 4 gives 14.
      int absx = dx + ( x >> 8 );
      int absy = dy + ( y >> 8 );
      InputStream stream = source.openStream();
      if( stream != null ) {
        // content from the store plays from its stream
        player.playStream( stream, source.getMimeType(), absx, absy, width, height, -1, false );
      } else
      player.playUrl( source.getSourceUrl(), source.getMimeType(), absx, absy, width, height, -1, false );
    } catch( Throwable t ) {
    }
  }

  public void onResume() {
    super.onResume();
    player.play();
  }
  
  public void onPause() {
    super.onPause();
    player.stop();
    player = null;
  }
}
