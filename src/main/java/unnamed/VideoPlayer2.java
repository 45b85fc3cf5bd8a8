package unnamed;

import java.io.InputStream;

public interface VideoPlayer2 {

  void playStream( InputStream stream, 
                              String mimeType, 
                              int x, 
                              int y, 
                              int width, 
                              int height, 
                              int rotation, 
                              boolean looped );

  void playUrl( String url, 
                           String mimeType, 
                           int x, 
                           int y, 
                           int width, 
                           int height, 
                           int rotation, 
                           boolean looped );

  void play();

  void pause();

  void stop();

  int getPosition();
}
