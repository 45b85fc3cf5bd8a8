package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A small SAX-style XML parser for dialog pages, the ODP document and the localization files.
 * The stream is read as UTF-8. The handler gets begin(), then startTag(name, attributes, depth) with a new
 * table per element, text(...) and endTag(name) (also for an empty element), then finish(). Names are taken
 * literally ("xlink:href", "odp:go"). Entities are decoded; runs of white space in text become one space, and
 * text that is only white space is dropped. The XML declaration, processing instructions, DOCTYPE and comments
 * are skipped.
 */
public class XmlParser {
    private String doc;
    private int pos;
    private int depth;

    public void parse(InputStream in, ContentHandler handler) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        doc = new String(bytes.toByteArray(), "UTF-8");
        pos = doc.startsWith("\uFEFF") ? 1 : 0;
        depth = 0;
        handler.begin();
        while (pos < doc.length()) {
            int lt = doc.indexOf('<', pos);
            if (lt == -1) {
                lt = doc.length();
            }
            text(doc.substring(pos, lt), handler);
            pos = lt;
            if (doc.startsWith("<!--", pos)) {
                pos = skipPast("-->");
            } else if (doc.startsWith("<?", pos) || doc.startsWith("<!", pos)) {
                pos = skipPast(">");
            } else if (doc.startsWith("</", pos)) {
                int end = skipPast(">");
                depth--;
                handler.endTag(doc.substring(pos + 2, end - 1).trim());
                pos = end;
            } else if (pos < doc.length()) {
                element(handler);
            }
        }
        handler.finish();
    }

    private int skipPast(String marker) {
        int end = doc.indexOf(marker, pos);
        return end == -1 ? doc.length() : end + marker.length();
    }

    private void element(ContentHandler handler) throws Exception {
        pos++;
        String name = name();
        Hashtable attributes = new Hashtable();
        while (true) {
            skipSpace();
            if (pos >= doc.length() || doc.charAt(pos) == '>' || doc.startsWith("/>", pos)) {
                break;
            }
            String key = name();
            skipSpace();
            String value = "";
            if (pos < doc.length() && doc.charAt(pos) == '=') {
                pos++;
                skipSpace();
                char quote = doc.charAt(pos);
                int end = doc.indexOf(quote, pos + 1);
                value = decode(doc.substring(pos + 1, end));
                pos = end + 1;
            }
            attributes.put(key, value);
        }
        boolean empty = doc.startsWith("/>", pos);
        pos = skipPast(">");
        handler.startTag(name, attributes, depth++);
        if (empty) {
            depth--;
            handler.endTag(name);
        }
    }

    private String name() {
        int start = pos;
        while (pos < doc.length() && " \t\r\n=/>".indexOf(doc.charAt(pos)) == -1) {
            pos++;
        }
        return doc.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < doc.length() && doc.charAt(pos) <= ' ') {
            pos++;
        }
    }

    private void text(String raw, ContentHandler handler) throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c > ' ') {
                text.append(c);
            } else if (text.length() > 0 && text.charAt(text.length() - 1) != ' ') {
                text.append(' ');
            }
        }
        String collapsed = text.toString().trim();
        if (collapsed.length() > 0) {
            handler.text(decode(collapsed));
        }
    }

    /** Decodes &amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; and character references; others stay as written. */
    private static String decode(String s) {
        if (s.indexOf('&') == -1) {
            return s;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            int semi = s.indexOf(';', i);
            if (s.charAt(i) != '&' || semi == -1) {
                out.append(s.charAt(i++));
                continue;
            }
            String entity = s.substring(i + 1, semi);
            if ("amp".equals(entity)) {
                out.append('&');
            } else if ("lt".equals(entity)) {
                out.append('<');
            } else if ("gt".equals(entity)) {
                out.append('>');
            } else if ("quot".equals(entity)) {
                out.append('"');
            } else if ("apos".equals(entity)) {
                out.append('\'');
            } else if (entity.startsWith("#x")) {
                out.append((char) Integer.parseInt(entity.substring(2), 16));
            } else if (entity.startsWith("#")) {
                out.append((char) Integer.parseInt(entity.substring(1)));
            } else {
                out.append('&');
                i++;
                continue;
            }
            i = semi + 1;
        }
        return out.toString();
    }
}
