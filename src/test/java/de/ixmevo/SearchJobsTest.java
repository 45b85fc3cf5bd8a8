package de.ixmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dranorex.gui.ContentPanel;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.ItemListScreen;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;

/** Keyword search with popular keywords and type-ahead, advanced search, result pages, against the stand-in. */
public class SearchJobsTest {

    @BeforeClass
    public static void startClient() throws Exception {
        Shop.start(null, true);
    }

    /** The Find it tab, as its "Go to" entry opens it. */
    private static void findIt() throws Exception {
        BaseScreen.midlet.openScreen(1, null);
        Shop.shown(KeywordSearchScreen.class);
    }

    /** The keywords that the type-ahead leaves to choose from (the others stay, plain and passed over). */
    private static String matches() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < Shop.screen().getItems().size(); i++) {
            Object c = Shop.screen().getItems().elementAt(i);
            if (c instanceof ContentPanel && ((ContentPanel) c).isSelectable()) {
                b.append(((ContentPanel) c).getLabel().trim()).append('\n');
            }
        }
        return b.toString();
    }

    /** Whether the advanced options' row of the sort or show-only option shows its radio icon checked. */
    private static boolean checked(String option) {
        for (int i = 0; i < Shop.screen().getItems().size(); i++) {
            Object c = Shop.screen().getItems().elementAt(i);
            if (c instanceof LayoutContainer && ((LayoutContainer) c).getChildCount() == 2
                    && ((LayoutContainer) c).getChild(1) instanceof TextItem
                    && option.equals(((TextItem) ((LayoutContainer) c).getChild(1)).getText())) {
                return ((ImageItem) ((LayoutContainer) c).getChild(0)).getImage() == BaseScreen.midlet.radioCheckedImage;
            }
        }
        throw new AssertionError("no option " + option + " in " + Shop.text());
    }

    @Test
    public void typeAheadPicksAPopularKeywordAndEachSearchListsItsOwnMatches() throws Exception {
        findIt();
        assertTrue(Shop.text(), Shop.text().startsWith("nokia\nguitar\ncamera\nwatch\nphone\nbook\nrazr\n")); // by count
        Shop.type("ca");
        assertEquals("camera\n", matches());
        assertTrue(Shop.text().startsWith("nokia\nguitar\ncamera\n")); // all still in the list, none pinned to the top
        Shop.press(Shop.DOWN); // the matching keyword into the field
        Shop.press(Shop.FIRE);
        Shop.press(Shop.FIRE);
        Shop.shown(SearchResultsScreen.class);
        assertEquals("Canon PowerShot A520 digital camera 4MP\nNikon FM2 35mm film camera body\n"
                + "Tripod for digital cameras, aluminium\nSiemens M55 phone with camera\n", Shop.rows());

        Shop.press(Shop.RSK); // back to Find it: a new search is not answered from the last one's list
        Shop.shown(KeywordSearchScreen.class);
        Shop.type("guitar");
        Shop.press(Shop.FIRE);
        Shop.shown(SearchResultsScreen.class);
        assertEquals("Fender Stratocaster electric guitar, sunburst\nYamaha acoustic guitar F310\n", Shop.rows());

        Shop.press(Shop.RSK);
        Shop.shown(KeywordSearchScreen.class);
        Shop.type("xyz"); // nothing matches: the list says so
        Shop.press(Shop.FIRE);
        Shop.shown(SearchResultsScreen.class);
        assertEquals("No items.\n", Shop.text());
    }

    @Test
    public void resultsPageOnAndBackAndARowOpensItsItem() throws Exception {
        findIt();
        Shop.type("phone");
        Shop.press(Shop.FIRE);
        Shop.shown(SearchResultsScreen.class);
        String first = Shop.rows();
        assertEquals(20, first.split("\n").length); // 21 phones: a full page and a button for the next
        for (int i = 0; i < 60 && Shop.rows().equals(first); i++) {
            Shop.press(Shop.DOWN);
        }
        Shop.shown(SearchResultsScreen.class);
        assertEquals("Screen protector for Sony Ericsson W800i\n", Shop.rows());
        Shop.press(Shop.UP);
        Shop.press(Shop.UP); // the button above: the page before
        Shop.shown(SearchResultsScreen.class);
        assertEquals(first, Shop.rows());

        Shop.open("Nokia 3310");
        Shop.shown(ItemDetailScreen.class);
        assertTrue(Shop.text(), Shop.text().indexOf("Nokia 3310, grey, with charger\nItem ID:\n110000000021\n") >= 0);
        Shop.press(Shop.RSK);
        Shop.shown(SearchResultsScreen.class);
        assertEquals(first, Shop.rows());
        assertEquals("110000000021", Shop.screen().getSelectedItem().getName()); // back at the item's row

        Shop.press(Shop.RSK); // a new search opens at its first row
        Shop.shown(KeywordSearchScreen.class);
        Shop.type("phone");
        Shop.press(Shop.FIRE);
        Shop.shown(SearchResultsScreen.class);
        assertEquals("110000000001", Shop.screen().getSelectedItem().getName());
        assertEquals(0, Shop.screen().scrollOffset);
    }

    @Test
    public void advancedOptionsNarrowTheSearchAndAnItemNumberOpensTheItem() throws Exception {
        findIt();
        Shop.menu(1); // Advanced options
        Shop.waitFor(AdvSearchForm.class);
        Shop.press(Shop.DOWN);
        Shop.type("phone");
        Shop.press(Shop.DOWN);
        Shop.type("10"); // min. price
        Shop.press(Shop.DOWN);
        Shop.type("20"); // max. price
        Shop.press(Shop.DOWN);
        Shop.type("23"); // ends within 23 hours
        Shop.open("Lowest price first");
        Shop.open("Auctions only");
        ItemListScreen form = Shop.screen(); // the list has scrolled to the option
        int y = form.getSelectedItem().getY();
        assertTrue(y >= form.headerHeight && y + form.getSelectedItem().getHeight() <= form.viewHeight);
        Shop.press(Shop.RSK);
        Shop.shown(SearchResultsScreen.class);
        assertEquals("Nokia 3310, grey, with charger\nSiemens C65 mobile phone, blue\nSamsung E700 flip phone, silver\n",
                Shop.rows());

        Shop.press(Shop.RSK); // back to the options as they were
        Shop.waitFor(AdvSearchForm.class);
        assertEquals("10", AppState.minPrice);
        while (Shop.screen().getSelectedItem().getId() != 222) {
            Shop.press(Shop.UP);
        }
        Shop.press(Shop.FIRE); // digits
        assertTrue(checked("Lowest price first")); // the sort order chosen stays marked
        Shop.press(Shop.DOWN);
        for (int i = 0; i < 5; i++) {
            Shop.press(AppState.deleteKey); // the clear key
        }
        Shop.type("110000000006");
        Shop.press(Shop.RSK);
        Shop.shown(ItemDetailScreen.class);
        assertTrue(Shop.text(), Shop.text().indexOf("Nikon FM2 35mm film camera body\nItem ID:\n110000000006\n") >= 0);
        Shop.press(Shop.RSK); // back to the options with the number, and from there to Find it
        Shop.waitFor(AdvSearchForm.class);
        assertTrue(Shop.text(), Shop.text().indexOf("\n110000000006\n") >= 0);
        Shop.press(Shop.DOWN);
        for (int i = 0; i < 12; i++) {
            Shop.press(AppState.deleteKey);
        }
        Shop.press(Shop.LSK);
        Shop.shown(KeywordSearchScreen.class);
    }

    @Test
    public void theOptionsOpenedWithoutArgumentsTakeAnItemNumberAndComeBackFromTheItem() throws Exception {
        findIt();
        BaseScreen.midlet.openScreen(82, null);
        Shop.waitFor(AdvSearchForm.class);
        while (Shop.screen().getSelectedItem().getId() != 222) {
            Shop.press(Shop.UP);
        }
        Shop.press(Shop.FIRE); // digits
        Shop.press(Shop.DOWN);
        Shop.type("110000000006");
        Shop.press(Shop.RSK);
        Shop.shown(ItemDetailScreen.class);
        Shop.press(Shop.RSK);
        Shop.waitFor(AdvSearchForm.class);
    }
}
