/*
 * Shows a list of merchants as selectable rows. The rows come either from a merchant array passed
 * in the constructor arguments or from a server request made in loadContent. Each row's id is
 * idOffset plus the merchant's index, so the selection handlers get the merchant back by
 * subtracting idOffset. Before another screen opens, the list is written back into the argument
 * array, and that array is pushed on the screen stack so a later instance can rebuild the rows
 * without a request.
 */
package de.ixmevo;

import de.dranorex.event.EventListener;
import de.dranorex.gui.Component;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;
import de.ixmevo.objects.Merchant;

public class MerchantListScreen extends EbayScreen implements EventListener {
	
	private String[] menuMain = {	Messages.get("MENU_SEARCH_ON_EBAY"),
			Messages.get("MENU_GOTO"), Messages.get("MENU_SETTINGS"),
			Messages.get("MENU_HELP"), Messages.get("MENU_ABOUT"), Messages.get("MENU_EXIT") };

	private String[] menuGoto = {	Messages.get("MENU_GOTO_HOTITEMS"),
				Messages.get("MENU_GOTO_SEARCH"),Messages.get("MENU_GOTO_MYEBAY"),
				Messages.get("MENU_GOTO_ALERTS") };

	private int index = 0;
	private String listId = "";
	private Merchant[] merchants = null;
	private Object[] args = null;
	// row ids start here, the offset from it is the index into merchants
	private int idOffset = 50000;
	
	/**
	 * Arguments are read by position: title, list id, saved id, merchant array. A wrong type at
	 * any position throws, which stops the reading there and keeps the defaults for the rest. With
	 * only two arguments, for example, merchants stays null and the rows are left to loadContent.
	 */
	public MerchantListScreen(Object[] p_args) {
		super(Messages.get("TITLE_MERCH_LIST"), -1, false);
		
		String title = "no"; args = p_args;
		try {
			
			if (p_args.length > 0) title = (String)p_args[0];
			if (p_args.length > 1) listId = (String)p_args[1];
			if (p_args.length > 2) savedId = ((Integer)p_args[2]).intValue();
			if (p_args.length > 3) merchants = (Merchant[])p_args[3];
		} catch (Exception ex) {
		}
		
		setHeaderText(title);
		setTitleAndOptions(cmdOptions, menuMain);
		setSubMenuOptions(menuGoto, 1);
		setTitleAndIndex(backText, -3);

		if (merchants != null) {

			loaded = true; // the list kept from before: shown as it is, not fetched again
			for (int i=0; i<merchants.length; i++)
				addMerchantRow(merchants[i], idOffset+i);
		} else
			midlet.showScreen(this);
		
	}

	/**
	 * The last string of the reply is parsed as a short id, and every string before it becomes one
	 * Merchant. For example, a reply of four strings gives three merchants with row ids 50000 to
	 * 50002. The finally block sets loaded even after an error, so a later call does not retry.
	 */
	public void loadContent() {
		if (loaded) return;
		cancelled = false;
		try {

			String pureText = "";
			showLoading(
										Messages.get("LOADING_MERCHLIST_TITLE"), 
										Messages.get("LOADING_MERCHLIST_SUBTITLE"), Messages.get("LOADING_MERCHLIST_MESSAGE"),   
										Messages.get("LOADING_MERCHLIST_INFO"),
										5, true);
			
			startRequest(
					AppState.serverBaseUrl + "getmerchlist.do?appID=" + AppState.sessionId + "&"+
		            "listid=" + listId +
		            "&width=" + AppState.listWidth);

			String[] strings = requestTask.execute();
			
			// Throwing here sends a server error to showError in the catch, while the finally
			// block still ends the request.
			if (requestTask.getErrorCode() != 0) {
					throw new ServerException(requestTask.getErrorCode());
			} else {
				setLatestId(Short.parseShort(strings[strings.length-1]));
				int count = strings.length-1;
				merchants = new Merchant[count];
				for (int i=0; i<count; i++)
					merchants[i] = new Merchant(strings[i]);
				for (int i=0; i<count; i++)
					addMerchantRow(merchants[i], idOffset + i);
			}

			// cancelled is set by handleResult with code 4000 while the request ran, and in that
			// case the screen is not brought back.
			if (!cancelled) midlet.showScreen(this);
			if (!cancelled) midlet.currentScreen = this;
			if (!cancelled) requestRepaint();
			
		} catch (Throwable ex) {
			showError(ex); return;
		} finally {
			stopRequest();
			AppState.busy = false;
			loaded = true;
			stopRequest();			
		}
	}
	
