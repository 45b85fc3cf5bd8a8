/*
 * Works as a streaming ContentHandler: begin resets state, startTag handles each element by name,
 * and finish clears the working references while keeping the results for the getters. A category
 * tag creates a ListItem and makes it current; later promotionArea, urlArea and searchArea tags
 * add panes to that item, and content tags add entries to the latest promotion area, so tags must
 * come in that nesting order. Top-level links and page URLs are stored in fields read after
 * parsing, and end tags and text are ignored.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the ODP description into categories, their areas and the
 * portal's links.
 */
public class OdpBuilder implements ContentHandler {
    /**
     * Category that receives area panes; null until the first category tag.
     */
    public ListItem currentItem;
    /**
     * Reset to -1 by begin; each category receives the value before the post-increment, so the
     * first gets -1 and the second 0.
     */
    public int index;
    /**
     * Name of the last category or area; content tags without a name reuse it.
     */
    public String name;
    public String categoryHelpUrl;
    public String odpHelpUrl;
    /**
     * Colour scheme of the current category, passed to every area created under it.
     */
    public String colorScheme;
    /**
     * Latest promotion area; content tags add their entries to it.
     */
    public Command2 currentCommand;
    public String termsUrl;
    public String leavingInternalUrl;
    public String leavingExternalUrl;
    /**
     * Scratch icon reused for the normal and then the selected image.
     */
    public ImageBuffer icon;
    /**
     * Created by begin, so begin must run before getCategories.
     */
    public Vector categories;
    /**
     * Created once with the object and not cleared by begin, so parsing again with the same
     * builder appends page URLs.
     */
    public Vector pages = new Vector();

    public void begin() throws Exception{
        index          = -1;
        currentItem    = null;
        currentCommand = null;
        categories     = new Vector();
    }

    public void startTag(String name, Hashtable attrs, int posInDoc)
        throws Exception {
        if("odp".compareTo(name)==0){
            // Contains the help url
            odpHelpUrl = (String)attrs.get("help_url");
        }else if("category".compareTo(name)==0){
            // A category with its name, colour scheme, icons and help url.
            String id = (String)attrs.get("id");
            this.name = (String)attrs.get("name");
            colorScheme = (String)attrs.get("color_scheme");
            // Icon from the content store, a 10x10 default image if it
            // can't be loaded
            try{
                // Any failure, such as a lookup that returns null or an item that is not an
                // IconNode, falls back to a 10x10 blank image.
                String iconId = (String)attrs.get("icon");
                icon = ((IconNode)ServiceLocator.getInstance().getFwService().getSettings()
                            .getContent().getContent(iconId)).loadIcon();
            }catch(Exception e){
                icon = ServiceLocator2.getInstance().getImage().createBlank(10, 10);
            }
            this.categoryHelpUrl = (String)attrs.get("help_url");
            this.currentItem = new ListItem(this.name, icon, 
                    this.categoryHelpUrl, index++, id);
            // Cleared so that a missing or empty icon_selected leaves the selected image null
            // instead of reusing the normal icon.
            icon = null;
            try{
                String iconId = (String)attrs.get("icon_selected");
                if(iconId!=null && !"".equals(iconId)){
                    icon = ((IconNode)ServiceLocator.getInstance().getFwService().getSettings()
                            .getContent().getContent(iconId)).loadIcon();
                }
            }catch(Exception e){
                icon = ServiceLocator2.getInstance().getImage().createBlank(10, 10);
            }
            this.currentItem.setSelectedImage(icon);
            categories.addElement(this.currentItem);
        }else if("promotionArea".compareTo(name)==0){
            // A promotion area of the current category
            this.name = (String)attrs.get("name");
            // The area also becomes currentCommand so following content tags attach to it; without
            // a prior category currentItem is null and this throws.
            this.currentCommand =
                Command2.createAlt(this.name, colorScheme);
            this.currentItem.addPane(this.currentCommand);
            // display_interval becomes the pane priority, 0 when absent; a non-numeric value
            // throws NumberFormatException out of startTag.
            String displayInterval =(String)attrs.get("display_interval");
            if (displayInterval == null) {
            	currentCommand.setPriority(0);
            } else {
            	currentCommand.setPriority(Integer.parseInt(displayInterval));
            }   	
        }else if("urlArea".compareTo(name)==0){
            // A link area of the current category
            this.name = (String)attrs.get("name");
            this.currentItem.addPane(
                    Command2.createSimple(this.name, colorScheme));
        }else if("searchArea".compareTo(name) == 0) {
            // A search area with its service url and indication icon
            String id = (String)attrs.get("id");
            this.name = (String) attrs.get("name");
            String searchServiceUrl = (String) attrs.get("search_url");
            String searchIndicationIcon = (String) attrs.get("indication_icon");
            // The command holds the area name, search URL, colour scheme and id; the indication
            // icon id is stored as its value.
            Command2 searchCmd = Command2.createWithArg(this.name, searchServiceUrl, colorScheme, id);
            searchCmd.setValue(searchIndicationIcon);
            currentItem.addPane(searchCmd);
        }
        else if("content".compareTo(name)==0){
            // An entry of the current promotion area
            String id = (String)attrs.get("id");
            String href = (String)attrs.get("xlink:href");
            // Content needs a prior promotionArea; each entry sets that area's kind to 1.
            this.currentCommand.setKind(1);
            String contentName = (String)attrs.get("name");
            if(contentName==null) contentName = this.name;
            this.currentCommand.addEntry(href, contentName, id);
        }else if("termsAndConditions".compareTo(name)==0){
            // Link to the terms and conditions
            this.termsUrl = (String)attrs.get("xlink:href");
        }else if("leavingOdpInternal".compareTo(name)==0){
            // Link for leaving the portal internally
            this.leavingInternalUrl = (String)attrs.get("xlink:href");
        }else if("leavingOdpExternal".compareTo(name)==0){
            // Link for leaving the portal externally
            this.leavingExternalUrl = (String)attrs.get("xlink:href");
        }else if("page".compareTo(name)==0){
            // A linked page
            String href = (String)attrs.get("xlink:href");
            // Page hrefs keep document order; getPages copies them into an array.
            pages.addElement(href);
        }
    }

    public void text(String text) throws Exception{}

    /**
     * Clears working references only; categories, links and pages stay for the getters.
     */
    public void finish() throws Exception{
        currentItem = null;
        currentCommand = null;
        name = null;
        icon = null;
    }

    public void endTag(String name) throws Exception{
        
    }

    public ListItem[] getCategories(){
        // A new array is built on every call, in document order.
        ListItem [] items = new ListItem[categories.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (ListItem) categories.elementAt(i);
        }
        return items;
    }
    
    public String getOdpHelpUrl(){
        return(this.odpHelpUrl);
    }

    public String getLeavingExternalUrl(){
        return(this.leavingExternalUrl);
    }

    public String getLeavingInternalUrl(){
        return(this.leavingInternalUrl);
    }

    public String getTermsUrl(){
        return(this.termsUrl);
    }

    public String [] getPages(){
        String[] urls = new String[pages.size()];
        for(int i=0; i<urls.length ;i++){
            urls[i] = (String)pages.elementAt(i);
        }
        return(urls);
    }
}
