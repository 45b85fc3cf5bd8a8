/*
 * Reads the "client_status" setting to decide if the client is blocked. It can also show a popup
 * whose action opens the live-site URL taken from settings and then clears the app's blocked flag.
 */
package unnamed;

public class BlockedState {
	public BlockedState () {
		
	}
	
	public boolean isBlocked() {
    	boolean isBlocked = false;
    	String status = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("client_status");
    	// Putting the literal first makes a null status read as not blocked, and the match ignores
    	// case.
    	if ("blocked".equalsIgnoreCase(status)) {
    		isBlocked = true;
    	}
    	return isBlocked;
	}
	
	public void openLiveSite() {
	    PopupScreen popup = new PopupScreen("/updates/blockedState.svg" ,new DualSlot(0, null, 1008, new Callback2() {
			public void run() {
				String blockedUrl = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("vodafone_live_url");
				try {
					ServiceLocator2.getInstance().getCallback().launchUrl(blockedUrl);
				} finally {
					App.getInstance().setBlocked(false);
				}
			}
	    }));
	    popup.show();
	}
}
