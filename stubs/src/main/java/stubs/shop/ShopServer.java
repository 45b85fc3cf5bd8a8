/* Stand-in for the shopping client's server, http://mobile-<country>.shop.example/jb/015/<name>.do, which cannot be
 * had. JDK only (com.sun.net.httpserver). Start: java -cp target/suite-stubs.jar stubs.shop.ShopServer <port>; it
 * listens on 127.0.0.1 and takes the client's requests proxy-style (the emulator runs with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>, so the request line holds the full URL). In a test: new ShopServer().start(0) returns the
 * port bound; stop() ends it.
 * Every answer is computed from the data files under stubs/shop/ (settings, categories, items, feedback, hot lists,
 * merchant lists, keywords, help texts, pictures) and from the state that the requests build up: sessions with their
 * PIN and login, bids, watch lists, booked alerts, alerts handed out, keyword counts. Time left counts from server
 * start.
 *
 * Wire contract with the client's request object de.ixmevo.misc.StringUtils:
 * - Every request is an HTTP GET to http://mobile-<cc>.shop.example/jb/015/<name>.do?<query> (the client keeps its host
 *   names; the emulator's JVM runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so the server receives the
 *   full URL in the request line), except a request that carries the login (a password parameter, with username and
 *   pin): that is an HTTP POST to the URL up to '?', its query the application/x-www-form-urlencoded body. The server
 *   reads a POST's body as it reads a query. Header User-Agent: Ebay-Mobile-Client. Parameter names are matched
 *   case-insensitively by the server.
 * - The HTTP status is always 200 when the server understood the request; errors travel in the body.
 * - Every response body except getitempictures.do starts with a big-endian int32 status (0 = success, else a negative
 *   error code such as -108 wrong login/PIN, -142 client blocked, -113, -120), followed by the payload.
 * - getitempictures.do is the readByteArrays block only: int32 n, n x int32 length, then the bytes; no status, no text.
 * - StringUtils reads the int32 status itself when a caller asks for the status or the lines, UNLESS the stream was
 *   handed out first (getStream/getInput/openInput): binary endpoints (gethotitems, searchItem, getmyebay) read the
 *   status themselves from the stream, then the image block, then call the line accessor for the rest.
 * - The remaining bytes are UTF-8 text split on '\n' (a '\r' before it is dropped; a trailing empty line is dropped).
 * - Text payloads and their line layouts are those that the handlers below write, one branch an endpoint.
 *
 * Choices of this server within that contract:
 * - Error codes: -108 wrong PIN or login, -110 no such item, -113 bid refused (below current + increment, no Buy It
 *   Now, or the auction has ended), -120 nothing to list, -142 to every request (but getitempictures.do) of a blocked
 *   client. A binary endpoint with nothing to list answers
 *   int32 -120, int32 0 and the latest-id line (the shape that SearchResults and MyEbay skip).
 * - The latest-id line L is the number of the session's newest alert (it rises when an alert falls due).
 * - An unknown appid gets a fresh, empty session (the client keeps its id in its record store across server restarts).
 * - A PIN (pin != 0) must equal the one that register.do stored; otherwise username and password must be given, and
 *   the password must match the one the session's user logged in with first.
 * - Alerts fall due on an item when: an outbid alert is booked and the session's bid is no longer the highest; the
 *   auction has ended and the item is watched or an end-of-auction alert is booked; a before-end alert is booked and
 *   the time left is at most its limit in minutes. getalerts.do hands out the ones not yet handed out.
 * - admin.do (for tests and by hand, not the client's): minutes=n moves the server's clock on by n minutes (auctions
 *   end, alerts fall due); <setting>=value replaces a line of settings.txt (e.g. broadcast, latestVersion);
 *   appid=id&blocked=1 blocks that client, blocked=0 lets it in again.
 * - getalertcount.do offers the update in every answer while the client's version is older than latestVersion (the
 *   client decides itself whether to show the offer again); the client shows a broadcast only in an answer without an
 *   offer, so a waiting broadcast is sent, and counts as seen, in the first answer without one. */
