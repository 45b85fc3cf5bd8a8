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
