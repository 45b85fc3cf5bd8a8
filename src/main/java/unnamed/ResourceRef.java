package unnamed;

import java.util.Hashtable;

/** An action of a dialog page (go, openDialog, sms, closeDialog, closeApp, redirect, ...) with its attributes. */
public class ResourceRef {
    private final String name;
    private final Hashtable attributes;
    private final DialogContext source;

    public ResourceRef(String name, Hashtable attributes, DialogContext source) {
        this.name = name;
        this.attributes = attributes;
        this.source = source;
    }

    public ResourceRef(String name) {
        this(name, null, null);
    }

    public String getName() {
        return name;
    }

    public String lookupString(String key) {
        return attributes == null ? null : StringLookup.lookup(key, attributes);
    }

    /** The page the action belongs to. */
    public DialogContext getSource() {
        return source;
    }

    /** Runs the action. */
    public void perform() {
        ActionRouter.dispatchAction(this);
    }
}