	/**
	 * Puts the list into slot 3 of the argument array so that the pushed arguments hand it to the
	 * next constructor. Arrays with fewer than four slots are left as they are, and reopening then
	 * fetches again.
	 */
	private void storeResults() {
		if (merchants == null) return;
		if (args == null) return;
		if (args.length > 3)
			args[3] = merchants;			
	}
	
	
	private void addMerchantRow(Merchant merchant, int rowId) {

		int pad = 0;
		
		// The same icon component from midlet is resized to its image plus 10 wide and 4 high for
		// every row, and the label gets whatever row width is left after it.
		midlet.fireSymbolImage.setWidth(midlet.fireSymbolImage.getImage().getWidth() + 10);
		midlet.fireSymbolImage.setHeight(midlet.fireSymbolImage.getImage().getHeight() + 4);
        midlet.fireSymbolImage.setPadding(4);
        
        int paddingLeft = midlet.fireSymbolImage.getWidth();		
		int labelWidth = rowWidth - paddingLeft;
		
		TextItem nameLabel = new TextItem(merchant.getName(), 0, -1 , fontSmall, labelWidth);
		
		LayoutContainer holder = new LayoutContainer(rowWidth, -1, -1, 2);
		holder.setBackgroundColor(16777215);
		holder.setSpacing(20);
		holder.setFont(fontSmall);
		holder.setColors(colorButton, 16777215, 200);
		holder.setBorderColor(16777215);
		holder.setSelectable(true);				
		holder.setListener(this);		
		holder.setId(rowId);
		holder.setListener(this);		
		holder.addChild(midlet.fireSymbolImage, 1);
		holder.addChild(nameLabel, 1);
		addItemAt(holder, margin, 10);
	}
	
	public void onMenuAction(Component item) {
		
		switch (item.getId()) {
		
			case 0:
				Component comp = getSelectedItem();
				if (comp != null && comp instanceof LayoutContainer) {
					int pos = ((LayoutContainer)comp).getId();
					// Ids below idOffset are not merchant rows, and a null list means the screen
					// has already handed its list on.
					if (pos >= idOffset && merchants != null)
						selectMerchant(pos);
				}
				break;
			case 2:
				// The list is stored before it is cleared, so the pushed arguments still carry it
				// back.
				storeResults(); merchants = null;
				midlet.screenStack.push(args);
				midlet.openScreen(10, new Object[] { new Integer(15), new Short((short)0) }); 
				AppState.currentIndex = 1;
				break;			
			case 3:
				storeResults();  merchants = null;
				midlet.screenStack.push(args);
				midlet.openScreen(99, new Object[] { new Integer(15), new Short((short)1) }); break;
			case 4:
				storeResults();  merchants = null;
				midlet.screenStack.push(args);
				midlet.openScreen(99, new Object[] { new Integer(15), new Short((short)7) }); break;
			case 5: showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
				break;
				
			
			case 100: midlet.openScreen(0, new Object[] {null}); break;
			case 101: midlet.openScreen(1, new Object[] {null}); break;	
		    case 102: midlet.openScreen(2, new Object[] {null}); break;
			case 103: midlet.openScreen(3, new Object[] {null}); break;	
			
			default:
				break;
		}	
	}
	
	/**
	 * Code 4000 cancels the running load and leaves the screen. Otherwise a cleared list, as after
	 * opening another screen, also leaves the screen.
	 */
	public void handleResult(int code) {
		if (code == 4000) {
			cancelled = true;
			midlet.cancelLoad();
			stopRequest();
			goBack();
			return;
		}
		if (merchants == null) 
			goBack();
		else
			super.handleResult(code); // the list again, over which a broadcast came
	}

	public void keyPressed(int keyCode) {
		
		if (popupMenu.isActive()) {
			popupMenu.handleKey(keyCode); return;
		}
		super.keyPressed(keyCode);
	}
	
	public void onCommand(Component item) {
		if (item == null) return ;
		// -3 is the id given to the back command in the constructor.
		if (item.getId() == -3) {
			goBack();
		} else {
			int pos = item.getId();
			if (pos >= idOffset && merchants != null)					
				selectMerchant(pos);
			else
				super.onCommand(item);			
		}
	}
	
	/**
	 * p_pos must lie from idOffset to idOffset plus the list length minus one. Merchants without a
	 * URL, or of a type other than 1 or 2, do nothing and keep the list. Type 1 opens screen 23
	 * with the URL-encoded name and the URL. Type 2 opens screen 17 with the merchant's search
	 * fields.
	 */
	public void selectMerchant(int p_pos) {
		if (merchants[p_pos - idOffset].getUrl() != null) {
			if (merchants[p_pos - idOffset].getType() == 1) {
				storeResults();
				
				Object[] paraList = new Object[] { 
						StringUtils.urlEncode(merchants[p_pos - idOffset].getName()),
						merchants[p_pos - idOffset].getUrl(), new Integer(15)
				};
				
				midlet.screenStack.push(args);
				midlet.openScreen(23, paraList);
				merchants = null;					
			} else if (merchants[p_pos - idOffset].getType() == 2) {
				storeResults();
				clearPendingState(); // a new search, not the results of the last one
				midlet.screenStack.push(args);
				midlet.openScreen(17, new Object[] { 
						merchants[p_pos - idOffset].getName(),
						merchants[p_pos - idOffset].getUrl(),
						new Integer(15),
						merchants[p_pos - idOffset].getCategoryId(),
						merchants[p_pos - idOffset].getCount(),
						merchants[p_pos - idOffset].getRating(),
						merchants[p_pos - idOffset].getNote()
							});
			
				merchants = null;					
			}							
		}
	}
	
}
