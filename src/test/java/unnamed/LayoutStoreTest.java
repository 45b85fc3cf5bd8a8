package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import suite.Phone;

/** The content pack as the server sends it and the slot index as the portal stores it (LayoutStore, ContentSlot). */
public class LayoutStoreTest {
    private static final byte[] CONFIG = "<odp/>".getBytes(), ICON = {1, 2, 3};

    @BeforeClass
    public static void start() {
        Phone.start("unnamed.ODPStub"); // the record stores
    }

    /** A pack: one meta pair; layout (the manifest), placeholders, settings, mappings; then id, mime, bytes. */
    private static byte[] pack(String manifest, Object... assets) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF("server");
        out.writeUTF("stand-in");
        out.writeInt(4);
        String[][] groups = {{"layout", "manifest", manifest}, {"placeholders", "NAME", "Ann"},
            {"settings", "ccid", "7"}, {"mappings", "config.xml", "a.xml"}};
        for (String[] g : groups) {
            out.writeUTF(g[0]);
            out.writeUTF("");
            out.writeInt(0);
            out.writeInt(1);
            out.writeUTF(g[1]);
            out.writeUTF(g[2]);
            out.writeInt(1); // one line to skip
            out.writeUTF("skipped");
        }
        out.writeInt(assets.length / 3);
        for (int i = 0; i < assets.length; i += 3) {
            out.writeUTF((String) assets[i]);
            out.writeUTF((String) assets[i + 1]);
            out.writeInt(((byte[]) assets[i + 2]).length);
            out.write((byte[]) assets[i + 2]);
        }
        return bytes.toByteArray();
    }

    private static ContentSlot read(byte[] pack, String slot) {
        return LayoutStore.readLayout(new ByteArrayInputStream(pack), null, slot, true);
    }

    @Test
    public void aPackIsReadIntoItsSlotAndItsIndexSurvivesTheRecordBytes() throws IOException {
        ContentSlot slot = read(pack("a.xml_b.png", "a.xml", "application/xml", CONFIG, "b.png", "image/png", ICON),
                "t1");
        assertTrue(slot.isComplete());
        assertEquals("Ann", slot.extras.getValue("NAME"));
        assertArrayEquals(ICON, slot.getContent("b.png").getBytes());
        assertTrue(slot.getContent("b.png") instanceof IconNode);

        ContentSlot index = LayoutStore.read(new ByteArrayInputStream(LayoutStore.write(slot)));
        assertEquals("a.xml_b.png", index.manifest.getValue("manifest"));
        assertEquals("7", index.settings.getValue("ccid"));
        assertEquals("a.xml", index.config.getValue("config.xml"));
        assertEquals("Ann", index.extras.getValue("NAME"));
        assertEquals("image/png", index.getContent("b.png").getMimeType());
        assertEquals("application/xml", index.getContent("a.xml").getMimeType());

        byte[] longer = pack("a.xml", "a.xml", "application/xml", CONFIG);
        longer = Arrays.copyOf(longer, longer.length + 1);
        assertNull(read(longer, "t1")); // trailing bytes
    }

    @Test
    public void aPackMissingAManifestEntryIsRefusedUntilTheCurrentSlotSuppliesIt() throws IOException {
        ContentSlot current = read(pack("c.svg", "c.svg", "image/svg+xml", ICON), "t2");
        ContentSlot next = read(pack("a.xml_b.png_c.svg", "a.xml", "application/xml", CONFIG, "b.png", "image/png",
                ICON), "t3");
        assertFalse(next.isComplete());
        next.mergeFrom(current, null);
        assertTrue(next.isComplete());
        assertArrayEquals(ICON, next.getContent("c.svg").getBytes());
    }

    @Test
    public void theStoresDeleteAPrefixWhenNoStoreIsLeftAndReadAnEmptyStore() throws Exception {
        for (String name : RecordStore.listRecordStores()) {
            RecordStore.deleteRecordStore(name);
        }
        assertNull(RecordStore.listRecordStores()); // the suite owns no record store, as on its first start
        assertTrue(MergeableRmsStore.deleteWithPrefix("odp1"));
        assertEquals(-1, new MergeableRmsStore("t4", "none").openStream().read());
        assertEquals(-1, new RmsStore("t4", "none").openStream().read()); // the store in use reads it so too
    }
}
