package unnamed;

import java.util.Vector;

/**
 * Starts content updates. A user's update gets an update screen (UpdateDialog) whose download starts
 * once the screen shows (registerDialog); unattended syncs (alarm, start-up check, push, dialog command)
 * run an UpdateDownloader on a thread of their own. Each posts to the pending push URL if an SMS left
 * one, else to the content's "client_initiated_update_url". Also keeps the MIDlet's class (push and alarm
 * registration), the time of the last sync and the delay of the next scheduled one.
 */
public class Updater
{
  /** Frame pacing hint while an update screen shows (UpdateDialog: 5 while shown, 1 after). */
  public static int pollMode = 1;

  /** Scheduled pulls: once a day, when unattended updates are allowed. */
  private static final int ALARM_DELAY = 24 * 60 * 60 * 1000;

  private static Updater instance;

  private final Vector waitingDialogs = new Vector();
  private String pendingUrl;
  private boolean streaming;

  public static synchronized Updater getInstance()
  {
    if (instance == null)
    {
      instance = new Updater();
    }
    return instance;
  }

  /** A download of the given kind (null: user initiated) without a screen of its own; run it on a thread. */
  public static Runnable createTask(Updater updater, SyncMode mode)
  {
    return updater.createDownloader(null, mode == null ? SyncMode.userInitiatedPull : mode);
  }

  /** A user initiated update on its own thread (dialog command, stale content). */
  public Thread createTask(UpdateObserver observer)
  {
    return new Thread(createTask(this, SyncMode.userInitiatedPull));
  }

  /** The update screen of a user's update; its download starts once it shows. It closes previous when it shows. */
  public UpdateDialog createScreen(Screen previous)
  {
    UpdateDialog dialog = createListenerScreen(previous);
    waitingDialogs.addElement(dialog);
    return dialog;
  }

  /** An update screen for a download that runs already (it only shows the progress). */
  public UpdateDialog createListenerScreen(Screen previous)
  {
    UpdateDialog dialog = new UpdateDialog();
    dialog.setPreviousScreen(previous);
    return dialog;
  }

  /** Called by an update screen once it shows: starts its download, the screen showing the progress. */
  public void registerDialog(UpdateDialog dialog)
  {
    if (waitingDialogs.removeElement(dialog))
    {
      new Thread(createDownloader(dialog, SyncMode.userInitiatedPull)).start();
    }
  }

  /**
   * An unattended sync; the player is told the outcome (stop = success, start = failure). A scheduled pull
   * runs only when unattended updates are allowed, and no sync runs while a stream plays.
   */
  public void startSync(Playable player, SyncMode mode)
  {
    if (streaming || (mode == SyncMode.clientScheduledPull
        && !ServiceLocator.getInstance().getFwService().getPreferences().isAllowUnattendedUpdates()))
    {
      if (player != null)
      {
        player.start();
      }
      return;
    }
    UpdateDownloader downloader = createDownloader(null, mode);
    downloader.addListener(player);
    new Thread(downloader).start();
  }

  /** An update the server asked for (push SMS), shown on listener if given. */
  public void startUpdate(Screen listener, SyncMode mode)
  {
    new Thread(createDownloader(listener, mode)).start();
  }

  private UpdateDownloader createDownloader(Screen listener, SyncMode mode)
  {
    String url = pendingUrl;
    if (url == null)
    {
      url = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings
          .getValue("client_initiated_update_url");
    }
    return new UpdateDownloader(new UpdateDownloaderOptions(url, listener, mode));
  }

  /** The update URL of a push SMS; null once the update has run or when it is not for this client. */
  public void setPendingUrl(String url)
  {
    pendingUrl = url;
  }

  /** Whether usage counts wait for their upload (the usage statistics update, which follows a content update). */
  public boolean hasPendingUpdate()
  {
    return ServiceLocator.getInstance().getFwService().getEventCounter().getStore().size() > 0;
  }

  /** Whether an update is waiting that may start without asking (the server pushed one). */
  public boolean isReady()
  {
    return pendingUrl != null && !streaming;
  }

  public long currentTime()
  {
    return System.currentTimeMillis();
  }

  /** When the last update was installed. */
  public long lastSync()
  {
    return ServiceLocator.getInstance().getFwService().getPreferences().getLastUpdateTime();
  }

  /** Milliseconds to the next scheduled pull; 0 when unattended updates are off. */
  public int getAlarmDelay()
  {
    return ServiceLocator.getInstance().getFwService().getPreferences().isAllowUnattendedUpdates() ? ALARM_DELAY : 0;
  }

  /** The MIDlet's class, which push and alarm registrations name. */
  public Class getMidlet()
  {
    return MainMidlet.getInstance().getClass();
  }

  /** Set while a stream plays, which then has the connection to itself. */
  public void setStreaming(boolean active)
  {
    streaming = active;
  }
}
