package unnamed;

import java.util.Hashtable;

/**
 * The preview of an audio content piece: the page /preview/preview_audio.svg with its cover image in the
 * control "preview_audio", while the audio plays through the SoundManager.
 */
public class AudioPreview extends TitledScreen {
    public PathEntry source;
    public IconNode cover;
    public Widget previewItem;
    private int player = -1;

    public AudioPreview(final PathEntry source) {
        this(source, null);
    }

    public AudioPreview(final PathEntry source, final IconNode cover) {
        super("/preview/preview_audio.svg");
        this.source = source;
        this.cover = cover;
        previewItem = new Widget();
        attributes = new Hashtable();
        attributes.put("preview_audio", previewItem);
    }

    public void onStart() {
        final ImageBuffer image = cover == null ? null : cover.loadIcon();
        if (image != null) {
            final ImageWidget iv = new ImageWidget();
            iv.setBounds(new Rect(0, 0, previewItem.getBounds().width, previewItem.getBounds().height));
            iv.setImage(image);
            previewItem.addChild(iv);
        }
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        try {
            player = SoundManager.getInstance().addPlayer(source.openStream(), source.getMimeType(), 1);
            SoundManager.getInstance().startPlayer(player);
        } catch (Throwable t) {
        }
    }

    public void onPause() {
        super.onPause();
        SoundManager.getInstance().removePlayer(player);
        player = -1;
    }
}
