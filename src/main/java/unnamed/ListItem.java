package unnamed;

import java.util.Vector;

/** A category of the portal's content (config.xml, in document order): its name, icons, help page and panes. */
public class ListItem {
    public String label;
    private ImageBuffer normalImage;
    private ImageBuffer selectedImage;
    private String hint;
    private String value;
    private Vector listeners = new Vector();

    public ListItem(String label, ImageBuffer normalImage, String hint, int index, String value) {
        this.label = label;
        this.normalImage = normalImage;
        this.hint = hint;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    /** The category's help page. */
    public String getHint() {
        return hint;
    }

    public ImageBuffer getNormalImage() {
        return normalImage;
    }

    public ImageBuffer getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(ImageBuffer image) {
        selectedImage = image;
    }

    /** The category's id. */
    public String getValue() {
        return value;
    }

    /** Adds one of the category's panes (promotion, URL or search area). */
    public void addPane(Command2 pane) {
        listeners.addElement(pane);
    }

    public Vector getPanes() {
        return listeners;
    }
}
