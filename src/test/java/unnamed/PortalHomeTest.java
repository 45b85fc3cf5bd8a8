package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static suite.Phone.until;
import static unnamed.Portal.assertSoon;
import static unnamed.Portal.count;
import static unnamed.Portal.down;
import static unnamed.Portal.key;
import static unnamed.Portal.opened;
import static unnamed.Portal.top;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Home, categories, search, the URL bar and usage counts: the portal from its first start, wizard left. */
public class PortalHomeTest {

    @BeforeClass
    public static void start() throws Exception {
        Portal.start(null);
    }

    @Before
    public void home() throws Exception {
        Portal.home();
    }

    @Test
    public void homeShowsTheCategoriesAndTheFirstCategorysPanes() throws Exception {
        App app = App.getInstance();
        assertEquals(2, app.getPageDeck().getPageCount());
        assertEquals("News", app.getPageDeck().getPageText(app.getPageDeck().getCurrentIndex()));
        MenuItem[] panes = app.getMenuScreen().getTrack().items;
        assertEquals(3, panes.length);
        assertTrue(panes[0] instanceof EditableItem);
        assertTrue(panes[1] instanceof AddressBar);
        assertTrue(app.getMenuScreen().getMenu().hasKeyFocus()); // the category bar has the keys
        assertTrue(app.getSoftKeys().isTop(app.getMenuScreen()));
        // the pane's page takes down and up while it has an item that way, and fire goes to the focused item
        key(-2); // from the bar to the pane
        key(-4); // a page turned by hand shows for its full time: turned to Headlines (news1.svg: a link, then Weather)
        if (!"Headlines".equals(panes[0].getLabel())) {
            key(-4);
        }
        key(-1); // from the page's first item back to the bar, whose slide takes about 1 s
        Thread.sleep(3000);
        key(-2); // onto the pane again: its page's time starts again
        Thread.sleep(2000);
        assertEquals("Headlines", panes[0].getLabel());
        Thread.sleep(500);
        key(-2); // Weather: the page's time starts again, so it is kept past its 5 s interval
        Thread.sleep(3000);
        assertEquals("Headlines", panes[0].getLabel());
        key(-2); // from the page's last item to the search pane
        assertEquals(1, app.getMenuScreen().getTrack().selectedIndex);
        key(-1);
        key(-1); // back on the page's first item
        assertFalse(app.getMenuScreen().getMenu().hasKeyFocus());
        key(-2);
        key(-5); // Weather opens its page
        assertTrue(until(() -> top() instanceof HomeScreen));
        key(-7);
    }

    @Test
    public void rightAndLeftSwitchTheCategoryAndCountIt() throws Exception {
        PageDeck deck = App.getInstance().getPageDeck();
        key(-4);
        assertSoon("Fun", () -> deck.getPageText(deck.getCurrentIndex()));
        assertSoon("Games", () -> App.getInstance().getMenuScreen().getTrack().items[0].getLabel());
        assertEquals("1", count("CAT~fun"));
        key(-3);
        assertSoon("News", () -> deck.getPageText(deck.getCurrentIndex()));
    }

    @Test
    public void searchTypesByMultiTapAndCountsTheSearch() throws Exception {
        down(1); // the search pane
        AddressBar search = (AddressBar) App.getInstance().getMenuScreen().getTrack().getCurrentItem();
        key('2');
        key('2');
        key('3');
        assertSoon("bd", () -> search.input.getText()); // the last letter once the multi-tap time is over
        key(-5); // fire: the leaving page, OK opens the browser
        assertTrue(until(() -> top() instanceof PopupScreen));
        key(-6);
        assertSoon("http://search.portal.example/search?q=bd", () -> opened.lastElement());
        assertEquals("1", count("GOOGLE_SEARCH~newssearch"));
        assertEquals("1", count("ACTIVATE_CATEGORY~news"));
    }

    @Test
    public void urlBarOpensTheTypedAddress() throws Exception {
        down(2); // the URL pane
        AddressBar url = (AddressBar) App.getInstance().getMenuScreen().getTrack().getCurrentItem();
        key('9');
        assertSoon("www.w", () -> url.input.getText());
        key(-5);
        key(-6);
        assertSoon("http://www.w", () -> opened.lastElement());
        assertEquals("1", count("LIVE~http://www.w"));
    }

    @Test
    public void aTextInputMadeWithItsTextTypesAfterIt() {
        MultiTapTextInput input = new MultiTapTextInput(198, new MidpFont().deriveFont(2, 1024, 128), 0, "www.");
        input.keyPressed(2048); // the 2 key
        assertEquals("www." + input.letterChars[2].charAt(0), input.getText());
    }
}
