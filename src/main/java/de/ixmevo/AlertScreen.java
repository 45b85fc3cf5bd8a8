/*
 * Builds a message screen from a positional context array and reports the user's answer to a
 * parent screen through handleResult. The constructor stacks a title, a message, either an
 * animated ticker (mode 5) or a status symbol (any mode but -1), and a status line, then sets one
 * soft-key command. Mode 5 is a loading screen: its command sends 4000 to the parent, guarded by
 * the cancelling flag. Every other mode sends 1000 on the command or FIRE. While the client is
 * blocked, either input ends the application instead.
 */
package de.ixmevo;

public class AlertScreen extends EbayScreen
{
   private String title     = null;
   private String message   = null;
   private String statusText    = null;
   private int mode      = -1;
   private EbayScreen parent  = null;

   private de.dranorex.gui.TextItem statusItem = null;
   private de.dranorex.gui.ImageItem symbolImage;

   private boolean cancelling = false;
   private boolean cancellable = true;
   
   /**
    * Entries are optional and read in order: header, title, message, mode, status text, parent,
    * cancellable. A bad cast silently aborts the rest, so a String at index 3, say, leaves mode
    * -1, no status text, no parent and cancellable true.
    */
   public AlertScreen(Object[] context)
   {
      super(" ", -1, false);

      try
      {
         if (context != null) 
         {
            if (context.length > 0 ) setHeaderText((String)context[0]);
            if (context.length > 1 ) title = (String)context[1];
            if (context.length > 2 ) message = (String)context[2];
            if (context.length > 3 ) mode = ((Integer)context[3]).intValue();
            if (context.length > 4 ) statusText = (String)context[4];
            if (context.length > 5 ) parent = (EbayScreen)context[5];
            if (context.length > 6 ) cancellable = ((Boolean)context[6]).booleanValue();
         } // if
      }
      catch (Throwable t) {}

      de.dranorex.gui.TextItem titleItem;
      de.dranorex.gui.TextItem messageItem;
      de.dranorex.gui.LayoutContainer displayRow;

      if (title != null)
      {
         titleItem = new de.dranorex.gui.TextItem(title, 0x5F5F5F, -1, plainFont, rowWidth);
         titleItem.setAlignment(2);
         addItemAt(titleItem, margin, 5);
      } // if

      if (message != null)
      {
         messageItem = new de.dranorex.gui.TextItem(message, 0, -1, boldFont, rowWidth);
         messageItem.setAlignment(2);
         addItemAt(messageItem, margin, 5);
         messageItem = null;
      } // if

      // mode 5 shows the loading animation
      if (mode == 5)
      {
      	// Width/16 is passed as both frame dimensions with a count of 16, so a 320-pixel strip
      	// gives 20 by 20.
      	ticker = new de.dranorex.gui.Ticker(midlet.loadingSpriteImage, midlet.loadingSpriteImage.getWidth() / 16, midlet.loadingSpriteImage.getWidth() / 16, 16);

      	displayRow = new de.dranorex.gui.LayoutContainer(1);
      	displayRow.setFocusIndex(rowWidth);
      	displayRow.addChild(ticker, 2);
      	addItemAt(displayRow, margin, 5);
      	displayRow = null;
      } // if
      else if (mode != -1)
      {
      	symbolImage = pickSymbol(mode);

      	displayRow = new de.dranorex.gui.LayoutContainer(1);      	
      	displayRow.addChild(symbolImage, 2);
      	displayRow.setFocusIndex(rowWidth);

      	addItemAt(displayRow, margin, 5);
      	displayRow = null;
      } // else if

      // On first run the startup info replaces any status text from the context; if that lookup
      // throws, the context value stays.
      if (EbayMain.firstRun)
      {
         try { statusText = de.ixmevo.misc.Locales.getStartupInfo(); } 
         catch (Throwable t) {}
      } // if

      // A single space stands in for a missing status so the item always exists for onCommand's
      // later setText.
      statusItem = new de.dranorex.gui.TextItem((statusText != null) ? statusText : " ", 0x5F5F5F, -1, plainFont, rowWidth);
      statusItem.setAlignment(2);
      addItemAt(statusItem, margin, 0x0A);

      setTitleAndOptions((String)null, (String[])null);
      
      if (mode == 5) 
      {
         if (cancellable)
         {
            setTitleAndIndex(cmdCancel, -3);
         } // if
         else
         {
            setTitleAndIndex("", -2);
         } // else
      } // if
      else 
      {
         setTitleAndIndex(cmdOk, -3);
      } // else
      
   } // constructor

   /**
    * Mode 1 and any unlisted value map to the error symbol, 2 to success and 6 to the smiley; mode
    * 3, say, shows the error symbol.
    */
   private de.dranorex.gui.ImageItem pickSymbol(int mode)
   {
      de.dranorex.gui.ImageItem symbolImage = null;

      switch (mode)
      {
      case 1: symbolImage = midlet.errorSymbolImage; break;
      case 2: symbolImage = midlet.successSymbolImage; break;
      case 6: symbolImage = midlet.smileySymbolImage; break;
      default: symbolImage = midlet.errorSymbolImage;
      } // switch

      return symbolImage;
   } // pickSymbol

   public void onCommand(de.dranorex.gui.Component c)
   {
      if (! (c.getId() == commandKeyId))
         return;

      if (de.ixmevo.misc.AppState.clientBlocked)
      {
         midlet.destroyApp(true);
         midlet.notifyDestroyed();
         return;
      } // if
  
      if (parent == null) return;
      
      if (mode == 5)
      {
         // The flag makes a second press do nothing, so the parent gets 4000 at most once. The
         // call runs on a new thread so onCommand returns without waiting on the parent.
         if ((! cancelling) && cancellable)
         {
            cancelling = true;
            statusItem.setText(Messages.get("LOADING_CANCEL"));

            (new Thread() { public void run() { parent.handleResult(4000); } }).start();

         } // if
      } // if
      else parent.handleResult(1000);

   } // onCommand

   public void keyPressed(int key)
   {
      int actionKey = 0;
      try { actionKey = getGameAction(key); } catch (Throwable t) {}

      if (actionKey == FIRE)
      {
         if (de.ixmevo.misc.AppState.clientBlocked)
         {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
            return;
         } // if

         // In loading mode, or with no parent, FIRE goes to the superclass; a failed getGameAction
         // leaves 0, which is not FIRE.
         if ((parent != null) && (mode != 5)) 
            parent.handleResult(1000);
         else
           super.keyPressed(key);
      } // if
      else super.keyPressed(key);
   } // keyPressed
} // AlertScreen
