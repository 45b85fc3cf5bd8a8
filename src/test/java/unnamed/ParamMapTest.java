package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParamMapTest {
    @Test
    public void settingsSurviveTheirRecordBytes() {
        ParamMap p = new ParamMap();
        p.putEntry(new KeyValue("ccid", "42"));
        p.putEntry(new KeyValue("update_url", "http://portal.example/u"));
        ParamMap back = ParamMap.fromBytes(ParamMap.toBytes(p));
        assertEquals(2, back.size());
        assertEquals("42", back.getValue("ccid"));
        assertEquals("http://portal.example/u", back.getValue("update_url"));
        assertNull(ParamMap.fromBytes(new byte[] {3, 0}));

        // usage counts: one key per address typed, so there may be more than a byte can count
        for (int i = 0; i < 300; i++) {
            p.putEntry(new KeyValue("LIVE~http://www.w" + i, "1"));
        }
        assertEquals(302, ParamMap.fromBytes(ParamMap.toBytes(p)).size());
    }

    @Test
    public void mergeKeepsValuesAlreadySet() {
        ParamMap mine = new ParamMap();
        mine.putEntry(new KeyValue("ccid", "42"));
        mine.putEntry(new KeyValue("roaming", ""));
        ParamMap server = new ParamMap();
        server.putEntry(new KeyValue("ccid", "0"));
        server.putEntry(new KeyValue("roaming", "ask"));
        mine.mergeFrom(server);
        assertEquals("42", mine.getValue("ccid"));
        assertEquals("ask", mine.getValue("roaming"));
    }
}
