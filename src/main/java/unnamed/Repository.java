package unnamed;

import java.util.Hashtable;

public abstract interface Repository
{
  public abstract void load(Hashtable values, DialogContext context, Widget widget);

  public abstract void clear();

  public abstract void remove(String key);

  public abstract Widget getStart();

  public abstract Widget getEnd();
}
