/*
 * Declares loading attribute values into a widget, receiving text and element ends, and returning
 * widget and container.
 */
package unnamed;

import java.util.Hashtable;

public abstract interface Repository
{
  public abstract void load(Hashtable values, DialogContext context, Widget widget);

  public abstract void endElement();

  public abstract void addText(String key);

  public abstract Widget getWidget();

  public abstract Widget getContainer();
}
