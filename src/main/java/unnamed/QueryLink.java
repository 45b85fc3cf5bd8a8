/*
 * Group whose activation, from its menu action or a direct call, performs each listener as a
 * ResourceRef and then opens a URL through ActionRouter. The URL is baseUrl, optionally extended
 * with one query parameter taken from a T9TextField in the container's variables, unless
 * resourceKey is set, in which case the placeholder looked up for it replaces it.
 */
package unnamed;

import java.util.Vector;

/**
 * A group that, when activated, opens a link and may append the text of a text field
 * to the query string.
 */
public class QueryLink extends LayoutGroup {

    public String baseUrl = "";
    private String resourceKey;

    public boolean forceReload = false;

    private String paramName;
    private String paramSource;

    public QueryLink() {
        setListener(new MenuAction() {
            public void execute(Widget w) {
                activate();
            }
        });
    }

    /**
     * Performs all listeners of this node and opens the resolved URL.
     */
    public void activate() {
        Vector refs = getListeners();
        if (refs != null && refs.size() > 0) {
            for (int i=0; i<refs.size(); i++) {
                ((ResourceRef)refs.elementAt(i)).perform();
            }
        }
        ActionRouter.openUrl(resolveUrl(), forceReload);
    }


    public final String resolveUrl() {
        String targetUrl = buildUrl();
        // buildUrl still runs first, but its result is discarded whenever resourceKey is set.
        if (resourceKey != null) {
            targetUrl = ServiceLocator.getInstance().lookupPlaceholder(resourceKey);
        }
        return targetUrl;
    }

    public String buildUrl() {
        if (paramName != null && paramSource != null && paramName.length() > 0 && paramSource.length() > 0) {
            DialogContext context = getContainer();
            if (context != null) {
                // paramSource minus its first character names the variable, so "#q" looks up "q".
                T9TextField field = (T9TextField) context.getVariables().get(paramSource.substring(1));
                if (field != null && field.getText() != null && field.getText().length() > 0) {
                    // The separator depends on baseUrl: "/search" gives "/search?name=...", while
                    // "/search?x=1" gives "/search?x=1&name=...", with the field text URL-encoded.
                    if (baseUrl.indexOf('?') != -1) {
                        return baseUrl + "&" + paramName + "=" + UrlEncoder.encodeUrl(field.getText());
                    }
                    return baseUrl + "?" + paramName + "=" + UrlEncoder.encodeUrl(field.getText());
                }
            }
        }
        // Reached when no parameter is configured, there is no container, or the field is missing
        // or empty.
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setResourceKey(String res) {
        resourceKey = res;
    }

    public void setForceReload(boolean value) {
        this.forceReload = value;
    }
}
