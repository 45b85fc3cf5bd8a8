/*
 * A variant of the PA link container that builds a LinkHandler and also points it at the image
 * named in odp:image_href.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.QueryLink;
import unnamed.StringLookup;
import unnamed.DialogContext;
import unnamed.LinkHandler;
import unnamed.Widget;

public class PAudio_anchor extends PA
{
  public QueryLink createShape()
  {
    return new LinkHandler();
  }

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    super.load(attrs, context, parent);
    // The cast holds because createShape above made PA.load store a LinkHandler in shape.
    String targetImage = StringLookup.lookup("odp:image_href", attrs);
    ((LinkHandler)shape).setTarget(targetImage);
  }
}
