/*
 * Holds a menu name together with its item Vector and a callback. The Vector reference is stored
 * as given, and handler may be null.
 */
package unnamed;

import java.util.Vector;

public class MenuEntry {
  private String name;
  private Vector items;
  private Callback2 handler = null;

  public MenuEntry( final String name, final Vector items, final Callback2 handler ) {
    this.name = name;
    this.items = items;
    this.handler = handler;
  }

  public String getName() {
    return name;
  }


  public Callback2 getHandler() {
    return handler;
  }


  public Vector getItems() {
    return items;
  }

}
