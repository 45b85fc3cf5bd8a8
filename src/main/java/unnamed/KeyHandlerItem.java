/*
 * Gives the popup any key its base handler declines, and reports every key handled.
 */
package unnamed;

public class KeyHandlerItem extends GameKeyHandler
{
  private final PopupScreen popup;

  public KeyHandlerItem(PopupScreen popup)
  {
    super(popup);
    this.popup = popup;
  }

  public boolean handleKey(int key)
  {
    if (!super.handleKey(key))
      this.popup.handleKey(key);
    return true;
  }
}