package stubs.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ShopServer implements HttpHandler {
    static final int BAD_LOGIN = -108, NO_ITEM = -110, BID_REFUSED = -113, NOTHING = -120, BLOCKED = -142;

    static class Item {
        String id, category, title, condition, seller, highBidder, highSession, shipping, shipsTo, insurance,
                insuranceCost, payment, description;
        String[] pictures;
        long price, increment, bin, reserve, end;
        int bids;
    }

    static class Session {
        final String id;
        final int number;
        String pin, user, password, bandwidth = "1";
        final Set<String> watching = new LinkedHashSet<String>(), bidOn = new LinkedHashSet<String>();
        /** item id -> {outbid, end of auction, before end, minutes before end} */
        final Map<String, int[]> booked = new LinkedHashMap<String, int[]>();
        final Map<String, Integer> alertIds = new HashMap<String, Integer>();
        final Set<String> delivered = new HashSet<String>();
        int lastAlertId;
        /** the broadcast last handed out: each is shown once */
        String broadcastSeen;
        /** admin.do blocked the client */
        boolean blocked;

        Session(String id, int number) { this.id = id; this.number = number; }
    }

    private final Map<String, String> settings = new HashMap<String, String>();
    private final Map<String, String> categories = new HashMap<String, String>();
    private final Map<String, Item> items = new LinkedHashMap<String, Item>();
    private final Map<String, Integer> keywords = new LinkedHashMap<String, Integer>();
    private final List<String[]> feedback, hot, merchants, help;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final long started = System.currentTimeMillis();
    private int sessionCount;
    /** how far admin.do moved the clock on, ms */
    private long skew;
    private boolean verbose;
    private HttpServer server;
    /** the request URIs received, in order: what the requests' addresses gave away */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public ShopServer() throws IOException {
        for (String[] f : table("settings.txt", 2)) settings.put(f[0], f[1]);
        for (String[] f : table("categories.txt", 0)) categories.put(f[0], f[1]);
        for (String[] f : table("keywords.txt", 0)) keywords.put(f[0], Integer.valueOf(f[1]));
        for (String[] f : table("items.txt", 0)) {
            Item it = new Item();
            it.id = f[0]; it.category = f[1]; it.title = f[2]; it.condition = f[3]; it.seller = f[4];
            it.price = cents(f[5]); it.increment = cents(f[6]); it.bin = cents(f[7]); it.bids = Integer.parseInt(f[8]);
            it.highBidder = f[9]; it.reserve = cents(f[10]); it.end = started + Long.parseLong(f[11]) * 60000L;
            it.shipping = f[12]; it.shipsTo = f[13]; it.insurance = f[14]; it.insuranceCost = f[15]; it.payment = f[16];
            it.pictures = f[17].equals("-") ? new String[0] : f[17].split(",");
            it.description = f[18];
            items.put(it.id, it);
        }
        feedback = table("feedback.txt", 0);
        hot = table("hot.txt", 0);
        merchants = table("merchants.txt", 0);
        help = table("help.txt", 3);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and returns the port bound. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer();
        shop.verbose = true;
        System.out.println("shop stand-in listening on 127.0.0.1:" + shop.start(Integer.parseInt(args[0])));
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        String query = exchange.getRequestURI().getRawQuery();
        if (exchange.getRequestMethod().equals("POST")) {
            String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .readLine();
            query = query == null ? form : query + "&" + form;
        }
        received.add(exchange.getRequestURI().toString());
        Map<String, String> p = params(query);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        boolean known = answer(name, p, new DataOutputStream(body));
        if (verbose) System.out.println(exchange.getRequestURI() + " -> " + (known ? body.size() + " bytes" : "404"));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(known ? 200 : 404, known ? body.size() : -1);
        OutputStream out = exchange.getResponseBody();
        body.writeTo(out);
        out.close();
    }

    private boolean answer(String name, Map<String, String> p, DataOutputStream out) throws IOException {
        if (name.equals("startup.do")) {
            Session s = new Session(Long.toString(started, 36) + (++sessionCount), sessionCount);
            sessions.put(s.id, s);
            s.bandwidth = p.get("bandwidth");
            out.writeInt(0);
            lines(out, s.id, settings.get("pollSeconds"));
            return true;
        }
        if (name.equals("admin.do")) {
            skew += number(p.get("minutes"), 0) * 60000L;
            if (p.containsKey("blocked")) session(p.get("appid")).blocked = p.get("blocked").equals("1");
            for (String key : new ArrayList<String>(settings.keySet())) {
                if (p.containsKey(key.toLowerCase(Locale.ROOT))) settings.put(key, p.get(key.toLowerCase(Locale.ROOT)));
            }
            out.writeInt(0);
            return true;
        }
        if (name.equals("gettext.do")) {
            out.writeInt(0);
            for (String[] f : help) if (f[0].equals(p.get("text"))) lines(out, f[1] + "|" + f[2]);
            return true;
        }
        Session s = session(p.get("appid"));
        if (s.blocked && !name.equals("getitempictures.do")) {
            out.writeInt(BLOCKED);
        } else if (name.equals("register.do")) {
            if (!given(p.get("pin")) || !loggedIn(s, null, p)) { out.writeInt(BAD_LOGIN); return true; }
            s.pin = p.get("pin");
            out.writeInt(0);
        } else if (name.equals("changesettings.do")) {
            if (given(p.get("newpin"))) {
                if (s.pin != null && !s.pin.equals(p.get("currentpin"))) { out.writeInt(BAD_LOGIN); return true; }
                s.pin = p.get("newpin");
            }
            s.bandwidth = p.get("bandwidth");
            out.writeInt(0);
        } else if (name.equals("reset.do")) {
            sessions.remove(s.id);
            out.writeInt(0);
        } else if (name.equals("getalertcount.do")) {
            getAlertCount(s, p, out);
        } else if (name.equals("gethotitems.do")) {
            int limit = number(p.get("limit"), 0), n = limit > 0 ? Math.min(limit, hot.size()) : hot.size();
            List<byte[]> pictures = new ArrayList<byte[]>();
            List<String> rows = new ArrayList<String>();
            for (String[] f : hot.subList(0, n)) {
                pictures.add(thumbnail(s, new String[] { f[4] }));
                rows.add(f[0] + "|" + f[1] + "|" + f[2] + "|" + f[3]);
            }
            listing(s, out, pictures, rows);
        } else if (name.equals("getmerchlist.do")) {
            out.writeInt(0);
            for (String[] f : merchants) {
                if (!f[0].equals(p.get("listid"))) continue;
                int count = f[3].equals("1") ? (active(items.get(f[2])) ? 1 : 0)
                        : search(f[2], f[4].equals("-") ? null : f[4], 0, 0, 0, 4, 2).size();
                lines(out, f[1] + "|" + f[2] + "|" + f[3] + "|" + f[4] + "|" + count + "|" + f[5] + "|" + f[6]);
            }
            lines(out, latest(s));
        } else if (name.equals("getpopularkeywords.do")) {
            List<String> words = new ArrayList<String>(keywords.keySet());
            Collections.sort(words, new Comparator<String>() {
                public int compare(String a, String b) { return keywords.get(b) - keywords.get(a); }
            });
            int limit = number(p.get("limit"), 0);
            out.writeInt(0);
            lines(out, join(limit > 0 && limit < words.size() ? words.subList(0, limit) : words));
        } else if (name.equals("searchitem.do")) {
            searchItem(s, p, out);
        } else if (name.equals("itemdetails.do")) {
            itemDetails(s, p, out);
        } else if (name.equals("getitempictures.do")) {
            itemPictures(p, out);
        } else if (name.equals("getuserfeedback.do")) {
            userFeedback(s, p, out);
        } else if (name.equals("placebid.do") || name.equals("alertsubscribe.do") || name.equals("alertchange.do")
                || name.equals("alertunsubscribe.do") || name.equals("addtowatchlist.do")
                || name.equals("removefromwatchlist.do") || name.equals("getmyebaystatus.do")
                || name.equals("getmyebay.do") || name.equals("getalerts.do")) {
            if (!loggedIn(s, p.get("pin"), p)) {
                out.writeInt(BAD_LOGIN);
                if (name.equals("getmyebay.do")) { out.writeInt(0); lines(out, latest(s)); }
                return true;
            }
            member(name, s, p, out);
        } else {
            return false;
        }
        return true;
    }

    /** The endpoints that need the session's PIN or login. */
    private void member(String name, Session s, Map<String, String> p, DataOutputStream out) throws IOException {
        String id = p.get("itemid");
        Item it = id == null ? null : items.get(id);
        if (name.equals("getmyebaystatus.do")) {
            List<List<Item>> lists = myLists(s);
            out.writeInt(0);
            if (s.booked.isEmpty()) lines(out, "0");
            for (Map.Entry<String, int[]> e : s.booked.entrySet()) {
                int[] b = e.getValue();
                lines(out, e.getKey() + "|" + b[0] + "|" + b[1] + "|" + b[2] + "|" + b[3] + "|"
                        + (s.bidOn.contains(e.getKey()) ? 1 : 0));
            }
            for (List<Item> list : lists) {
                List<String> ids = new ArrayList<String>();
                for (Item i : list) ids.add(i.id);
                lines(out, ids.isEmpty() ? "0" : join(ids));
            }
            lines(out, latest(s));
        } else if (name.equals("getmyebay.do")) {
            List<List<Item>> lists = myLists(s);
            int offset = number(p.get("offset"), 0), length = number(p.get("length"), 10), position = 0;
            List<byte[]> pictures = new ArrayList<byte[]>();
            List<String> rows = new ArrayList<String>();
            for (int grade = 0; grade < 4; grade++) {
                for (Item i : lists.get(grade)) {
                    if (position >= offset && position < offset + length) {
                        boolean high = s.id.equals(i.highSession);
                        pictures.add(thumbnail(s, i.pictures));
                        rows.add(i.id + "|" + grade + "|" + i.title + "|" + price(i.price) + "|" + price(i.bin) + "|"
                                + settings.get("currency") + "|" + timeLeft(i) + "|" + i.shipping + "|" + position + "|"
                                + (grade != 0 ? "00000000" : high ? "01008000" : "01CC0000") + "|2");
                    }
                    position++;
                }
            }
            listing(s, out, pictures, rows);
        } else if (name.equals("getalerts.do")) {
            int limit = number(p.get("alertlimit"), 0), handed = 0;
            out.writeInt(0);
            for (String[] a : dueAlerts(s)) {
                if (s.delivered.contains(a[0]) || limit > 0 && handed == limit) continue;
                s.delivered.add(a[0]);
                handed++;
                lines(out, a[1]);
            }
            lines(out, settings.get("pollSeconds"));
        } else if (it == null) {
            out.writeInt(NO_ITEM);
        } else if (name.equals("placebid.do")) {
            placeBid(s, it, p, out);
        } else if (name.equals("alertunsubscribe.do")) {
            s.booked.remove(it.id);
            out.writeInt(0);
        } else if (name.startsWith("alert")) {
            s.booked.put(it.id, new int[] { number(p.get("outbidbooked"), 0), number(p.get("eoabooked"), 0),
                    number(p.get("beoabooked"), 0), number(p.get("beoalimit"), 0) });
            out.writeInt(0);
        } else if (name.equals("addtowatchlist.do")) {
            s.watching.add(it.id);
            out.writeInt(0);
        } else {
            s.watching.remove(it.id);
            out.writeInt(0);
        }
    }

    private void getAlertCount(Session s, Map<String, String> p, DataOutputStream out) throws IOException {
        int count = 0;
        for (String[] a : dueAlerts(s)) if (!s.delivered.contains(a[0])) count++;
        String[] broadcast = settings.get("broadcast").split("\\|");
        if (settings.get("broadcast").equals(s.broadcastSeen)) broadcast[2] = "-";
        boolean update = older(p.get("version"), settings.get("latestVersion"));
        // the client shows a broadcast only in an answer without an update offer, so it counts as seen only there
        if (!update) s.broadcastSeen = settings.get("broadcast");
        out.writeInt(0);
        lines(out, count + "|" + settings.get("latestVersion") + "|" + (update ? 1 : 0) + "|0|0|"
                + settings.get("downloadUrl"),
                broadcast[0] + "|" + broadcast[1] + "|" + broadcast[2] + "|" + broadcast[3]);
    }

    private void searchItem(Session s, Map<String, String> p, DataOutputStream out) throws IOException {
        String query = p.containsKey("query") ? p.get("query").trim().toLowerCase(Locale.ROOT) : "";
        int limit = Math.max(1, number(p.get("limit"), 10)), page = Math.max(1, number(p.get("page"), 1));
        List<Item> found = search(query, p.get("categoryid"), cents(p.get("minprice")), cents(p.get("maxprice")),
                (long) (decimal(p.get("endsin")) * 3600000), number(p.get("sortby"), 4), number(p.get("showonly"), 2));
        if (page == 1 && query.length() > 0 && !found.isEmpty()) {
            keywords.put(query, keywords.containsKey(query) ? keywords.get(query) + 1 : 1);
        }
        List<byte[]> pictures = new ArrayList<byte[]>();
        List<String> rows = new ArrayList<String>();
        for (Item i : found.subList(Math.min((page - 1) * limit, found.size()), Math.min(page * limit, found.size()))) {
            pictures.add(thumbnail(s, i.pictures));
            rows.add(i.id + "|" + i.title + "|" + price(i.price) + "|" + price(i.bin) + "|" + settings.get("currency")
                    + "|" + timeLeft(i) + "|" + i.condition + "|" + i.shipping);
        }
        listing(s, out, pictures, rows);
    }

    /**
     * The running items that match: each word of the query starts a word of the title or category name; the category;
     * the price (current bid, or the Buy-It-Now price of a fixed-price listing) within min..max (0 = open); ending
     * within endsIn ms (0 = any); showOnly 0 auctions, 1 Buy It Now, 2 all. Sorted by sortBy: 0 ending first,
     * 1 ending last, 2 lowest price, 3 highest price, 4 best match (the query as a phrase in the title first).
     */
    private List<Item> search(final String query, String category, long min, long max, long endsIn, int sortBy,
            int showOnly) {
        List<Item> found = new ArrayList<Item>();
        for (Item i : items.values()) {
            String text = " " + (i.title + " " + categories.get(i.category)).toLowerCase(Locale.ROOT)
                    .replaceAll("\\W+", " ");
            boolean words = true;
            for (String w : query.replaceAll("\\W+", " ").trim().split(" ")) words &= text.contains(" " + w);
            long price = i.price > 0 ? i.price : i.bin;
            if (active(i) && words && (category == null || category.equals(i.category)) && (min <= 0 || price >= min)
                    && (max <= 0 || price <= max) && (endsIn <= 0 || i.end - now() <= endsIn)
                    && (showOnly != 0 || i.price > 0) && (showOnly != 1 || i.bin > 0)) {
                found.add(i);
            }
        }
        final int sort = sortBy;
        Collections.sort(found, new Comparator<Item>() {
            public int compare(Item a, Item b) {
                long pa = a.price > 0 ? a.price : a.bin, pb = b.price > 0 ? b.price : b.bin;
                switch (sort) {
                case 0: return Long.compare(a.end, b.end);
                case 1: return Long.compare(b.end, a.end);
                case 2: return Long.compare(pa, pb);
                case 3: return Long.compare(pb, pa);
                default:
                    return Boolean.compare(!a.title.toLowerCase(Locale.ROOT).contains(query),
                            !b.title.toLowerCase(Locale.ROOT).contains(query));
                }
            }
        });
        return found;
    }

    private void itemDetails(Session s, Map<String, String> p, DataOutputStream out) throws IOException {
        Item i = items.get(p.get("itemid"));
        if (i == null) { out.writeInt(NO_ITEM); return; }
        int pages = Math.max(1, (i.description.length() + 399) / 400);
        int page = Math.min(Math.max(1, number(p.get("page"), 1)), pages);
        String reserve = i.reserve == 0 ? "-1" : i.price >= i.reserve ? "1" : "0";
        out.writeInt(0);
        String description = i.description.substring((page - 1) * 400, Math.min(page * 400, i.description.length()));
        lines(out, join(Arrays.asList(i.title, i.highBidder, price(i.price), price(i.bin), settings.get("currency"),
                String.valueOf(i.bids), i.shipping, i.shipsTo, i.seller, score(i.seller)[0], price(i.increment),
                String.valueOf(i.pictures.length), timeLeft(i), i.insurance, i.insuranceCost, i.payment, description,
                reserve, "1", "0")), String.valueOf(pages), latest(s));
    }

    private void itemPictures(Map<String, String> p, DataOutputStream out) throws IOException {
        Item i = items.get(p.get("itemid"));
        String[] names = i == null ? new String[0] : i.pictures;
        int offset = number(p.get("picoffset"), 0), max = Math.max(1, number(p.get("maxpics"), 1));
        int from = "0".equals(p.get("ascending")) ? offset - max + 1 : offset;
        List<byte[]> pictures = new ArrayList<byte[]>();
        for (int n = Math.max(0, from); n < Math.min(from + max, names.length); n++) {
            pictures.add(resource(names[n] + ".png"));
        }
        pictureBlock(out, pictures);
    }

    private void placeBid(Session s, Item it, Map<String, String> p, DataOutputStream out) throws IOException {
        boolean buyItNow = "1".equals(p.get("buyitnow"));
        long amount = buyItNow ? it.bin : cents(p.get("bid"));
        long minimum = it.bids == 0 ? it.price : it.price + it.increment;
        if (!active(it) || (buyItNow ? it.bin <= 0 : it.price <= 0 || amount < minimum)) {
            out.writeInt(BID_REFUSED);
            return;
        }
        it.price = amount;
        it.bids++;
        it.highSession = s.id;
        it.highBidder = s.user != null ? s.user : "mobile" + s.number;
        if (buyItNow) it.end = now();
        s.bidOn.add(it.id);
        out.writeInt(0);
    }

    private void userFeedback(Session s, Map<String, String> p, DataOutputStream out) throws IOException {
        int filter = number(p.get("filter"), 0), limit = Math.max(1, number(p.get("limit"), 50));
        int page = Math.max(1, number(p.get("page"), 1));
        List<String> rows = new ArrayList<String>();
        int[] shown = new int[2];
        for (String kind : new String[] { "0", "1" }) { // negative ones first, as the client shows them
            if (filter == 1 && kind.equals("1") || filter == 2 && kind.equals("0")) continue;
            for (String[] f : feedback) {
                if (f[0].equals(p.get("username")) && f[1].equals(kind)) {
                    rows.add(kind + "|" + f[2] + "|" + f[3]);
                    shown[Integer.parseInt(kind)]++;
                }
            }
        }
        String[] score = score(p.get("username"));
        out.writeInt(0);
        lines(out, score[0] + "|" + score[1] + "|" + score[2] + "|" + score[3] + "|" + shown[1] + "|" + shown[0]);
        int from = Math.min((page - 1) * limit, rows.size());
        for (String row : rows.subList(from, Math.min(page * limit, rows.size()))) lines(out, row);
        lines(out, latest(s));
    }

    /** {score, positive percent, positives, negatives} of a member's feedback. */
    private String[] score(String member) {
        int positive = 0, negative = 0;
        for (String[] f : feedback) {
            if (f[0].equals(member)) {
                if (f[1].equals("1")) positive++; else negative++;
            }
        }
        int total = positive + negative;
        String percent = total == 0 ? "0" : String.format(Locale.US, "%.1f", positive * 100.0 / total);
        return new String[] { String.valueOf(positive - negative), percent, String.valueOf(positive),
                String.valueOf(negative) };
    }

    /** Bidding, watching, won, didn't win. */
    private List<List<Item>> myLists(Session s) {
        List<List<Item>> lists = new ArrayList<List<Item>>();
        for (int n = 0; n < 4; n++) lists.add(new ArrayList<Item>());
        for (String id : s.watching) lists.get(1).add(items.get(id));
        for (String id : s.bidOn) {
            Item i = items.get(id);
            lists.get(active(i) ? 0 : s.id.equals(i.highSession) ? 2 : 3).add(i);
        }
        return lists;
    }

    /** {key, ItemAlert line id|headline|title|price|shipping|DD-HH-MM-SS} of each alert due; numbers the new ones. */
    private List<String[]> dueAlerts(Session s) {
        List<String[]> due = new ArrayList<String[]>();
        Set<String> ids = new LinkedHashSet<String>(s.watching);
        ids.addAll(s.bidOn);
        ids.addAll(s.booked.keySet());
        for (String id : ids) {
            Item i = items.get(id);
            int[] b = s.booked.get(id);
            long left = i.end - now();
            if (b != null && b[0] == 1 && s.bidOn.contains(id) && !s.id.equals(i.highSession) && left > 0) {
                due.add(alert(s, "alertOutbid", i, i.bids));
            }
            if (left <= 0 && (s.watching.contains(id) || b != null && b[1] == 1)) due.add(alert(s, "alertEnded", i, 0));
            if (left > 0 && b != null && b[2] == 1 && left <= b[3] * 60000L) due.add(alert(s, "alertEnding", i, b[3]));
        }
        return due;
    }

    private String[] alert(Session s, String kind, Item i, int variant) {
        String key = kind + " " + i.id + " " + variant;
        if (!s.alertIds.containsKey(key)) s.alertIds.put(key, ++s.lastAlertId);
        return new String[] { key, i.id + "|" + settings.get(kind) + "|" + i.title + "|" + price(i.price) + " "
                + settings.get("currency") + "|" + i.shipping + "|" + timeLeft(i) };
    }

    /** The latest-id line: the number of the session's newest alert. */
    private String latest(Session s) {
        dueAlerts(s);
        return String.valueOf(s.lastAlertId);
    }

    /** A binary listing: status 0, the pictures, the rows and the latest-id line; or the nothing-to-list answer. */
    private void listing(Session s, DataOutputStream out, List<byte[]> pictures, List<String> rows) throws IOException {
        if (rows.isEmpty()) { nothing(s, out); return; }
        out.writeInt(0);
        pictureBlock(out, pictures);
        for (String row : rows) lines(out, row);
        lines(out, latest(s));
    }

    private void nothing(Session s, DataOutputStream out) throws IOException {
        out.writeInt(NOTHING);
        out.writeInt(0);
        lines(out, latest(s));
    }

    /** The readByteArrays block: int32 n, n x int32 length, the bytes. */
    private static void pictureBlock(DataOutputStream out, List<byte[]> pictures) throws IOException {
        out.writeInt(pictures.size());
        for (byte[] b : pictures) out.writeInt(b.length);
        for (byte[] b : pictures) out.write(b);
    }

    /** The first picture; one byte ("not loaded") when the session chose no picture download; none if it has none. */
    private byte[] thumbnail(Session s, String[] names) throws IOException {
        if (names.length == 0) return new byte[0];
        return "0".equals(s.bandwidth) ? new byte[1] : resource(names[0] + ".png");
    }

    private Session session(String id) {
        Session s = sessions.get(id);
        if (s == null) {
            s = new Session(id == null ? "-" : id, ++sessionCount);
            sessions.put(s.id, s);
        }
        return s;
    }

    private static boolean loggedIn(Session s, String pin, Map<String, String> p) {
        if (given(pin)) return pin.equals(s.pin);
        String user = p.get("username"), password = p.get("password");
        if (!given(user) || !given(password) || user.equals(s.user) && !password.equals(s.password)) return false;
        s.user = user;
        s.password = password;
        return true;
    }

    private boolean active(Item i) {
        return i != null && i.end > now();
    }

    private long now() {
        return System.currentTimeMillis() + skew;
    }

    private String timeLeft(Item i) {
        long t = Math.max(0, i.end - now()) / 1000;
        return String.format("%02d-%02d-%02d-%02d", t / 86400, t / 3600 % 24, t / 60 % 60, t % 60);
    }

    private static boolean given(String value) {
        return value != null && value.length() > 0 && !value.equals("0");
    }

    /** True if version a is older than b (dotted numbers); false if either is not such a version. */
    private static boolean older(String a, String b) {
        try {
            String[] x = a.split("\\."), y = b.split("\\.");
            for (int n = 0; n < Math.max(x.length, y.length); n++) {
                int d = (n < x.length ? Integer.parseInt(x[n]) : 0) - (n < y.length ? Integer.parseInt(y[n]) : 0);
                if (d != 0) return d < 0;
            }
        } catch (RuntimeException e) {
            // not a version
        }
        return false;
    }

    private static long cents(String amount) {
        return Math.round(decimal(amount) * 100);
    }

    /** A decimal number with '.' or ','; 0 if none. */
    private static double decimal(String amount) {
        try {
            return Double.parseDouble(amount.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String price(long cents) {
        return cents == 0 ? "0" : cents / 100 + "." + String.format("%02d", cents % 100);
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String part : parts) b.append(b.length() > 0 ? "|" : "").append(part);
        return b.toString();
    }

    private static void lines(DataOutputStream out, String... lines) throws IOException {
        for (String line : lines) out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The query's parameters, names in lower case, values URL-decoded (left as they are where they don't decode). */
    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<String, String>();
        if (query == null) return p;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // not URL-encoded: kept as sent
            }
            p.put((eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT), value);
        }
        return p;
    }

    /** The '|'-separated lines of a data file, '#' lines and blank lines left out; limit as in String.split. */
    private static List<String[]> table(String file, int limit) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(open(file), StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.trim().length() > 0 && !line.startsWith("#")) rows.add(line.split("\\|", limit == 0 ? -1 : limit));
        }
        in.close();
        return rows;
    }

    private static byte[] resource(String file) throws IOException {
        InputStream in = open(file);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) b.write(buffer, 0, n);
        in.close();
        return b.toByteArray();
    }

    private static InputStream open(String file) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/stubs/shop/" + file);
        if (in == null) throw new IOException("missing data file stubs/shop/" + file);
        return in;
    }
}
