/*
 * Popup screen skinned from the preview SVG that shows one icon's image inside the preview_image
 * widget, centred and clipped to that widget's bounds.
 */
package unnamed;

import java.util.Hashtable;

public class ImagePreviewScreen extends TitledScreen {
    public IconNode source;
    public Widget previewItem;

    public ImagePreviewScreen(final IconNode icon) {
        super("/preview/preview_image.svg");
        source = icon;
        previewItem = new Widget();
        // previewItem is published under preview_image, and onStart reads its bounds.
        attributes = new Hashtable();
        attributes.put("preview_image", previewItem);
    }

    public void onStart() {
        final ImageBuffer image = source.loadIcon();
        // A null image returns before super.onStart runs.
        if (image == null) {
            return;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        // Centres the image, but any dimension that is too large is cut to the box and pinned at
        // 0. For a 200x100 box and a 120x150 image, the image lands at x 40, y 0 with size
        // 120x100.
        int x = (previewItem.getBounds().width - width) / 2;
        int y = (previewItem.getBounds().height - height) / 2;
        int finalWidth = width;
        int finalHeight = height;
        if (finalWidth > previewItem.getBounds().width) {
            finalWidth = previewItem.getBounds().width;
            x = 0;
        }
        if (finalHeight > previewItem.getBounds().height) {
            finalHeight = previewItem.getBounds().height;
            y = 0;
        }
        final ImageWidget iv = new ImageWidget();
        iv.setBounds(new Rect(x, y, finalWidth, finalHeight));
        iv.setImage(image);
        previewItem.addChild(iv);
        super.onStart();
    }
}
