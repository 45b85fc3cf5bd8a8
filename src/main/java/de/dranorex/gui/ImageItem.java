package de.dranorex.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shows an image inside its box, placed by a Graphics anchor (centred by default). */
public class ImageItem extends Component {
    private Image image;
    private int align = Graphics.HCENTER | Graphics.VCENTER;

    public ImageItem(Image image) {
        super(-1);
        this.image = image;
        if (image != null) {
            setWidth(image.getWidth());
            setHeight(image.getHeight());
        }
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        invalidate();
    }

    /** Graphics anchor of the image within the box, e.g. LEFT | VCENTER. */
    public void setAlign(int align) {
        this.align = align;
    }

    public void paint(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        super.paint(screen, g, x, y, focused);
        if (image != null) {
            paintImage(g, x, y);
        }
    }

    protected void paintImage(Graphics g, int x, int y) {
        g.drawImage(image, anchorX(x), anchorY(y), anchor());
    }

    protected int anchor() {
        int h = align & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER);
        int v = align & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER);
        return (h == 0 ? Graphics.HCENTER : h) | (v == 0 ? Graphics.VCENTER : v);
    }

    protected int anchorX(int x) {
        if ((align & Graphics.LEFT) != 0) {
            return x + padding;
        }
        return (align & Graphics.RIGHT) != 0 ? x + getWidth() - padding : x + getWidth() / 2;
    }

    protected int anchorY(int y) {
        if ((align & Graphics.TOP) != 0) {
            return y + padding;
        }
        return (align & Graphics.BOTTOM) != 0 ? y + getHeight() - padding : y + getHeight() / 2;
    }
}
