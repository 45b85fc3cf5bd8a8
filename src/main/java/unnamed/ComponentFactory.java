package unnamed;

import javax.microedition.lcdui.Font;

/** The device's parts for ServiceLocator2: fonts, images, the game screen, the video player and SMS. */
public class ComponentFactory implements AppContext
{
  /** A new font each time: deriveFont changes the font it is called on. */
  public TextFont createFont()
  {
    return new MidpFont(Font.getDefaultFont());
  }

  /** A new image each time: each ImageBuffer call replaces the image it holds. */
  public ImageBuffer getImage()
  {
    return new ImageHolder();
  }

  public GameCanvas2 getDisplay()
  {
    return GameScreen.getInstance();
  }

  public VideoPlayer2 getVideoPlayer()
  {
    return VideoPlayer.getInstance();
  }

  /** An SMS to the number, sent when the task runs. */
  public BackgroundTask createSmsSender(String address, String port, String text)
  {
    return new SmsSender(address, port, text);
  }
}
