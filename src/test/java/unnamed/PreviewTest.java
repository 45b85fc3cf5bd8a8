package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static suite.Phone.pixel;
import static suite.Phone.until;
import static unnamed.Portal.DOWN;
import static unnamed.Portal.FIRE;
import static unnamed.Portal.UP;
import static unnamed.Portal.key;
import static unnamed.Portal.top;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.StandInPlayer;
import javax.microedition.media.control.VideoControl;

import org.junit.BeforeClass;
import org.junit.Test;

/** The wizard's slide show and the previews: the shipped media page, from the Fun category's Media pane. */
public class PreviewTest {
    private static HomeScreen media;

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        assertTrue(what, until(condition));
    }

    /** The media page: the Fun category's Media pane (its first pane's pages turned back to the last), fired. */
    static HomeScreen media() throws Exception {
        if (media != null && until(() -> top() == media)) {
            return media;
        }
        Portal.home();
        Screen home = top();
        PageDeck deck = App.getInstance().getPageDeck();
        MenuScreen menu = App.getInstance().getMenuScreen();
        key(-4);
        waitFor("Fun", () -> "Fun".equals(deck.getPageText(deck.getCurrentIndex())));
        waitFor("Fun's panes", () -> "Games".equals(menu.getTrack().getCurrentItem().getLabel()));
        key(-2);
        waitFor("the first pane", () -> !menu.getMenu().hasKeyFocus());
        key(-3); // the pages turn back to the last one
        waitFor("the Media page", () -> "Media".equals(menu.getTrack().getCurrentItem().getLabel()));
        key(-5);
        waitFor("the media page", () -> top() instanceof HomeScreen && top() != home);
        media = (HomeScreen) top();
        return media;
    }

    /** Moves the media page's focus to the link or button with that id and fires it. */
    static void open(String id) throws Exception {
        HomeScreen media = media();
        for (int i = 0; i < 10 && media.handleKey(UP); i++) {
            // from the top: the focus stays where an earlier test left it
        }
        for (int i = 0; i < 10 && !id.equals(media.dialog.getSelected().label); i++) {
            media.handleKey(DOWN);
        }
        media.handleKey(FIRE);
    }

    static Player soundPlayer() throws Exception {
        Field players = SoundManager.class.getDeclaredField("players");
        players.setAccessible(true);
        Vector v = (Vector) players.get(SoundManager.getInstance());
        return v.isEmpty() ? null : (Player) v.lastElement();
    }

    @BeforeClass
    public static void start() throws Exception {
        Portal.start(null);
    }

    @Test
    public void theWelcomePagesSlideShowTurnsTheContentsPictures() throws Exception {
        if (!(top() instanceof SettingsScreen2)) { // the first start's wizard was left: shown as StartupLoader does
            new SettingsScreen2(App.getInstance().getStorage().getEntries()).show();
        }
        waitFor("the wizard", () -> top() instanceof SettingsScreen2 && !Screen.isTransitioning());
        ImageCycler show = (ImageCycler) ((SettingsScreen2) top()).attributes.get("slideshow.0");
        Rect bounds = show.getBounds();
        Image frame = Image.createImage(bounds.width, bounds.height);
        Callable<Boolean> day = () -> {
            show.paint(GraphicsWrapper.of(frame.getGraphics()), new Rect(0, 0, bounds.width, bounds.height));
            return (pixel(frame, 4, 4) & 0xFFFFFF) == 0x63A0E0; // view.png's sky
        };
        waitFor("view.png", day);
        waitFor("night.png", () -> !day.call() && (pixel(frame, 4, 4) & 0xFFFFFF) == 0x0C1B3C);
        waitFor("view.png again", day);
        key(-6); // the wizard's empty left soft key leaves it
    }

    @Test
    public void thePhotoOpensInTheImagePreview() throws Exception {
        open("photo");
        waitFor("the image preview", () -> top() instanceof ImagePreviewScreen);
        ImagePreviewScreen preview = (ImagePreviewScreen) top();
        waitFor("the photo", () -> preview.previewItem.getChildren().size() > 0);
        ImageBuffer photo = ((ImageWidget) preview.previewItem.getChildren().elementAt(0)).image;
        assertEquals(128, photo.getWidth()); // view.png
        assertEquals(96, photo.getHeight());
        preview.close();
    }

    @Test
    public void theTonePlaysInTheAudioPreviewWithThePhotoAsItsCover() throws Exception {
        open("tone");
        waitFor("the audio preview", () -> top() instanceof AudioPreview);
        AudioPreview preview = (AudioPreview) top();
        assertNotNull(preview.cover);
        waitFor("the tone plays", () -> soundPlayer() != null && soundPlayer().getState() == Player.STARTED);
        Player tone = soundPlayer();
        assertEquals("audio/midi", tone.getContentType());
        preview.close();
        waitFor("the tone stops", () -> tone.getState() == Player.CLOSED);
    }

    @Test
    public void theStoredClipPlaysInTheVideoPreviewsArea() throws Exception {
        open("clip");
        waitFor("the video preview", () -> top() instanceof PreviewVideo);
        PreviewVideo preview = (PreviewVideo) top();
        waitFor("the clip plays", () -> VideoPlayer.getInstance().getPlayer() != null
                && VideoPlayer.getInstance().getPlayer().getState() == Player.STARTED);
        assertTrue(App.getInstance().isPlaying());
        StandInPlayer clip = (StandInPlayer) VideoPlayer.getInstance().getPlayer();
        assertNull(clip.locator); // from its stream
        assertEquals(ServiceLocator.getInstance().getFwService().getSettings().getContent().getContent("clip.3gp")
                .getBytes().length, clip.content.length);
        assertEquals(VideoControl.USE_DIRECT_VIDEO, clip.displayMode);
        assertEquals(preview.previewItem.getBounds().width, clip.width);
        assertEquals(preview.previewItem.getBounds().height, clip.height);
        assertTrue(clip.visible);
        preview.close();
        waitFor("the clip stops", () -> clip.getState() == Player.CLOSED);
        assertFalse(App.getInstance().isPlaying());
    }

    @Test
    public void theLiveStreamPlaysItsRtspUrlInTheStreamingPreview() throws Exception {
        open("stream");
        waitFor("the streaming preview", () -> top() instanceof StreamingPreview);
        StreamingPreview preview = (StreamingPreview) top();
        waitFor("the stream plays", () -> VideoPlayer.getInstance().getPlayer() != null
                && VideoPlayer.getInstance().getPlayer().getState() == Player.STARTED);
        StandInPlayer stream = (StandInPlayer) VideoPlayer.getInstance().getPlayer();
        assertEquals("rtsp://stream.portal.example/live.3gp", stream.locator);
        waitFor("shown once started", () -> stream.visible);
        preview.close();
        waitFor("the stream stops", () -> stream.getState() == Player.CLOSED);

        preview.show(); // shown again: it plays again
        waitFor("the stream plays again", () -> VideoPlayer.getInstance().getPlayer() != stream
                && VideoPlayer.getInstance().getPlayer().getState() == Player.STARTED);
        Player again = VideoPlayer.getInstance().getPlayer();
        preview.close();
        waitFor("the stream stops again", () -> again.getState() == Player.CLOSED);
    }
}
