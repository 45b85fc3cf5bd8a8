package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.Anchor;
import unnamed.XmlAttributes;
import unnamed.ParseContext;
import unnamed.AudioAnchor;
import unnamed.Widget;

public class PAudio_anchor extends PA
{
  public Anchor createShape()
  {
    return new AudioAnchor();
  }

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    super.load(attrs, context, parent);
    String targetImage = XmlAttributes.lookup("odp:image_href", attrs);
    ((AudioAnchor)shape).setTarget(targetImage);
  }
}
