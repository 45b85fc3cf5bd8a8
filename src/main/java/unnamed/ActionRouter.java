/*
 * Holds a fixed list of dialog page URLs and parses each into a DialogContext only when getPage
 * first asks for it, caching the result in a parallel array. Loading reads the page from the
 * content store or, failing that, from the jar, parses it with a DialogParser (with the override
 * table when one was given), follows a redirect action by rewriting the URL and loading again,
 * then resets and sizes the page to the router's Size. The static methods act on parsed
 * ResourceRef actions by name, and openUrl picks a preview screen by content type, renders jar SVG
 * resources, or launches the URL, possibly after a popup. The static loader and display fields are
 * shared by every instance and by the threads started here.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class ActionRouter {
    private final String[] urls;
    /**
     * Parsed pages, same length as urls; a null slot means the page has not been loaded or its
     * load threw before storing.
     */
    private final DialogContext[] pages;
    /**
     * Per-page alternative URLs read only by getAltUrl; stays null when the Hashtable constructor
     * is used.
     */
    private String[] altUrls;
    /**
     * Passed to DialogParser when non-null; stays null when the String[] constructor is used.
     */
    private Hashtable overrides;
    /**
     * Popup shown before leaving for a URL; static so the popup's own callback can reach and close
     * it.
     */
    public static PopupScreen loader = null;
    /**
     * Screen that closeDialog closes; being static, setDisplay on any instance or a closeDialog
     * match changes it for all routers.
     */
    public static Screen display = null;
    
    /**
     * Bounds every loaded page gets, and the height above which a page is made scrollable.
     */
    public Size size;
    /**
     * Passed to initPage as its cache flag: when true, loaded pages are never made scrollable.
     */
    public boolean preload;

    /**
     * The pages array is sized from urls, so urls must be non-null when any public constructor
     * runs.
     */
    private ActionRouter(String[] urls, Size size, boolean preload){
        this.urls = urls;
        pages = new DialogContext[urls.length];
        this.size = size;
        this.preload = preload;
    }

    public ActionRouter(String[] urls, String[] altUrls, Size size, boolean preload){
        this(urls, size, preload);
        this.altUrls = altUrls;
    }

    public ActionRouter(String[] urls, Hashtable overridesSet, Size size, boolean preload){
        this(urls, size, preload);
        this.overrides = overridesSet;
    }

    public void setDisplay(Screen display) {
        this.display = display;
    }

    public int getCount(){
        return pages == null ? 0 : pages.length;
    }

    public DialogContext getPage(int pageIndex){
        // An in-range, still-empty slot triggers loadPage; an out-of-range index returns null
        // without loading. A failed load leaves the slot null, so null is returned and the next
        // call tries again.
        if(pageIndex>-1 && pageIndex<pages.length && pages[pageIndex]==null) {
            loadPage(pageIndex);
        }

        if(pageIndex>-1 && pageIndex<pages.length){
            return(pages[pageIndex]);
        }else{
            return(null);
        }
            
    }
    public String getAltUrl(int pageIndex){
        if(altUrls != null && (pageIndex>-1 && pageIndex<altUrls.length)){
            return(altUrls[pageIndex]);
        }else{
            return(null);
        }
    }


    /**
     * Performs each of the page's actions in order on a new thread, so the caller returns at once.
     * It reads the pages array directly rather than through getPage, so the page must already be
     * loaded or the thread fails.
     */
    public void runPageActions(final int page, Component component) {
        (new Thread() {
            public void run() {
                Vector actions = getPages(ActionRouter.this)[page].getActions();
                if(actions!=null){
                    for(int i=0; i<actions.size(); i++){
                        ((ResourceRef) actions.elementAt(i)).perform();
                    }
                }
            }
        }).start();
        
    }

    /**
     * The branch is chosen by substring of the action name in this order: go or openDialog,
     * closeApp, closeDialog, sms. The first match wins, so a name such as gotoPage navigates, and
     * a name containing none of these does nothing.
     */
    public static void dispatchAction(ResourceRef action) {
        if (action.getName().indexOf("go") != -1 || action.getName().indexOf("openDialog") != -1) {

            String target = null;

            //first check placeholder
            String placeholder = action.lookupString("odp:placeholder");
            // A placeholder that resolves takes precedence over the literal xlink:href; when it
            // resolves to null the href is used instead.
            if (placeholder != null) {
                target = ServiceLocator.getInstance().lookupPlaceholder(placeholder);
            }

            if(target==null) {
                target = action.lookupString("xlink:href");
            }

            // externalUrl is false here, so openUrl logs no live event for this navigation.
            if (target != null) openUrl(target, false);

        } else if (action.getName().indexOf("closeApp") != -1) {
            App.getInstance().exit(false);

        } else if (action.getName().indexOf("closeDialog") != -1) {
            // the screen that shows the action's page, else the one that built a page last
            Vector screens = Screen.getVisibleScreens();
            // The loop does not stop at the first match, so when several visible screens show this
            // dialog the last one is kept; with no match the previous display is used.
            for (int i = 0; screens != null && i < screens.size(); i++) {
                if (screens.elementAt(i) instanceof Component
                        && ((Component) screens.elementAt(i)).dialog == action.getSource()) {
                    display = (Screen) screens.elementAt(i);
                }
            }
            if(display != null) {
                display.close();
            }

        }
        else if (action.getName().indexOf("sms") != -1) {
            // Here xlink:href is the key of a dialog variable, not a number; the variable's text
            // is appended to the prefix below.
            String msisdn = action.lookupString("xlink:href");
            String message = action.lookupString("prefix");

            if (message == null) {
                message = "";
            } else {
                message = message.trim();
            }

            if (msisdn != null) {
                DialogContext dialog = action.getSource();
                if (dialog != null) {
                    Hashtable vars = dialog.getVariables();
                    // The variable must be a T9TextField; its trimmed text joins the prefix with
                    // one space, or stands alone when the prefix is empty. Example: prefix JOIN
                    // and field text " 123 " give "JOIN 123".
                    if (vars.containsKey(msisdn)) {
                        String number = ((T9TextField) vars.get(msisdn)).getText().trim();
                        if (number != null) {
                            if (message.length() > 0) {
                                message = message + " " + number;
                            } else {
                                message = number;
                            }
                        }
                    }
                }

            }
            // The recipient comes from the separate msisdn attribute; only when that is non-empty
            // is the sender started on its own thread and the SMS logged.
            if (action.lookupString("msisdn") != null && !"".equals(action.lookupString("msisdn"))) {
                BackgroundTask task = ServiceLocator2.getInstance().createSmsSender(action.lookupString("msisdn"), null, message);
                new Thread(task).start();

                ServiceLocator.getInstance().getFwService().getEventCounter().logSms(action.lookupString("msisdn"));
            }

        }
    }

    public static void openUrl(final String url, final boolean externalUrl) {
        if (url == null || url.length() <= 2) return;
        Content res = ServiceLocator.getInstance().getFwService().getSettings()
                        .getContent().getContent(url);
        // Stored content of none of the four handled types leads to no action.
        if (res != null) {
            if (res instanceof IconNode) {
                (new ImagePreviewScreen((IconNode) res)).show();
            }
            else if (res instanceof PathEntry ) {
                (new AudioPreview((PathEntry) res)).show();
            }
            else if(res instanceof LabelNode) {
                (new PreviewVideo((LabelNode) res)).show();
            }
            else if(res instanceof BinaryContent) {
                // Stored binary content is rendered in a HomeScreen by its URL with the last
                // argument true; the jar branch below passes false.
                new HomeScreen(new DualSlot(0, null,
                        1007, Component.NOOP), url, true).show();
            }
        } else {
            if(url != null && url.indexOf("res://") != -1 && url.indexOf(".svg") != -1){
                // a jar resource, absolute whether written res://x or res:///x
                String path = url.substring(6);
                new HomeScreen(new DualSlot(0, null,
                        1007, Component.NOOP), path.startsWith("/") ? path : "/" + path, false).show();
            } else {

              final String target = url;

                String typ = target.substring(0, Math.min(5, target.length())).toUpperCase();
                if("RTSP:".equals(typ)) {
                    new StreamingPreview(new VideoContent(target)).show();
                }
                else {
                    String defaultUrl = null;

                    // Whether the URL contains that host substring decides which leaving page is
                    // fetched from the page deck; either may be null.
                    if (url.indexOf("live.operator.example") != -1) {
                        defaultUrl = App.getInstance().getPageDeck().getLeavingInternalUrl();
                    } else {
                        defaultUrl = App.getInstance().getPageDeck().getLeavingExternalUrl();    
                    }

                    // With a leaving page, launching waits until the popup runs its Callback2,
                    // which launches, logs when externalUrl is set, and closes the popup via the
                    // static loader; without one the launch happens at once.
                    if (defaultUrl != null) {
                        loader = new PopupScreen(defaultUrl, new DualSlot(1008,
                                new Callback2(){
                                    public void run(){
                                        ServiceLocator2.getInstance().getCallback().launchUrl(target);
                                        if(externalUrl)
                                            ServiceLocator.getInstance().getFwService().getEventCounter().logLive(target);
                                        loader.close();
                                    }
                                },
                                1002,
                                Component.NOOP));

                        loader.show();

                    } else {
                        ServiceLocator2.getInstance().getCallback().launchUrl(target);
                        if(externalUrl)
                            ServiceLocator.getInstance().getFwService().getEventCounter().logLive(target);
                    }
                }
            }
        }
    }

    // Resets the page state and fits it to the screen size
    private void initPage(final int pageIndex, boolean cache){
        // Clears the active and expanded state. With cache set, scrolling is forced off; otherwise
        // it is switched on only when content is taller than the router height, e.g. max height
        // 500 over height 320, and otherwise left as parsed.
        DialogContext context = pages[pageIndex];
        context.setActive(false);
        context.setExpanded(false);

        if(cache){
            context.setScrollable(false);
        }else if(context.getMaxHeight()>size.height){
            context.setScrollable(true);
        }
        // Bounds always start at the origin and cover the full router size, whatever the flag.
        context.setBounds(new Rect(0, 0, size.width, size.height));
    }

    private void loadPage(int pageIndex){
        if(urls==null)return;
        // A new parser and handler are made on every call, so a redirect reload starts from fresh
        // parse state.
        XmlParser parser = new XmlParser();
        if(urls.length>0){
            DialogParser handler;
            if (overrides == null) {
                handler = new DialogParser();   
            } else {
                handler = new DialogParser(this.overrides);
            }
           
            try{
                InputStream svgIn = null;

                if (urls[pageIndex].startsWith("jar://")) {
                    urls[pageIndex] = urls[pageIndex].substring(5);
                }

                // The store result is cast to BinaryContent, so an item of another type throws and
                // the catch below leaves the slot unset.
                BinaryContent node = (BinaryContent)
                    ServiceLocator.getInstance().getFwService().getSettings()
                        .getContent().getContent(urls[pageIndex]);
                
                if(node != null) {
                    svgIn = node.openByteStream();
                } else {
                    svgIn = getClass().getResourceAsStream(urls[pageIndex]); 
                }

                if(svgIn!=null){
                    parser.parse(svgIn, handler);
                }

                // A redirect replaces urls[pageIndex] with its href and loads again recursively;
                // the redirecting page itself is never stored.
                if(checkRedirect(handler.getContext().getActions(), pageIndex )){
                    // loads the redirected url
                    loadPage(pageIndex);
                }else{
                    pages[pageIndex] = handler.getContext();
                    initPage(pageIndex, this.preload);
                }
            }catch(final Exception e){
            }
        }
    }

    private boolean checkRedirect(Vector actions, int pageIndex){
        // Only the first action whose name contains redirect counts; its xlink:href is written
        // into urls for the reload.
        for(int i=0; actions!=null && i<actions.size(); i++){
            if(((ResourceRef)actions.elementAt(i)).getName().indexOf("redirect")!=-1){
                urls[pageIndex] = ((ResourceRef)actions.elementAt(i)).lookupString("xlink:href");
                return(true);
            }
        }
        return(false);
    }

    /**
     * Drops the loaded pages.
     */
    public void clearPages() {
        if (pages != null) {
            // Every slot becomes null, so the next getPage parses again from the current, possibly
            // redirected, URLs.
            for (int i = 0; i < pages.length; i++) {
                pages[i] = null;
            }
        }
    }

    /**
     * Returns the live array itself, which runPageActions reads directly.
     */
    public static DialogContext[] getPages(ActionRouter actionRouter) {
        return actionRouter.pages;
    }

    
}
