/*
 * Byte-storage contract: whole or streamed reads, write or append, save, length and delete.
 */
package unnamed;

import java.io.InputStream;

public interface Resource {
    public boolean writeData(byte[] data, boolean append);

    public boolean save(byte[] buffer);

    public byte[] getBytes();

    public long getLength();

    public boolean delete();

    public InputStream openStream();
}
