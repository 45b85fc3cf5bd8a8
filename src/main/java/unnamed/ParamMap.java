/*
 * String-to-string map wrapping a Hashtable, with KeyValue views, a fill-gaps merge and a byte
 * serialization. The byte form is an int entry count followed by key and value pairs written with
 * writeUTF. fromBytes reads back exactly that layout.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ParamMap {
    private Hashtable map;

    public ParamMap() {
        map = new Hashtable();
    }

    /**
     * A missing key gives a KeyValue whose value is null.
     */
    public KeyValue getPair(final String key) {
        return new KeyValue(key, (String) map.get(key));
    }

    public String getValue(final String key) {
        // A null or empty key returns null without a lookup.
        if (key == null || "".equals(key)) {
            return null;
        }
        return (String) map.get(key);
    }

    /**
     * Hashtable rejects null keys and values, so both fields of keyValue must be set. Returns the
     * value previously stored under the key, if any.
     */
    public Object putEntry(final KeyValue keyValue) {
        return map.put(keyValue.key, keyValue.value);
    }

    /**
     * Builds each KeyValue lazily from the current key enumeration, so it reflects the map as it
     * is read.
     */
    public Enumeration entries() {
        final Enumeration k = keys();
        return new Enumeration() {
            public boolean hasMoreElements() {
                return k.hasMoreElements();
            }

            public Object nextElement() {
                final String key = (String) k.nextElement();
                return new KeyValue(key, getValue(key));
            }
        };
    }

    /**
     * Copies only entries whose key is missing or empty here. For example, with this map {a:"",
     * b:"x"} and other {a:"1", b:"2", c:"3"}, the result is {a:"1", b:"x", c:"3"}.
     */
    public void mergeFrom(final ParamMap other) {
        final Enumeration e = other.entries();
        while (e.hasMoreElements()) {
            final KeyValue keyValue = (KeyValue) e.nextElement();
            if (getValue(keyValue.key) == null
                    || "".equals(getValue(keyValue.key))) {
                putEntry(keyValue);
            }
        }
    }

    /**
     * Strings longer than writeUTF's 65535 encoded-byte limit raise an IOException, which makes
     * the result null.
     */
    public static byte[] toBytes(final ParamMap p) {
        byte[] bytes = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream o = new DataOutputStream(baos);
        try {
            o.writeInt(p.size());
            final Enumeration e = p.entries();
            while (e.hasMoreElements()) {
                final KeyValue keyValue = (KeyValue) e.nextElement();
                o.writeUTF(keyValue.key);
                o.writeUTF(keyValue.value);
            }
            bytes = baos.toByteArray();
        } catch (IOException e2) {
            bytes = null;
        }
        return bytes;
    }

    /**
     * Null input returns null. Truncated or malformed data ends in an IOException, which also
     * returns null rather than a partial map.
     */
    public static ParamMap fromBytes(final byte[] bytes) {
        ParamMap p = null;
        if (bytes != null) {
            try {
                final DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(bytes));
                final int entries = in.readInt();
                p = new ParamMap();
                for (int i = 0; i < entries; ++i) {
                    final String key = in.readUTF();
                    final String value = in.readUTF();
                    p.putEntry(new KeyValue(key, value));
                }
            } catch (IOException e) {
                p = null;
            }
        }
        return p;
    }

    public Enumeration keys() {
        return map.keys();
    }

    public boolean containsKey(final String key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public boolean equals(final Object obj) {
        return map.equals(obj);
    }

    public String toString() {
        return map.toString();
    }

    public int hashCode() {
        return map.hashCode();
    }
}
