/*
 * A lazily created singleton that answers AppContext requests mostly by passing them to a static
 * delegate. getDisplay returns the local display when one is set and otherwise asks the delegate.
 * The callback is stored locally. setDelegate must be called before any forwarding method, because
 * the delegate starts null.
 */
package unnamed;

public class ServiceLocator2 implements AppContext
{
  private static AppContext delegate;
  private static ServiceLocator2 instance;

  private GameCanvas2 display;
  private TextFilter callback;

  public static ServiceLocator2 getInstance()
  {

    if (instance == null)
    {

      instance = new ServiceLocator2();
    }

    return instance;
  }

  public GameCanvas2 getDisplay()
  {
    if (display == null)
    {
      return getDelegate().getDisplay();
    }
    else
    {
      return display;
    }


  }

  private AppContext getDelegate()
  {
    return delegate;
  }

  public TextFont createFont()
  {
    return getDelegate().createFont();
  }

  public ImageBuffer getImage()
  {
    return getDelegate().getImage();
  }

  public TextFilter getCallback()
  {
    return callback;
  }

  public VideoPlayer2 getVideoPlayer()
  {
    return getDelegate().getVideoPlayer();
  }

  public BackgroundTask createSmsSender( String address, String port, String text  )
  {
    return getDelegate().createSmsSender( address, port, text );
  }

  /**
   * Writes a static field, so the delegate is shared by every instance and not only the one it is
   * called on.
   */
  public void setDelegate(AppContext delegate)
  {
    ServiceLocator2.delegate = delegate;
  }

  public void setCallback(TextFilter callback)
  {
    this.callback = callback;
  }
}
