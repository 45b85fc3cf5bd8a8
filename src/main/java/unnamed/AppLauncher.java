/*
 * Splits a command at its first comma ("a,b,c" gives "a" and "b,c"), starts the platform
 * application looked up by suffix then prefix, and logs the command. Null, comma-less or failing
 * input returns false.
 */
package unnamed;

import com.sonyericsson.ams.ApplicationManager;

public class AppLauncher
  extends Validator
{
  public boolean launch(String command)
  {
    if ((command == null) || (command.indexOf(",") == -1)) {
      return false;
    }

    try {
      String prefix = command.substring(0, command.indexOf(","));
      String suffix = command.substring(command.indexOf(",") + 1, command.length());

      ApplicationManager.getApplicationManager().getApplication(suffix, prefix).start();

      ServiceLocator.getInstance().getFwService().getEventCounter().logApp(command);
      return true;
    } catch (Exception e) {
    }
    return false;
  }
}
