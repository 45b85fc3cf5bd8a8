/*
 * MIDlet entry point. The constructor registers this MIDlet as the service callback and static
 * instance, then builds and initialises the controller. startApp resumes the game loop and starts
 * the controller, pauseApp pauses the loop, and destroyApp shuts everything down and clears the
 * references. exit runs destroyApp and then notifies the platform.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet implements TextFilter
{
	private static MainMidlet instance = null;
	private Listener2 mainController;
	private GameLoop gameLoop;
	private Display display;
	private boolean started;

	public MainMidlet()
	{
		ServiceLocator2 services = ServiceLocator2.getInstance();

		MainMidlet.instance = this;

		// Setup service locator
		services.setCallback(this);
		services.setDelegate(new ComponentFactory());

		gameLoop = GameLoop.getInstance();

		display = Display.getDisplay(this);

		try
		{
			mainController = App.create();
			mainController.init();
		}
		catch (Exception ex)
		{
			// If creating or initialising the controller throws, the app exits through the
			// callback, which is this MIDlet. mainController may then be null, so startApp and
			// destroyApp check it first.
			services.getCallback().exit();
		}
	}

	public void startApp()
	{
		if (!started)
		{
		}

		started = true;
		gameLoop.resume();

		if (this.mainController != null)
		{
			this.mainController.start();
		}
	}

	public void pauseApp()
	{
		gameLoop.pause();
	}

	public void destroyApp(boolean unconditional)
	{
		if (mainController != null)
		{
			mainController.shutdown();
		}
		started = false;
		display.setCurrent((Displayable) null);
		display = null;
		gameLoop.pause();
		gameLoop = null;
		// After this, getInstance returns null.
		MainMidlet.instance = null;
	}

	public static MainMidlet getInstance()
	{
		return MainMidlet.instance;
	}

	public Display getDisplay()
	{
		return Display.getDisplay(this);
	}

	public void exit()
	{
		this.destroyApp(false);
		this.notifyDestroyed();
	}

	public String getParameter(String key)
	{
		return this.getAppProperty(key);
	}

	public boolean launchUrl(String url)
	{
		try
		{
			// Returns the platform's answer. A missing handler or a security refusal is caught and
			// gives false.
			return this.platformRequest(url);
		}
		catch (ConnectionNotFoundException ex)
		{
		}
		catch (SecurityException ex)
		{
		}

		return false;
	}
}
