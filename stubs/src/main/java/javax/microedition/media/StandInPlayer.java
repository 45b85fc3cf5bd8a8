/* Stand-in for a phone's player of what MicroEmulator cannot play (see Manager): video, with its VideoControl,
 * rtsp: streams, and audio where the host has no sound device. It shows no picture and makes no sound. It reads
 * its content as a player does and refuses what is not of its type (3GP/MP4 starts with an ftyp box; MIDI and
 * WAV as javax.sound reads them), and keeps a player's states, media time and events; it prints what it starts.
 * As the VideoControl it keeps the display mode, place, size and visibility that the MIDlet sets, where a test can
 * read them. */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioSystem;

import org.microemu.MIDletBridge;

public class StandInPlayer implements Player, VideoControl {
    /** The URL of a stream, or null for content read from an InputStream. */
    public final String locator;
    public final String contentType;
    public final byte[] content;
    public int displayMode = -1, x, y, width, height;
    public boolean visible;

    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private long mediaTime;
    private long startedAt;

    StandInPlayer(InputStream stream, String contentType, String locator) throws IOException, MediaException {
        this.locator = locator;
        this.contentType = contentType;
        content = stream == null ? null : read(stream);
        if (content == null) {
            return;
        }
        if (contentType.startsWith("video/")) {
            if (content.length < 8 || !"ftyp".equals(new String(content, 4, 4, "ISO-8859-1"))) {
                throw new MediaException("not 3GP/MP4 content");
            }
        } else {
            try {
                if ("audio/midi".equals(contentType)) {
                    MidiSystem.getSequence(new ByteArrayInputStream(content));
                } else {
                    AudioSystem.getAudioInputStream(new ByteArrayInputStream(content));
                }
            } catch (Exception e) {
                throw new MediaException("not " + contentType + ": " + e);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void notify(String event, Object data) {
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            ((PlayerListener) copy.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    public synchronized void realize() {
        check();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() {
        prefetch();
        if (state != STARTED) {
            state = STARTED;
            startedAt = System.currentTimeMillis();
            System.out.println("StandInPlayer: start " + (locator != null ? locator : content.length + " bytes of "
                    + contentType) + (displayMode < 0 ? "" : " at " + x + "," + y + " " + width + "x" + height));
            notify(PlayerListener.STARTED, new Long(mediaTime));
        }
    }

    public synchronized void stop() {
        check();
        if (state == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
            notify(PlayerListener.STOPPED, new Long(mediaTime));
        }
    }

    public synchronized void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            deallocate();
            state = CLOSED;
            notify(PlayerListener.CLOSED, null);
            MIDletBridge.removeMediaPlayer(this);
        }
    }

    public synchronized long setMediaTime(long now) {
        check();
        mediaTime = Math.max(0, now);
        startedAt = System.currentTimeMillis();
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        return state == STARTED ? mediaTime + (System.currentTimeMillis() - startedAt) * 1000 : mediaTime;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return contentType;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return contentType.startsWith("video/") ? new Control[] {this} : new Control[0];
    }

    public Control getControl(String type) {
        return contentType.startsWith("video/") && type.endsWith("VideoControl") ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        displayMode = mode;
        return null;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
