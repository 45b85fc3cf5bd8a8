/*
 * A video player contract: start playback from a stream or a URL into a screen rectangle, then
 * control it with play, pause and stop and read its state as an int.
 */
package unnamed;

import java.io.InputStream;

public interface VideoPlayer2 {

  /**
   * PreviewVideo passes -1 for displayMode and false for fullScreen, with x and y already in
   * absolute screen coordinates.
   */
  void playStream( InputStream stream, 
                              String mimeType, 
                              int x, 
                              int y, 
                              int width, 
                              int height, 
                              int displayMode, 
                              boolean fullScreen );

  void playUrl( String url, 
                           String mimeType, 
                           int x, 
                           int y, 
                           int width, 
                           int height, 
                           int displayMode, 
                           boolean fullScreen );

  void play();

  void pause();

  void stop();

  int getState();
}
