package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.Anchor;
import unnamed.XmlAttributes;
import unnamed.Point;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.ParseContext;
import unnamed.Widget;

public class PA implements ElementHandler
{
  public Anchor shape = null;
  private Widget parent = null;

  public Anchor createShape()
  {
    return new Anchor();
  }

  public Widget getStart()
  {
    return shape;
  }

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    shape = createShape();
    String id = XmlAttributes.lookup("id", attrs);
    String href = XmlAttributes.lookup("xlink:href", attrs);
    boolean checkDisk = true;
    String lS = XmlAttributes.lookup("odp:linkstat", attrs);
    if ("false".equalsIgnoreCase(lS))
      checkDisk = false;
    String ph = XmlAttributes.lookup("odp:placeholder", attrs);

    if (id != null && id.length() > 0)
      shape.setId(id);
    shape.setBaseUrl(href);
    shape.setResourceKey(ph);
    shape.setForceReload(checkDisk);
    try {
      Bounds wsize = new Bounds(0, 0, 240, 320);
      shape.setBounds(wsize);
      shape.setParent(parent);
      shape.attach(parent);
      this.parent = shape;
      context.addFocusable(shape);
    } catch (Exception e) {
    }
  }

  public void clear()
  {
    try {
      Bounds box = shape.computeBounds();
      shape.setPosition(new Point(box.x, box.y));
      shape.setBounds(box);
      parent = shape.getWidget();
      parent.addChild(shape);
      shape = null;
    } catch (Exception e) {
    }
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs)
  {
  }
}
