/*
 * Converts a ContentSlot page to and from bytes written with DataOutputStream. The layout is a
 * meta count with key and value pairs, then a group count. Each group holds a name, a discarded
 * string and int, a settings map and a count of strings to skip. A resource count with one record
 * per resource follows. write emits no meta entries and four groups. readLayout accepts any counts
 * and routes groups by name into the slot's fields. A failure in either direction produces null
 * instead of an exception.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Serialize and deserialize ODP data.
 */
public class LayoutStore {
    private LayoutStore() {
        super();
    }

    /**
     * Serialize a page of dialogs.
     * 
     * @param layout Page data.
     * @return Serial data.
     */
    public static byte[] write(ContentSlot layout) {
        // Stays null when writing throws, so the caller receives null.
        byte[] bytez = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Meta
            dos.writeInt(0); // Meta count
            dos.writeInt(4); // Groups

            // Group 1 (layout)
            dos.writeUTF("layout");
            dos.writeUTF("ignored");
            // readSection reads this int and the preceding string and discards both.
            dos.writeInt(666);
            LayoutStore.writeSettings(dos, layout.manifest);
            dos.writeInt(0); // No lines to skip

            // Group 2 (extras)
            dos.writeUTF("placeholders");
            dos.writeUTF("ignored");
            dos.writeInt(666);
            LayoutStore.writeSettings(dos, layout.extras);
            dos.writeInt(0); // No lines to skip

            // Group 3 (settings)
            dos.writeUTF("settings");
            dos.writeUTF("ignored");
            dos.writeInt(666);
            LayoutStore.writeSettings(dos, layout.settings);
            dos.writeInt(0); // No lines to skip

            // Group 4 (mappings)
            dos.writeUTF("mappings");
            dos.writeUTF("ignored");
            dos.writeInt(666);
            LayoutStore.writeSettings(dos, layout.config);
            dos.writeInt(0); // No lines to skip

            // Resource map
            dos.writeInt(layout.contents.size());
            Enumeration enumeration = layout.contents.elements();
            while (enumeration.hasMoreElements()) {
                Content resource = (Content) enumeration.nextElement();
                dos.writeUTF(resource.getContentId());
                dos.writeUTF(resource.getMimeType());
                // Each resource record holds the content id, the MIME type and an int 0.
                dos.writeInt(0);
            }

            bytez = baos.toByteArray();
        } catch (IOException e) {
            // Silently fail
        }

        return bytez;
    }

    /**
     * Unserialize a collection of dialogs.
     * 
     * @param data Serial data.
     * @return Object.
     */
    public static ContentSlot read(InputStream data) {
        // Uses no progress listener, the default slot constructor and viewable true.
        return LayoutStore.readLayout(data, null, null, true);
    }

    public static ContentSlot readLayout(InputStream data, ProgressListener listener, String packID, boolean viewable) {
        ContentSlot layout = null;
        // packID chooses the ContentSlot constructor and is passed to each Content.read.
        if (packID != null) {
            layout = new ContentSlot(packID);
        } else {
            layout = new ContentSlot();
        }

        DataInputStream dis = new DataInputStream(data);
        try {
            // Meta map
            int metas = dis.readInt();
            for (int i = 0; i < metas; ++i) {
                dis.readUTF(); // key
                dis.readUTF(); // value
            }

            int groups = dis.readInt();
            for (int i = 0; i < groups; ++i) {
                readSection(layout, dis);
            }

            // Resource
            int assets = dis.readInt(); // Resources
            if (listener != null) {
                // The step count equals the resource count. stepDone runs once per record, even
                // when Content.read returns null.
                listener.setStepCount(assets);
            }

            for (int i = 0; i < assets; ++i) {
                Content resource = Content.read(dis, packID, viewable);
                if (resource != null) {
                    layout.addContent(resource);
                }
                if (listener != null) {
                    listener.stepDone();
                }
            }

            try {
                // Bytes left after the last resource make the result null. An IOException from
                // available is ignored, and the parsed slot is kept.
                if (dis.available() > 0) {
                    layout = null;
                }
            } catch (IOException e) {
                // fail
            }
        } catch (IOException e) {
            // Silently fail
            layout = null;
        }

        return layout;
    }

    private static void readSection(ContentSlot layout, DataInputStream dis) throws IOException {
        // Open up the group.
        String key = dis.readUTF();
        dis.readUTF();
        dis.readInt();
        ParamMap params = LayoutStore.readSettings(dis);
        // Group names other than these four are read and dropped. A repeated name replaces the
        // earlier map.
        if ("settings".equals(key)) {
            layout.settings = params;
        } else if ("placeholders".equals(key)) {
            layout.extras = params;
        } else if ("layout".equals(key)) {
            layout.manifest = params;
        } else if ("mappings".equals(key)) {
            // Only the config.xml entry is kept.
            layout.config = new ParamMap();
            if (params.getValue("config.xml") != null) {
                layout.config.putEntry(params.getPair("config.xml"));
            }
        }

        // Skip ahead if necessary.
        int skipCount = dis.readInt();
        for (int i = 0; i < skipCount; ++i) {
            dis.readUTF(); // Skip this line of instructions.
        }
    }

    private static ParamMap readSettings(DataInputStream dis) throws IOException {
        int pairs = dis.readInt();
        ParamMap settings = new ParamMap();
        for (int i = 0; i < pairs; ++i) {
            String key = dis.readUTF();
            String value = dis.readUTF();
            
            KeyValue pair = new KeyValue(key, value);
            settings.putEntry(pair);
        }
        
        return settings;
    }

    private static void writeSettings(DataOutputStream dos, ParamMap settings) throws IOException {
        // A null map is written as zero pairs, so reading it back yields an empty ParamMap instead
        // of null.
        if (settings != null) {
            dos.writeInt(settings.size());
            Enumeration e = settings.entries();
            while (e.hasMoreElements()) {
                KeyValue pair = (KeyValue) e.nextElement();
                dos.writeUTF(pair.key);
                dos.writeUTF(pair.value);
            }
        } else {
            dos.writeInt(0);
        }
    }
}
