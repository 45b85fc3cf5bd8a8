package unnamed;

import java.io.InputStream;

public interface Resource {
    public boolean writeData(byte[] data, boolean append);

    public boolean readData(byte[] buffer);

    public byte[] getBytes();

    public long getLength();

    public boolean isEmpty();

    public InputStream openStream();
}
