/*
 * Stands for the enclosing user-dialog element. load only records the parent widget for
 * getContainer, no widget of its own is made, and text and end events do nothing.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.DialogContext;
import unnamed.Repository;
import unnamed.Widget;

public class PUserdialog implements Repository {
    private Widget parent = null;

    public void load(Hashtable attrs, DialogContext dialog, Widget parent) {
        this.parent = parent;
    }

    public void endElement() {

    }

    public Widget getWidget() {
        return null;
    }

    public Widget getContainer() {
        return this.parent;
    }

    public void addText(String text) {

    }
}
