/*
 * Wraps a media Player that plays from a stream or a URL, shows the video full screen or in a
 * rectangle, and records its progress in the STATE_ values. open creates the player, prefetches
 * and realizes it, and sets up its VideoControl. play starts it and changes the game loop's sleep
 * to playbackSleepMillis after saving the old value; pause and stop put that value back and turn
 * auto flush on. For windowed playback, the screen around the video is given to the game loop as
 * dirty regions, which stop clears. Failures in open, play and applyDisplay call stop, which
 * closes any existing player and sets STATE_ERROR.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class VideoPlayer implements VideoPlayer2
{

  private Player player = null;

  public static int STATE_NONE         = -1;
  public static int STATE_READY        = 0;
  public static int STATE_STARTED      = 1;
  public static int STATE_STOPPED      = 2;
  public static int STATE_ERROR        = -2;

  private int state = STATE_NONE;

  private InputStream stream;
  private String mimeType;
  private int playbackSleepMillis = 1000;
  private int savedSleepMillis = -1;

  // Size of the display
  private int width, height;
  private int displayX, displayY;
  private int displayWidth;
  private int displayHeight;
  private int displayMode;
  private boolean fullScreen;

  private boolean swapCanvas = false;

  /**
   * Each construction registers itself as the static instance, so getInstance returns the most
   * recently constructed player.
   */
  public VideoPlayer()
  {
    instance = this;
  }

  private static VideoPlayer instance;

  public static VideoPlayer getInstance()
  {
    if (instance == null)
    {
      instance = new VideoPlayer();
    }

    return instance;
  }

  public void playStream(InputStream stream, String mimeType,
                         int displayX, int displayY,
                         int displayWidth, int displayHeight,
                         int displayMode, boolean fullScreen)
  {
    open(stream, mimeType, displayX, displayY, displayWidth, displayHeight,
         displayMode, fullScreen, null);
  }

  public void playUrl(String url, String mimeType,
                      int displayX, int displayY,
                      int displayWidth, int displayHeight,
                      int displayMode, boolean fullScreen)
  {
    open(null, mimeType, displayX, displayY, displayWidth, displayHeight,
         displayMode, fullScreen, url);
  }


  /**
   * Returns early with STATE_NONE when there is no URL and either the stream or the MIME type is
   * missing. A non-null URL takes precedence: the stream and MIME type are still stored but are
   * not used to create the player.
   */
  public void open(InputStream stream, String mimeType,
          int displayX, int displayY,
          int displayWidth, int displayHeight,
          int displayMode, boolean fullScreen,
          String url)
  {
    try
    {

      state = STATE_NONE;

      this.stream = stream;
      this.mimeType = mimeType;
      this.displayX = displayX;
      this.displayY = displayY;
      this.displayWidth = displayWidth;
      this.displayHeight = displayHeight;
      this.displayMode = displayMode;

      // The screen size is kept for full-screen sizing and for the border strips in
      // getBorderRects.
      width = GameLoop.getInstance().getDisplay().getWidth();
      height = GameLoop.getInstance().getDisplay().getHeight();

      this.fullScreen = fullScreen;

      if ((stream == null || mimeType == null) && url == null)
      {
        return;
      }
      if (url == null)
      {
        player = Manager.createPlayer(this.stream, this.mimeType);
      }
      else
      {
        player = Manager.createPlayer(url);

      }

      // In MMAPI, prefetch realizes the player first when needed, so the realize call after it
      // finds the player already realized.
      player.prefetch();
      player.realize();

      applyDisplay(fullScreen);

      state = STATE_READY;
    }
    catch (IOException e)
    {
      stop();
    }
    catch (MediaException e)
    {
      stop();
    }
    catch (SecurityException e)
    {
      stop();
    }
    catch (Exception e)
    {
      stop();
    }

  }

  public void play()
  {
    if (player == null)
    {
      return;
    }

    if (state == Player.STARTED)
    {
      return;
    }

    // The sleep value stays -1 until the first play, so pause or stop before that leaves the game
    // loop's sleep unchanged.
    savedSleepMillis = GameLoop.getInstance().getSleepMillis();

    GameLoop.getInstance().setSleepMillis( playbackSleepMillis );

    try
    {
      if (state == STATE_READY)
      {
        player.prefetch();
      }
      else if (state == Player.UNREALIZED)
      {
        player.realize();
      }
      else if (state == Player.REALIZED)
      {
        player.prefetch();
      }

      player.start();

      state = STATE_STARTED;
    }
    catch (MediaException e)
    {
      e.printStackTrace();
      stop();
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
      stop();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      stop();
    }
  }

  public void pause()
  {
    if (player != null)
    {
      try
      {
        // Pausing keeps the player open so that play can start it again.
        player.stop();

        state = STATE_STOPPED;

        GameLoop.getInstance().setAutoFlush( true );

        if ( savedSleepMillis != -1 )
        {
          GameLoop.getInstance().setSleepMillis( savedSleepMillis );
        }
      }
      catch (MediaException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Does nothing when there is no player. Otherwise it closes and drops the player, sets
   * STATE_ERROR even for a normal stop, and clears the dirty regions that windowed playback set.
   */
  public void stop()
  {
    if (player != null)
    {
      player.close();
      player = null;

      state = STATE_ERROR;


      GameLoop.getInstance().setDirtyRegions( null );
      GameLoop.getInstance().setAutoFlush( true );

      if ( savedSleepMillis != -1 )
      {
        GameLoop.getInstance().setSleepMillis( savedSleepMillis );
      }

    }
  }


  /**
   * Full-screen playback turns off auto flush. Windowed playback marks the strips around the video
   * as dirty regions.
   */
  private void applyDisplay( boolean fullScreen)
  {

      if ( fullScreen )
      {
        GameLoop.getInstance().setAutoFlush( false );
      }
      else
      {
        int[][] rects = getBorderRects();

        GameLoop.getInstance().setDirtyRegions( rects );

        int[][] nullRect = null;
      }

    try
    {
      VideoControl vc = (VideoControl) player.
          getControl("VideoControl");

      Displayable currentDisplay = MainMidlet.getInstance().getDisplay().getCurrent();

      // While swapCanvas is set, an empty canvas is shown during initDisplayMode and the previous
      // Displayable is shown again afterwards. swapCanvas starts false.
      if ( swapCanvas )
      {
        Canvas nullCanvas = new Canvas()
        {
          public void paint(Graphics g)
          {

          }
        };

        MainMidlet.getInstance().getDisplay().setCurrent( nullCanvas );
      }

      if ( fullScreen )
      {
        // vendor-specific display mode used for full-screen playback
        vc.initDisplayMode( 81, currentDisplay );

        vc.setDisplayLocation(0, 0);
        vc.setDisplaySize(width, height);
      }
      else
      {

        // USE_DIRECT_VIDEO renders the video straight onto the current Displayable at the given
        // location and size.
        vc.initDisplayMode( VideoControl.USE_DIRECT_VIDEO, currentDisplay );

        vc.setDisplayLocation(displayX, displayY);
        vc.setDisplaySize(displayWidth, displayHeight);
      }

      if ( swapCanvas )
      {
        MainMidlet.getInstance().getDisplay().setCurrent( currentDisplay );
      }


      vc.setVisible(true);
    }
    catch (MediaException e)
    {
      e.printStackTrace();
      stop();
    }

  }

  /**
   * Builds up to four {x, y, width, height} strips: a full-width band above the video, a strip to
   * its left, a strip to its right, and a full-width band below it. A strip is skipped when the
   * video touches that edge. Example: screen 240x320 with video at (20,40) size 200x150 gives
   * {0,0,240,40}, {0,40,20,150}, {220,40,20,150} and {0,190,240,130}.
   */
  private int[][] getBorderRects()
  {
    Vector rects = new Vector();

    if (displayY > 0)
    {
      int[] slice = new int[] {0, 0, width, displayY};
      rects.addElement(slice);
    }

    if (displayX > 0)
    {
      int[] slice = new int[] {0, displayY, displayX, displayHeight};
      rects.addElement(slice);
    }

    if (displayX + displayWidth < width)
    {
      int[] slice = new int[] {displayX + displayWidth, displayY, width -
                                 (displayX + displayWidth), displayHeight};
      rects.addElement(slice);
    }

    if (displayY + displayHeight < height)
    {
      int[] slice = new int[] {0, displayY + displayHeight, width,
                                 height -
                                 (displayY + displayHeight)};
      rects.addElement(slice);
    }

    // Copies the Vector into an array with one row per strip, and no rows when the video fills the
    // screen.
    int[][] result = new int[rects.size()][4];

    for (int i = 0; i < result.length; i++)
    {
      int[] rect = (int[]) rects.elementAt(i);

      for (int x = 0; x < 4; x++)
      {
        result[i][x] = rect[x];
      }
    }

    return result;
  }

  public int getState()
  {
    return state;
  }

  public Player getPlayer()
  {
    return player;
  }


}
