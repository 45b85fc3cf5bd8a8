/*
 * Runs a search query on the server and lists the product results one page at a time. Results and
 * page number are kept in AppState, so a new instance reuses them without a request. loadContent
 * builds the request from the query, page, category and the AppState filters, and reads one image
 * byte array per item before the item strings. appendResults turns the kept products into rows
 * with page buttons. Leaving for an item or another screen saves the selection and scroll offset
 * and pushes the arguments.
 */
package de.ixmevo;

import de.dranorex.event.EventListener;
import de.dranorex.event.InputStateListener;
import de.dranorex.gui.Component;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.GuiContainer;
import de.ixmevo.misc.StringUtils;
import de.ixmevo.objects.Product;

public class SearchResultsScreen extends EbayScreen implements EventListener,
		InputStateListener {
	private String[] menuMain = { Messages.get("MENU_SEARCH_AGAIN"),
			Messages.get("MENU_NEW_SEARCH"), Messages.get("MENU_ADVS_OPTIONS"),
			Messages.get("MENU_GOTO"), Messages.get("MENU_SETTINGS"),
			Messages.get("MENU_HELP"), Messages.get("MENU_ABOUT"), Messages.get("MENU_EXIT") };

	private String[] menuGoto = {	Messages.get("MENU_GOTO_HOTITEMS"),
			Messages.get("MENU_GOTO_SEARCH"),Messages.get("MENU_GOTO_MYEBAY"),
			Messages.get("MENU_GOTO_ALERTS") };

	private String query = "";
	private int page = 1;
	private String title = "";

	private String infoText = null;
	private int itemCount = 0;
		
	private Object[] args = null;
	public KeyForwardingMenu listener = null;

	private TextItem infoLabel = null;
	private String categoryId = "-";
	private String filterOne = "-";
	private String filterTwo = "-";
	private String filterThree = "-";

	/**
	 * Arguments by position are: title, query, saved id, category id and three filters. A wrong
	 * type stops the reading at that slot. An empty title falls back to the query text.
	 */
	public SearchResultsScreen(Object[] p_args) {
		super("", -1, false);
		args = p_args;
		
		try {
			
			if (p_args.length > 0) title = (String)p_args[0];
			if (p_args.length > 1) query = (String)p_args[1];
			if (p_args.length > 2) savedId = ((Integer)p_args[2]).intValue();
			if (p_args.length > 3) categoryId = (String)p_args[3];
			if (p_args.length > 4) filterOne = (String)p_args[4];
			if (p_args.length > 5) filterTwo = (String)p_args[5];
			if (p_args.length > 6) filterThree = (String)p_args[6];

			if (title.length() <= 0) title = query;

		} catch (Exception ex) {}
		
		// Kept results set itemCount and page, so the page buttons and paging keys act on them
		// without a new request.
		if (AppState.searchResultItems != null) {
			itemCount = AppState.searchResultItems.length;
			page = AppState.searchPage;
		}
		
		setHeaderText(title);
		setTitleAndOptions(cmdOptions, menuMain);
		setSubMenuOptions(menuGoto,3);
		setTitleAndIndex(backText, -3);

		midlet.showScreen(this);
	}
	
	/**
	 * The request runs only while AppState holds no results. In either case the rows are rebuilt
	 * afterwards, and the row saved in AppState.searchSelection is selected again.
	 */
	public void loadContent() {
		if (loaded) return;
		
		cancelled = false;
		responseBytes = null;
		try {
			
			if (AppState.searchResultItems == null) { 

				showLoading(
									Messages.get("LOADING_SEARCH_TITLE"), 
									Messages.get("LOADING_SEARCH_SUBTITLE"),  " \""+title+"\"",  
									Messages.get("LOADING_SEARCH_INFO"),
									5, true);

				
				String url = AppState.serverBaseUrl + "searchItem.do?appID=" +
				AppState.sessionId + "&query="+ StringUtils.urlEncode(query) +
				"&limit=" + AppState.maxLines + "&page=" + String.valueOf(page) +
				"&width=" + AppState.imageWidth;
				
				// A category of "-" means none and is left out. An empty price or end limit is
				// sent as 0, so a minPrice of "" gives "&minprice=0".
				url += (categoryId.equals("-"))?"":"&categoryID="+categoryId;
				url += (AppState.minPrice.length() > 0)?"&minprice="+StringUtils.urlEncode(normalizeAmount(AppState.minPrice)):"&minprice=0";
				url += (AppState.maxPrice.length() > 0)?"&maxprice="+ StringUtils.urlEncode(normalizeAmount(AppState.maxPrice)):"&maxprice=0";
				url += (AppState.endsIn.length() > 0)?"&endsin="+StringUtils.urlEncode(AppState.endsIn):"&endsin=0";
				url += "&sortby="+AppState.sortOrder;
				url += "&showonly="+AppState.itemFilter;				
				startRequest(url);
				
				// non-zero status: consume the rest of the reply and stop
				if (requestTask.getStream().readInt() != 0) {

					// The second int and the strings after it are still read off the stream before
					// the no-items row is shown.
					requestTask.getStream().readInt();
					requestTask.execute();
					buildMessageRow(Messages.get("TEXT_NO_ITEMS")); // nothing found: say so, in place of the loading dialog
					midlet.showScreen(this);
					return;

				} else {

					saveKeyword(query);
					// Images come first on the stream and the strings after them, so this order
					// must match the reply. The strings hold one product per item and end with the
					// latest id, and product i takes image i.
					responseBytes = readByteArrays(requestTask.getStream());
					itemCount = responseBytes.length;
					String[] strings = requestTask.execute();
					setLatestId(Short.parseShort(strings[strings.length-1]));
					AppState.searchResultItems = new Product[itemCount];
					AppState.searchPage = page;
					for (int i=0; i<AppState.searchResultItems.length; i++)
						AppState.searchResultItems[i] =
							new Product(strings[i], (short) 1);
					for (int i=0; i<itemCount; i++)
						AppState.searchResultItems[i].setImage(responseBytes[i]);
					
					responseBytes = null;
				}
				
			}
			
			if (!cancelled) appendResults();
				
			if (!cancelled) midlet.showScreen(this);
			if (!cancelled) midlet.currentScreen = this;
			
			resetSelection();
			
			// The saved selection is an index into the items, and any failure to select it is
			// ignored so the load still completes.
			if ( (getItems() != null) && (AppState.searchSelection > 0) && getItems().isEmpty() == false) {
				Object component = null;
				try {
				setSelectedItem((Component)getItems().elementAt(AppState.searchSelection));
				} catch (Throwable ex) { }
			}
			
			if (!cancelled) requestRepaint();		
			
		} catch (Throwable ex) {
			// Errors from a cancelled load are not shown.
			if (cancelled) return;
			showError(ex); return;
		} finally {
			AppState.busy = false;
			loaded = true;
			stopRequest();
			responseBytes = null;
		}
	}

	/**
	 * Earlier result rows and both page buttons are removed first so that a rebuild does not
	 * duplicate them. The top button appears only after page 1. The bottom button appears only for
	 * a full page: with maxLines 20, twenty items give one and thirteen give none.
	 */
	private void appendResults() throws Throwable {
		
		if (AppState.searchResultItems == null) return;
		
		removeItemsOfClass(new GuiContainer(0,0,0));
		if (bottomButton != null) removeItem(bottomButton);
		if (topButton != null) removeItem(topButton);

		if (page > 1) addTopButton();
		
		
		for (int i=0; i<AppState.searchResultItems.length; i++) {

			if (cancelled) return;
			buildItemRow( AppState.searchResultItems[i], false);
			((Component) getItems().lastElement()).setId(2000); // the id that onCommand opens an item for
		}
		
		if (AppState.searchResultItems.length == AppState.maxLines)
			addBottomButton();
	}

	/**
	 * Every code leaves the screen, and 4000 also cancels the running request.
	 */
	public void handleResult(int code) {
		if (code == 4000) {
			cancelled = true;
			midlet.cancelLoad();
			stopRequest();
		}
		goBack();
	}
	/**
	 * Stored in AppState so that loadContent can select the same row again when the screen is
	 * rebuilt.
	 */
	private void saveState() {
        AppState.searchSelection = selectedIndex;
        AppState.searchScrollOffset = scrollOffset;
	}
	
	public void onCommand(Component item) {
		if (item == null) return ;
		// The item's name carries the product id passed to screen 23.
		if (item instanceof GuiContainer && item.getId() == 2000) {
			
			saveState();
			
			String itemId = item.getName();
			
			midlet.screenStack.push(args);	
			midlet.openScreen(23, 
					new Object[] { "details", itemId, new Integer(17) , null });
			return;
		} else if (item.getId() == commandKeyId) {
			clearPendingState();
			goBack();
			return;
		}
		super.onCommand(item);
	}
	
	public void onMenuAction(Component item) {
		
		switch (item.getId()) {
		
			case 0: clearPendingState();
				activate(); break;
				case 1: clearPendingState();
				midlet.openScreen(1, new Object[] {null}); break;
			
			case 2: saveState();
				midlet.screenStack.push(args);
				midlet.openScreen(82, new Object[] { new Integer(17), title, new Integer(1), new Integer(savedId) }); break;
				case 4: saveState();
				midlet.screenStack.push(args);
				midlet.openScreen(10, new Object[] { new Integer(17), new Short((short)0)  }); break;
			case 5: saveState();
				midlet.screenStack.push(args);
				midlet.openScreen(99, new Object[] { new Integer(17), new Short((short)3) }); break;
				
			case 6: saveState();
				midlet.screenStack.push(args);
				midlet.openScreen(99, new Object[] { new Integer(17), new Short((short)7) }); break;
			case 7: showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
				break;
		
			case 300: clearPendingState();
				midlet.openScreen(0, new Object[] {null}); break;
			case 301: clearPendingState();
				midlet.openScreen(1, new Object[] {null}); break;
			case 302: clearPendingState();
				midlet.openScreen(2, new Object[] {null}); break;
			case 303: clearPendingState();
				midlet.openScreen(3, new Object[] {null}); break;
			default:
				break;
		}	
	}
	
	
	/**
	 * Keys are ignored until the first load finishes. If getGameAction fails, action stays 0 and
	 * no paging applies. Down on the bottom button goes to the next page only when the page was
	 * full, and up on the top button only above page 1.
	 */
	public void keyPressed(int keyCode) {
		if (!loaded) return;

		int action = 0;
		try { action = getGameAction(keyCode); } catch (Throwable th) { }				

		if (popupMenu.isActive()) {
			popupMenu.handleKey(keyCode); return;
		}

		Component comp = getSelectedItem();
		if (comp != null && comp instanceof LayoutContainer) {
			int id = comp.getId();
			
			if ((action == DOWN) && (id == bottomButtonId)) {
				if (itemCount == AppState.maxLines) { 
					page++;
					activate();
					return;
				}
				
			} else if ((action == UP) && (id == topButtonId) && page > 1) { 
				page--;
				activate();
				return;
			}
		}
		super.keyPressed(keyCode);
	}
	
	/**
	 * Pending state is cleared before the superclass activation runs.
	 */
	public void activate() {
        clearPendingState();
		super.activate();
	}
	
}
