/* Stand-in for the content portal's server (unnamed.ODPStub), which cannot be had. JDK only.
 * Start: java -cp target/suite-stubs.jar stubs.portal.PortalServer <port> [content-dir]
 *   (content-dir defaults to -Dportal.content, else ./portal-content). A test in the same JVM: start(0, dir), port(),
 *   set(ccid, key, value) and client(ccid) as admin.do does, stop().
 *
 * Wire contract. The client POSTs application/x-www-form-urlencoded bodies (values mostly not encoded) through its
 * HTTP proxy setting, so the request line holds the full URL; the host is ignored, the last path segment routes:
 *   update.do           csn [msisdn] | ccid content=<id>_<id>.. plu lid requestTrigger allowUpdatesWhileRoaming
 *   updateLayout.do     ccid lid                        -> 200, empty body (the client confirms the layout it stored)
 *   usage.do            ccid, then KEY~arg=count pairs  -> 200, empty body; counts add up per ccid
 *   getClientStatus.do  ccid plu csn lid allowUpdatesWhileRoaming    -> pack with settings only
 *   setClientStatus.do  ccid plu clientStatus=SUSPENDED|ACTIVE       -> pack with settings only ("blocked" stays)
 *   admin.do (GET/POST) ccid [key=value..] -> text/plain state of that client (of all without ccid); each key is set
 *                       for that client: client_status=blocked|ACTIVE, or any setting it is then sent.
 * A pack is the stream unnamed.LayoutStore.readLayout and Content.read parse, Java DataOutputStream big-endian:
 *   int 0 (meta pairs); int 4 (groups); 4 x { UTF name: layout|placeholders|settings|mappings; UTF ""; int 0;
 *   int n; n x (UTF key, UTF value); int 0 (lines to skip) }; int assets; assets x { UTF id; UTF mime; int len; bytes }
 *   and nothing after. layout holds manifest=<ids joined by '_'>, mappings holds config.xml=<its id>.
 * The content folder: the files of stubs/portal/content/ in this jar, to which those of content-dir are added
 * (same name: replaced), read afresh on each update. The file name is the content id (so it holds no '_'), the
 * extension gives the MIME type; settings.properties holds the settings sent to every client (content-dir's
 * settings.properties adds to or replaces single keys).
 * Update: first contact (no ccid or "0") registers: a new ccid, plu (the csn up to '-'), client_status=ACTIVE and
 * every asset. The manifest lists every content id; an asset is resent unless the client lists it in content= and
 * it is unchanged since the layout the client names by lid (each reply's lid names the layout it carries). A
 * blocked client gets its settings only; status replies too, and neither carries manifest, mappings or lid, so the
 * client keeps its own. Settings = settings.properties, then what admin set for the client, then
 * ccid, plu, client_status (and lid in update replies). State lives in memory. */
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PortalServer implements HttpHandler {
    static final String SETTINGS = "settings.properties";
    private static final String[][] MIME = {
        {"png", "image/png"}, {"gif", "image/gif"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"bmp", "image/bmp"},
        {"svg", "image/svg+xml"}, {"xml", "application/xml"}, {"mid", "audio/midi"}, {"mp3", "audio/mpeg"},
        {"amr", "audio/3gpp"}, {"3gp", "video/3gpp"}};

    /** One content file as the client holds it. */
    static final class Asset {
        final String id, mime, hash;
        final byte[] data;

        Asset(String id, String mime, byte[] data) {
            this.id = id;
            this.mime = mime;
            this.data = data;
            this.hash = sha1(data);
        }
    }

    /** The content folder at one moment: settings, assets by id, and the lid naming that set of assets. */
    static final class Layout {
        final Map<String, String> settings = new TreeMap<String, String>();
        final Map<String, Asset> assets = new TreeMap<String, Asset>();
        final Map<String, String> hashes = new TreeMap<String, String>();
        String lid;

        String manifest() {
            return String.join("_", assets.keySet());
        }
    }

    /** What the server knows of one registered client. */
    static final class Client {
        final String ccid;
        String plu, msisdn, csn, status = "ACTIVE", lid, confirmedLid, trigger, roaming;
        final Map<String, String> set = new TreeMap<String, String>();
        final Map<String, Integer> usage = new TreeMap<String, Integer>();

        Client(String ccid) {
            this.ccid = ccid;
        }
    }

    private final HttpServer server;
    private final File dir;
    private final Map<String, byte[]> bundled;
    private final Map<String, Client> clients = new TreeMap<String, Client>();
    private final Map<String, Map<String, String>> layouts = new HashMap<String, Map<String, String>>();
    private long nextCcid = 1;

    private PortalServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.bundled = bundled();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0: a free port); dir, which may be null or missing, adds to the content. */
    public static PortalServer start(int port, File dir) throws IOException {
        return new PortalServer(port, dir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 1 ? args[1] : System.getProperty("portal.content", "portal-content"));
        PortalServer s = start(Integer.parseInt(args[0]), dir);
        System.out.println("PortalServer: listening on 127.0.0.1:" + s.port() + ", content added from " + dir.getAbsolutePath());
    }

    /** Sets one value for a client, as admin.do does: client_status is its status, any other key a setting sent to it. */
    public synchronized void set(String ccid, String key, String value) {
        Client c = client(ccid, null);
        if ("client_status".equals(key)) {
            c.status = value;
        } else {
            c.set.put(key, value);
        }
    }

    /** What the server holds for a client: ccid, plu, msisdn, csn, client_status, lid, confirmed_lid,
     * requestTrigger, allowUpdatesWhileRoaming (of the last update), set.KEY (values set for it) and usage.KEY~arg
     * (counts received); empty if unknown. */
    public synchronized Map<String, String> client(String ccid) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        Client c = clients.get(ccid);
        if (c == null) {
            return m;
        }
        String[] fields = {"ccid", c.ccid, "plu", c.plu, "msisdn", c.msisdn, "csn", c.csn, "client_status", c.status,
            "lid", c.lid, "confirmed_lid", c.confirmedLid, "requestTrigger", c.trigger,
            "allowUpdatesWhileRoaming", c.roaming};
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                m.put(fields[i], fields[i + 1]);
            }
        }
        for (Map.Entry<String, String> e : c.set.entrySet()) {
            m.put("set." + e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Integer> e : c.usage.entrySet()) {
            m.put("usage." + e.getKey(), String.valueOf(e.getValue()));
        }
        return m;
    }

    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String query = x.getRequestURI().getRawQuery();
        String body = new String(read(x.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> p = form(query == null ? body : query + "&" + body);
        int code = 200;
        String type = "application/octet-stream";
        byte[] reply;
        try {
            synchronized (this) {
                if ("update.do".equals(name)) {
                    reply = update(p);
                } else if ("updateLayout.do".equals(name)) {
                    client(p.get("ccid"), p).confirmedLid = p.get("lid");
                    reply = new byte[0];
                } else if ("usage.do".equals(name)) {
                    reply = usage(p);
                } else if ("getClientStatus.do".equals(name) || "setClientStatus.do".equals(name)) {
                    reply = status(p, name.startsWith("set"));
                } else if ("admin.do".equals(name)) {
                    reply = admin(p);
                    type = "text/plain";
                } else {
                    code = 404;
                    reply = ("no such service: " + path + "\n").getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            reply = (e + "\n").getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        System.out.println("PortalServer: " + x.getRequestMethod() + " " + path + " " + p + " -> " + code + ", "
                + reply.length + " bytes");
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        OutputStream out = x.getResponseBody();
        out.write(reply);
        out.close();
    }

    private byte[] update(Map<String, String> p) throws IOException {
        Layout now = layout(bundled, dir);
        layouts.put(now.lid, now.hashes);
        String ccid = p.get("ccid");
        boolean register = ccid == null || "0".equals(ccid);
        Client c;
        if (register) {
            c = client(String.valueOf(nextCcid), p);
            c.plu = p.get("csn") == null ? "ODP" : p.get("csn").split("-")[0];
            c.msisdn = p.get("msisdn");
        } else {
            c = client(ccid, p);
        }
        c.csn = p.get("csn");
        c.trigger = p.get("requestTrigger");
        c.roaming = p.get("allowUpdatesWhileRoaming");
        Map<String, String> settings = settings(c, now);
        if ("blocked".equalsIgnoreCase(c.status)) {
            return pack(settings, null, null, Collections.<Asset>emptyList());
        }
        List<String> held = register ? Collections.<String>emptyList() : split(p.get("content"));
        Map<String, String> known = register ? null : layouts.get(p.get("lid"));
        List<Asset> send = new ArrayList<Asset>();
        for (Asset a : now.assets.values()) {
            if (!held.contains(a.id) || known == null || !a.hash.equals(known.get(a.id))) {
                send.add(a);
            }
        }
        c.lid = now.lid;
        settings.put("lid", now.lid);
        return pack(settings, now.manifest(), "config.xml", send);
    }

    private byte[] usage(Map<String, String> p) {
        Client c = client(p.get("ccid"), p);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().indexOf('~') > 0) {
                Integer n = c.usage.get(e.getKey());
                c.usage.put(e.getKey(), (n == null ? 0 : n) + Integer.parseInt(e.getValue().trim()));
            }
        }
        return new byte[0];
    }

    private byte[] status(Map<String, String> p, boolean set) throws IOException {
        Client c = client(p.get("ccid"), p);
        if (set && p.get("clientStatus") != null && !"blocked".equalsIgnoreCase(c.status)) {
            c.status = p.get("clientStatus");
        }
        return pack(settings(c, layout(bundled, dir)), null, null, Collections.<Asset>emptyList());
    }

    private byte[] admin(Map<String, String> p) {
        String ccid = p.remove("ccid");
        StringBuilder text = new StringBuilder();
        for (String id : ccid == null ? new ArrayList<String>(clients.keySet()) : Arrays.asList(ccid)) {
            for (Map.Entry<String, String> e : p.entrySet()) {
                set(id, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : client(id).entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            text.append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The client with that ccid; one the server does not know (it restarted) is taken on as it is. */
    private Client client(String ccid, Map<String, String> p) {
        if (ccid == null || "0".equals(ccid)) {
            throw new IllegalArgumentException("no ccid");
        }
        Client c = clients.get(ccid);
        if (c == null) {
            c = new Client(ccid);
            c.plu = p == null ? null : p.get("plu");
            clients.put(ccid, c);
            try {
                nextCcid = Math.max(nextCcid, Long.parseLong(ccid) + 1);
            } catch (NumberFormatException e) {
                // not one of ours: no effect on the numbering
            }
        }
        return c;
    }

    private Map<String, String> settings(Client c, Layout now) {
        Map<String, String> s = new TreeMap<String, String>(now.settings);
        s.putAll(c.set);
        s.put("ccid", c.ccid);
        if (c.plu != null) {
            s.put("plu", c.plu);
        }
        s.put("client_status", c.status);
        return s;
    }

    /** A LayoutStore stream: see the contract above. manifest and config may be null (the client keeps its own). */
    static byte[] pack(Map<String, String> settings, String manifest, String config, Collection<Asset> assets) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(0);
            out.writeInt(4);
            group(out, "layout", manifest == null ? null : Collections.singletonMap("manifest", manifest));
            group(out, "placeholders", null);
            group(out, "settings", settings);
            group(out, "mappings", config == null ? null : Collections.singletonMap("config.xml", config));
            out.writeInt(assets.size());
            for (Asset a : assets) {
                out.writeUTF(a.id);
                out.writeUTF(a.mime);
                out.writeInt(a.data.length);
                out.write(a.data);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void group(DataOutputStream out, String name, Map<String, String> pairs) throws IOException {
        out.writeUTF(name);
        out.writeUTF("");
        out.writeInt(0);
        out.writeInt(pairs == null ? 0 : pairs.size());
        if (pairs != null) {
            for (Map.Entry<String, String> e : pairs.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(e.getValue());
            }
        }
        out.writeInt(0);
    }

    /** The content folder: the bundled files with those of dir (if any) added or replacing them. */
    static Layout layout(Map<String, byte[]> bundled, File dir) throws IOException {
        Map<String, byte[]> files = new TreeMap<String, byte[]>(bundled);
        Layout layout = new Layout();
        settings(layout, files.remove(SETTINGS));
        File[] list = dir == null ? null : dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (SETTINGS.equals(list[i].getName())) {
                settings(layout, read(new FileInputStream(list[i])));
            } else if (list[i].isFile()) {
                files.put(list[i].getName(), read(new FileInputStream(list[i])));
            }
        }
        StringBuilder all = new StringBuilder();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String id = f.getKey();
            String mime = mime(id);
            if (mime == null || id.indexOf('_') >= 0 || f.getValue().length == 0) {
                System.out.println("PortalServer: not content (type, '_' or empty): " + id);
            } else {
                Asset a = new Asset(id, mime, f.getValue());
                layout.assets.put(id, a);
                layout.hashes.put(id, a.hash);
                all.append(id).append('=').append(a.hash).append('\n');
            }
        }
        layout.lid = sha1(all.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 8);
        return layout;
    }

    private static void settings(Layout layout, byte[] file) throws IOException {
        Properties props = new Properties();
        props.load(new ByteArrayInputStream(file));
        for (String key : props.stringPropertyNames()) {
            layout.settings.put(key, props.getProperty(key));
        }
    }

    /** The files of stubs/portal/content/ as this class was loaded: from the stubs jar, or from a class folder. */
    static Map<String, byte[]> bundled() throws IOException {
        Map<String, byte[]> files = new TreeMap<String, byte[]>();
        URL url = PortalServer.class.getResource("content/" + SETTINGS);
        if ("jar".equals(url.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) url.openConnection();
            conn.setUseCaches(false);
            JarFile jar = conn.getJarFile();
            String prefix = "stubs/portal/content/";
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                String name = entry.getName();
                if (name.startsWith(prefix) && name.indexOf('/', prefix.length()) < 0 && !entry.isDirectory()) {
                    files.put(name.substring(prefix.length()), read(jar.getInputStream(entry)));
                }
            }
            jar.close();
        } else {
            File[] list;
            try {
                list = new File(url.toURI()).getParentFile().listFiles();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            for (int i = 0; i < list.length; i++) {
                files.put(list[i].getName(), read(new FileInputStream(list[i])));
            }
        }
        return files;
    }

    static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < MIME.length; i++) {
            if (MIME[i][0].equals(ext)) {
                return MIME[i][1];
            }
        }
        return null;
    }

    private static List<String> split(String ids) {
        return ids == null ? Collections.<String>emptyList() : Arrays.asList(ids.split("_"));
    }

    /** The pairs of a form body or query; values the client did not encode are kept as they are. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
