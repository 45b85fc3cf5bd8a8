package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static suite.Phone.until;
import static unnamed.Portal.assertSoon;
import static unnamed.Portal.key;
import static unnamed.Portal.opened;
import static unnamed.Portal.softKeys;
import static unnamed.Portal.top;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import stubs.portal.PortalServer;

/**
 * Content update (menu, push SMS, alarm, start-up checks), client status (roaming, blocked), client upgrade and
 * usage upload: the portal from its first start, wizard left unsaved, with its server on a loopback port.
 */
public class PortalUpdateTest {
    private static final String UPDATE_URL = "http://odp.portal.example/odp/update.do";
    private static PortalServer server;
    private static File content;

    static ParamMap settings() {
        return ServiceLocator.getInstance().getFwService().getSettings().getContent().settings;
    }

    static UpdateSettings preferences() {
        return ServiceLocator.getInstance().getFwService().getPreferences();
    }

    static String client(String key) {
        return server.client("1").get(key);
    }

    /** Waits until an update later than the last one is installed and the home screen takes keys again. */
    static void installedAfter(long last) throws Exception {
        assertTrue(until(() -> preferences().getLastUpdateTime() != last && !App.getInstance().getMenuScreen().busy));
    }

    /** Menu, Update, Continue. */
    static void menuUpdate() throws Exception {
        long last = preferences().getLastUpdateTime();
        key(-6);
        key(-6);
        key(-7);
        installedAfter(last);
    }

    /** The server's push SMS on the portal's port. */
    static void push() throws Exception {
        long last = preferences().getLastUpdateTime();
        Connection.deliver("11909", "action=update url=" + UPDATE_URL);
        installedAfter(last);
    }

    /** A start-up check as App's chain runs it. */
    static void check(ActionListener check) throws Exception {
        long last = preferences().getLastUpdateTime();
        ChainRunner chain = new ChainRunner();
        chain.add(check);
        chain.run();
        installedAfter(last);
    }

    /** Closes the popups that the server's replies left up (the prompts of a mandatory upgrade and a blocked client stay). */
    static void closePopups() throws Exception {
        while (top() instanceof PopupScreen) {
            Screen popup = top();
            popup.close();
            assertTrue(until(() -> top() != popup));
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        content = Files.createTempDirectory("portal-content").toFile();
        server = PortalServer.start(0, content);
        Portal.start(server);
        Portal.home(); // leaves the wizard unsaved: not registered yet
        menuUpdate(); // the first use (test a)
    }

    @Before
    public void home() throws Exception {
        Portal.home();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void aMenuUpdateRegistersOnFirstUseThenBringsNewContentToTheHome() throws Exception {
        // the first update, the menu's in start(), registered the client
        assertEquals("1", settings().getValue("ccid"));
        assertEquals("ACTIVE", client("client_status"));

        File bundled = new File(PortalServer.class.getResource("content/config.xml").toURI());
        String config = new String(Files.readAllBytes(bundled.toPath()), StandardCharsets.UTF_8);
        Files.write(new File(content, "config.xml").toPath(), config.replace("\"News\"", "\"Latest\"")
                .replace("\"Headlines\"", "\"Top stories\"").getBytes(StandardCharsets.UTF_8));
        menuUpdate();
        PageDeck deck = App.getInstance().getPageDeck();
        assertEquals("Latest", deck.getPageText(deck.getCurrentIndex()));
        assertSoon("Top stories", () -> App.getInstance().getMenuScreen().getTrack().items[0].getLabel());
    }

    @Test
    public void bPushSmsStartsTheSameUpdate() throws Exception {
        push();
        assertEquals("SERVER_PUSH", client("requestTrigger"));
    }

    @Test
    public void cUsageCountsReachTheServerAfterTheUpdateAndStartAgain() throws Exception {
        key(-4); // the next category, which the usage counts (and no other test)
        assertEquals("1", Portal.count("CAT~fun"));
        push();
        assertSoon("1", () -> client("usage.CAT~fun"));
        assertTrue(until(() -> ServiceLocator.getInstance().getFwService().getEventCounter().getStore().size() == 0));
    }

    @Test
    public void dTheAlarmTimerStartsAScheduledPull() throws Exception {
        preferences().setUpdateIntervalOffset(-9900); // from the alarm's least delay, 10 s
        long last = preferences().getLastUpdateTime();
        new PushAlarmScheduler().scheduleAfter(0);
        installedAfter(last);
        preferences().setUpdateIntervalOffset(0);
        assertEquals("CLIENT_SCHEDULED_PULL", client("requestTrigger"));
    }

    @Test
    public void eStartUpChecksUpdateStaleContentAndRunThePushThatStartedThePortal() throws Exception {
        server.set("1", "content_stale_indicator", "true");
        push();
        server.set("1", "content_stale_indicator", "false");
        check(new StaleContentCheck());
        assertEquals("USER_INITIATED_PULL", client("requestTrigger"));

        Updater.getInstance().setPendingUrl(UPDATE_URL); // as SmsUpdateListener.checkPending leaves it
        check(new ConditionCheck());
        assertEquals("SERVER_PUSH", client("requestTrigger"));
        assertFalse(Updater.getInstance().isReady());
    }

    @Test
    public void fRoamingWithUpdatesRefusedSuspendsTheClient() throws Exception {
        preferences().setRoamingUpdates("YES"); // not roaming: the server is not told
        server.set("1", "roaming_indicator", "true");
        push();
        assertEquals("YES", client("allowUpdatesWhileRoaming"));
        preferences().setRoamingUpdates("NO");
        assertSoon("SUSPENDED", () -> client("client_status"));
        preferences().setRoamingUpdates("YES");
        assertSoon("ACTIVE", () -> client("client_status"));
    }

    @Test
    public void gANewerClientPromptsForTheUpgradeAndAMandatoryOneStays() throws Exception {
        server.set("1", "latest_client_software_name", "ODP-1.1.0");
        push();
        assertSoon("Abbrechen/Installieren", () -> softKeys()); // optional
        key(-7);
        assertSoon("http://odp.portal.example/download/ODP.jad", () -> opened.lastElement());

        server.set("1", "latest_client_upgrade_mandatory", "true");
        push();
        assertSoon("/Installieren", () -> softKeys());
        opened.clear();
        key(-6);
        key(-7);
        assertSoon("http://odp.portal.example/download/ODP.jad", () -> opened.lastElement());
        assertEquals("/Installieren", softKeys());

        server.set("1", "latest_client_upgrade_mandatory", "false"); // back to the running version for the other tests
        server.set("1", "latest_client_software_name", "ODP-1.0.0");
        push();
        closePopups();
    }

    @Test
    public void hABlockedClientSeesTheBlockedDialog() throws Exception {
        server.set("1", "client_status", "blocked");
        push();
        assertSoon("/OK", () -> softKeys());
        assertTrue(App.getInstance().isBlocked());
        key(-7);
        assertSoon("http://live.portal.example/", () -> opened.lastElement());

        server.set("1", "client_status", "ACTIVE"); // for the other tests
        push();
        closePopups();
    }
}
