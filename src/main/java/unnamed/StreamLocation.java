package unnamed;

import java.io.InputStream;

/** The data of a stream (VideoContent's rtsp: URL), which stays at its URL: the player opens it there. */
public class StreamLocation implements UrlResource {
    private final String url;

    public StreamLocation(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean writeData(byte[] data, boolean append) {
        return false;
    }

    public boolean save(byte[] buffer) {
        return false;
    }

    public byte[] getBytes() {
        return null;
    }

    public long getLength() {
        return 0;
    }

    public boolean delete() {
        return true;
    }

    public InputStream openStream() {
        return null;
    }
}
