package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/** The XML the portal reads, here its localization files as LocalizedStrings reads them. */
public class XmlParserTest {
    @BeforeClass
    public static void device() {
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320"});
    }

    @Test
    public void stringsAreReadWithTheirEntitiesAndUtf8ButNotFromComments() throws Exception {
        LocalizedStrings strings = new LocalizedStrings(new UpdateSettings(new RmsStore("local_data")));
        String xml = "\uFEFF<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE ODP_client_strings>\n<ODP_client_strings>\n"
                + "  <!-- <string enum=\"9003\" translation=\"not this\"/> -->\n"
                + "  <string enum=\"9001\" translation=\"Laden &amp; &lt;Sehen&gt; &#8364; &#x41;&quot;&apos;\"/>\n"
                + "  <string\n    enum='9002' translation='Gr\u00fc\u00dfe \u2013 \u03b1'></string>\n</ODP_client_strings>\n";
        strings.parseXml(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("Laden & <Sehen> \u20ac A\"'", strings.getString(9001));
        assertEquals("Gr\u00fc\u00dfe \u2013 \u03b1", strings.getString(9002));
        assertEquals("", strings.getString(9003));
    }
}
