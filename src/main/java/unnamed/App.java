package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

/**
 * The portal application: builds its screens and services (init), shows the home
 * screen and starts the first-run wizard, the start-up checks, the push listener,
 * the alarm and the roaming monitor (start), and stops them (shutdown).
 * As MainMidlet's Listener2: init, start and shutdown.
 */
public class App implements Listener2
{
  private static App instance;

  private PageDeck pageDeck;
  private Storage storage;
  private ScreenStack softKeys;
  private MenuScreen menuScreen;
  private final ParamMap variables = new ParamMap();
  private final Hashtable boundScreens = new Hashtable();
  private SmsUpdateListener smsListener;
  private PushAlarmScheduler alarmScheduler;
  private RoamingMonitor roamingMonitor;
  private boolean started;
  private boolean blocked;
  private boolean storageEnabled = true;

  public static Listener2 create()
  {
    instance = new App();
    return instance;
  }

  public static App getInstance()
  {
    return instance;
  }

  /** The home screen's category bar, which takes the keys once the home screen is ready. */
  public static CategoryScreen getRootScreen(App app)
  {
    return app.menuScreen.getMenu();
  }

  /** Whether screens animate their changes (the "animations" setting). */
  public static boolean isTransitionsEnabled()
  {
    return ServiceLocator.getInstance().getFwService().getPreferences().isFancyAnimations();
  }

  public void init()
  {
    ServiceLocator.getInstance().getLocalizedStrings();
    pageDeck = new PageDeck();
    storage = new Storage(pageDeck);
    softKeys = new ScreenStack();
    menuScreen = new MenuScreen();
  }

  public void start()
  {
    MainMidlet.getInstance().getDisplay().setCurrent((Displayable)GameScreen.getInstance());
    if (started)
    {
      alarmScheduler.onResume(Updater.getInstance().getAlarmDelay());
      return;
    }
    started = true;
    softKeys.show();
    menuScreen.show();
    // first, so that the URL of a push that started the MIDlet is pending for the checks (ConditionCheck)
    smsListener = new SmsUpdateListener();
    smsListener.register();
    // the checks' prompts come after the wizard is up, so that they lie above it
    final StartupLoader wizard = new StartupLoader(this);
    final ChainRunner checks = createStartupChecks();
    wizard.start();
    new Thread()
    {
      public void run()
      {
        try
        {
          wizard.join();
        }
        catch (InterruptedException e)
        {
        }
        checks.run();
      }
    }.start();
    // a server reply can block the client or announce a new client version: the status checks run on it too
    ServiceLocator.getInstance().getFwService().getSettings().addListener(new Callback()
    {
      public void handle(Notifier content)
      {
        createStatusChecks().run();
      }
    });

    alarmScheduler = new PushAlarmScheduler();
    alarmScheduler.scheduleAfter(Updater.getInstance().getAlarmDelay());
    roamingMonitor = new RoamingMonitor();
  }

  public void shutdown()
  {
    if (smsListener != null)
    {
      smsListener.unregister();
    }
    DisplayUtil.setLights(false);
  }

  /** Blocked client, client upgrade, stale content, pending update: each check starts the next unless it takes over. */
  private ChainRunner createStartupChecks()
  {
    ChainRunner checks = createStatusChecks();
    checks.add(new StaleContentCheck());
    checks.add(new ConditionCheck());
    return checks;
  }

  /** Blocked client (its popup once until answered), then client upgrade. */
  private ChainRunner createStatusChecks()
  {
    ChainRunner checks = new ChainRunner();
    checks.add(new ActionListener()
    {
      public void onAction(ChainRunner runner)
      {
        BlockedState state = new BlockedState();
        boolean isBlocked = state.isBlocked();
        if (isBlocked && !blocked)
        {
          setBlocked(true);
          state.openLiveSite();
        }
        runner.notifyNext(this, isBlocked);
      }
    });
    checks.add(new ActionListener()
    {
      public void onAction(ChainRunner runner)
      {
        UpgradeChecker checker = new UpgradeChecker();
        if (checker.isMandatoryUpgrade())
        {
          UpgradeChecker.startMandatoryUpgrade(checker);
          runner.notifyNext(this, true);
        }
        else if (UpgradeChecker.hasOptionalUpgrade(checker))
        {
          UpgradeChecker.startOptionalUpgrade(checker, runner, this);
        }
        else
        {
          runner.notifyNext(this, false);
        }
      }
    });
    return checks;
  }

  /** Ends the MIDlet. */
  public void exit(boolean unconditional)
  {
    ServiceLocator2.getInstance().getCallback().exit();
  }

  /** Whether a video plays (the frame pause then keeps its screen). */
  public boolean isPlaying()
  {
    return ServiceLocator2.getInstance().getVideoPlayer().getState() == VideoPlayer.STATE_STARTED;
  }

  public boolean isBlocked()
  {
    return blocked;
  }

  public void setBlocked(boolean blocked)
  {
    this.blocked = blocked;
  }

  /** While busy (an update runs), the home screen's soft keys do nothing. */
  public void setBusy(boolean busy)
  {
    menuScreen.setBusy(busy);
  }

  /** Set when the record stores may not be used. */
  public void setStorageEnabled(boolean enabled)
  {
    storageEnabled = enabled;
  }

  /** Sets a dialog variable, shown where a dialog's text holds ${name}. */
  public void put(String name, String value)
  {
    variables.putEntry(new KeyValue(name, value));
  }

  public ParamMap getVariables()
  {
    return variables;
  }

  /** The categories of config.xml, with the current one. */
  public PageDeck getPageDeck()
  {
    return pageDeck;
  }

  public Storage getStorage()
  {
    return storage;
  }

  /** The home screen: category bar and the track of panes. */
  public MenuScreen getMenuScreen()
  {
    return menuScreen;
  }

  /** The soft-key bar; each shown screen puts its two labels on it. */
  public ScreenStack getSoftKeys()
  {
    return softKeys;
  }

  /** Keeps a numbered screen while it is shown. */
  public void bind(int id, Component screen)
  {
    boundScreens.put(new Integer(id), screen);
  }

  public void unbind(Component screen)
  {
    Enumeration ids = boundScreens.keys();
    while (ids.hasMoreElements())
    {
      Object id = ids.nextElement();
      if (boundScreens.get(id) == screen)
      {
        boundScreens.remove(id);
      }
    }
  }

  /** The next category (right key on the category bar). */
  public void nextCategory()
  {
    pageDeck.nextPage();
    switchCategory(true);
  }

  /** The previous category (left key on the category bar). */
  public void previousCategory()
  {
    pageDeck.previousPage();
    switchCategory(false);
  }

  private void switchCategory(boolean next)
  {
    menuScreen.getMenu().scroll(next);
    ListItem category = pageDeck.getCurrentPage();
    if (category != null)
    {
      ServiceLocator.getInstance().getFwService().getEventCounter().logCategory(category.getValue());
    }
  }
}
