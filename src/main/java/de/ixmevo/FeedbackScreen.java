/*
 * Shows one user's feedback profile as a summary block followed by a negative and a positive
 * feedback section, split into pages. The constructor reads the username, attaches the menus and
 * shows the screen. loadContent sends one request built from the shared page, limit and filter
 * fields, parses the pipe-separated reply into summary fields and two temporary vectors, and hands
 * them to rebuildLayout, which turns them into GUI items. Key presses on the top or bottom button
 * and the menu actions change page and filter and then call activate. The reply and vectors are
 * released in loadContent's finally block, so layout data exists only during a load.
 */
package de.ixmevo;

import de.dranorex.gui.Component;
import de.dranorex.gui.Group;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.GuiContainer;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class FeedbackScreen extends EbayScreen {

    /**
     * The constructor's argument array, kept so that menu actions can push it on the screen stack
     * before they open another screen.
     */
    private Object[]   screenArgs;
    private String   username;
    private int      pageSizeLimit;
    private int      initialPage;
    private int      menuHeight;
    private int      initialFilter;
    /**
     * One-based page number sent with the request. Above 1 it replaces the summary with a top
     * button, and it is compared with the totals to decide on a bottom button.
     */
    private short    page;
    /**
     * Number of feedback entries requested per page; it also drives the next-page test in
     * rebuildLayout.
     */
    private int      limit;
    /**
     * Section filter, also sent to the server: 0 shows both sections, 1 makes addPositiveSection
     * return early (negative only), 2 makes addNegativeSection return early (positive only).
     */
    private short    filter;
    /**
     * Summary values shown verbatim, taken from fields 0 to 3 of the reply's first line.
     */
    private String   score;
    private String   positivePercent;
    private String   positiveFeedbackCount;
    private String   negativeFeedbackCount;
    /**
     * Totals parsed from fields 4 and 5 of the summary line. They decide between the "no items"
     * text and rows, and whether a next page exists.
     */
    private int      positiveCount;
    private int      negativeCount;
    private String[] responseLines;
    /**
     * Each element is a two-string array built from fields 1 and 2 of a record line; both vectors
     * exist only while loadContent runs.
     */
    private Vector   positiveItems;
    private Vector   negativeItems;
    /**
     * Section header containers. A non-null value means the section is on screen, which lets menu
     * actions 100 and 101 scroll to it instead of reloading.
     */
    private LayoutContainer  negativeSection;
    private LayoutContainer  positiveSection;
    /**
     * "No items" placeholders, kept in fields so the next rebuild can remove them.
     */
    private TextItem negativeNoItems;
    private TextItem positiveNoItems;

    /**
     * @param args username at index 0, selected index at index 1
     */
    public FeedbackScreen (Object[] args) {
        super(Messages.get("TITLE_FEEDBACK"), -1, false);

        username = null;
        pageSizeLimit = 10;
        initialPage = 1;
        menuHeight = 30;
        initialFilter = 1;
        page = 1;
        limit = 50;
        filter = 0;
        score = "";
        positivePercent = "";
        positiveFeedbackCount = "";
        negativeFeedbackCount = "";
        positiveCount = 0;
        negativeCount = 0;
        positiveItems = null;
        negativeItems = null;
        negativeSection = null;
        positiveSection = null;

        // Index 0 must hold a String and index 1, if present, an Integer; any other types throw
        // ClassCastException here.
        screenArgs = args;
        if (args != null) {
            username = (String) args[0];
            if (args.length > 1) {
                savedId = ((Integer) args[1]).intValue();
            }
        }

        // Without a username no menus are attached and the screen is not shown.
        if (username == null)
            return;

        // The goto submenu hangs under main menu index 2 (MENU_GOTO) and the feedback submenu
        // under index 1 (MENU_SHOW), matching their positions in menuItems.
        setTitleAndOptions(cmdOptions, menuItems);
        setSubMenuOptions(gotoMenuItems, 2);
        setSubMenuOptions(feedbackMenuItems, 1);

        setTitleAndIndex(backText, -3);
        // The screen is shown before any data exists; content arrives later through loadContent.
        midlet.showScreen(this);

    }

    /**
     * Loads and lays out one page of feedback for the current page and filter, checking the
     * cancelled flag after each blocking or visible step so that a cancel from handleResult stops
     * the work at the next check.
     */
    public void loadContent() {

        // loaded is set only at the end of a fully successful run, so a failed or cancelled load
        // is attempted again on the next call.
        if (loaded) return;

        // Cleared before work starts because handleResult sets it to abandon a load; every early
        // return below still runs the finally block.
        cancelled = false;

        try {
            showLoading(Messages
                            .get("LOADING_FEEDBACK_TITLE"),
                            Messages
                            .get("LOADING_FEEDBACK_SUBTITLE"),
                            Messages.get("LOADING_FEEDBACK_MESSAGE"), Messages
                            .get("LOADING_FEEDBACK_INFO"), 5,
                            true);
            if (cancelled)
                return;

            // Example query tail for the second page of negative feedback:
            // "&page=2&limit=50&filter=1". The username is URL-encoded because it is user data
            // placed inside a query string.
            startRequest(AppState.serverBaseUrl + "getuserfeedback.do?" + "appid="
                    + AppState.sessionId + "&username="
                    + StringUtils.urlEncode(username) + "&page=" + page
                    + "&limit=" + limit + "&filter=" + filter);
            if (cancelled)
                return;
            // Blocks until the reply arrives, then returns it split into lines.
            responseLines = requestTask.execute();
            if (cancelled)
                return;

            // A non-zero error code becomes a ServerException, which the outer catch passes to
            // showError.
            if (requestTask.getErrorCode() != 0) {
                throw new ServerException(requestTask.getErrorCode());
            }

            // Summary format score|percent|positive|negative|positiveTotal|negativeTotal, e.g.
            // "120|99.5|118|2|118|2" gives positiveCount 118 and negativeCount 2. Too few fields
            // or a non-numeric total throws, and the error is shown through showError.
            String[] summary = StringUtils.split(responseLines[0], '|');

            score = summary[0];
            positivePercent = summary[1];
            positiveFeedbackCount = summary[2];
            negativeFeedbackCount = summary[3];
            positiveCount = Integer.parseInt(summary[4]);
            negativeCount = Integer.parseInt(summary[5]);

            // Fresh vectors for each load; the finally block empties and drops them afterwards.
            negativeItems = new Vector(0, 1);
            positiveItems = new Vector(0, 1);

            // The last line is parsed as a short for setLatestId. A failure is ignored so the page
            // still loads, but that line is still skipped by the record loop below.
            try {
                setLatestId(Short.parseShort(responseLines[responseLines.length - 1]));
            } catch (Throwable t) {
            }
            // Record lines run from index 1 to length minus 2. Type "0" goes to the negative list
            // and "1" to the positive list; any other type is dropped. For example "1|x|y" adds
            // {"x","y"} to positiveItems, and a line with fewer than three fields throws.
            for (int i = 1; i < responseLines.length - 1; i++) {
                String[] feedback = StringUtils
                        .split(responseLines[i], '|');

                if (feedback[0].equals("0")) {
                    negativeItems.addElement(new String[] { feedback[1],
                            feedback[2] });
                } else if (feedback[0].equals("1")) {
                    positiveItems.addElement(new String[] { feedback[1],
                            feedback[2] });
                }

            }
            if (cancelled)
                return;
            // The layout has to be built here, while responseLines and the vectors are still
            // populated; rebuildLayout does nothing once they are cleared.
            rebuildLayout();

            if (cancelled)
                return;
            // Selection is reset first. When a filter is active, the view then jumps to the one
            // visible section.
            resetSelection();

            if (filter == 1) {
                scrollToItem(negativeSection);
            } else if (filter == 2) {
                scrollToItem(positiveSection);
            }

            if (cancelled)
                return;
            midlet.showScreen(this);

            if (cancelled)
                return;
            EbayMain.currentScreen = this;

            if (cancelled)
                return;
            repaint();

            // Marked loaded only after every step has succeeded.
            loaded = true;

        } catch (Throwable t) {
            // Any failure, including parse errors and ServerException, is reported here, and
            // loaded stays false.
            showError(t);
        } finally {
            // Runs on success, error and cancel alike: the request is stopped and the parsed data
            // is released, so the built GUI items are the only copy left.
            stopRequest();
            responseLines = null;
            if (positiveItems != null) {
                positiveItems.removeAllElements();
                positiveItems = null;
            }

            if (negativeItems != null) {
                negativeItems.removeAllElements();
                negativeItems = null;
            }
        }

    }

    /**
     * Removes every item of the previous page, then adds the summary or top button, the two
     * sections and, if more entries remain, the bottom button, in display order.
     */
    private void rebuildLayout() {
        // responseLines is non-null only inside loadContent, so any call from elsewhere is a
        // no-op.
        if (responseLines == null)
            return;

        // The summary block and the feedback rows are GuiContainers that no field tracks, so they
        // are cleared by class with a throwaway instance.
        removeItemsOfClass(new GuiContainer(0,0,0));
        // Each tracked item is removed and its field nulled, so later null checks, such as the
        // section scroll in onMenuAction, do not act on items that are gone.
        if (bottomButton != null) {
            removeItem(bottomButton);
            bottomButton = null;
        }

        if (topButton != null) {
            removeItem(topButton);
            topButton = null;
        }

        if (positiveSection != null) {
            removeItem(positiveSection);
            positiveSection = null;
        }

        if (negativeSection != null) {
            removeItem(negativeSection);
            negativeSection = null;
        }

        if (negativeNoItems != null) {
            removeItem(negativeNoItems);
            negativeNoItems = null;
        }

        if ((positiveNoItems != null)) {
            removeItem(positiveNoItems);
            positiveNoItems = null;
        }

        // Only page 1 shows the summary; later pages show the top button that leads back.
        if (page > 1) {
            addTopButton();
        } else {
            chooseLayout();
        }

        addNegativeSection();
        addPositiveSection();

        // With limit 50 and totals 118+2=120, page 1 (50) and page 2 (100) get a bottom button,
        // and page 3 (150) does not.
        if (page * limit < positiveCount + negativeCount) {
            addBottomButton();
        }
    }

    /**
     * Adds the negative header, then either a "no items" line or one bordered row per entry of
     * negativeItems.
     */
    private void addNegativeSection() {

        // hide for selected show only
        if (filter == 2) {
            return;
        }

        // On later pages a section with no entries on this page is left out, header included; page
        // 1 still shows the header.
        if (page > 1 && (negativeItems == null || negativeItems.isEmpty())) {
            return;
        }

        int width = 0;
        TextItem header = new TextItem(Messages
                .get("TEXT_FEEDBACK_HEAD_NEG"), 0xFFFFFF, 0x808080, plainFont,
                rowWidth);

        // section header
        LayoutContainer sectionHeader = new LayoutContainer(getWidth(), -1,
                -1, 1);
        sectionHeader.addChild(header, 1);

        // section layouts
        negativeSection = sectionHeader;

        // The header is not selectable, so focus moves only between the feedback rows and buttons.
        negativeSection.setSelectable(false);

        addItemAt(negativeSection, margin, 5);

        // negativeCount is the total over all pages, so the placeholder appears only when the user
        // has no negative feedback at all.
        if (negativeCount == 0) {
            negativeNoItems = new TextItem(Messages
                    .get("TEXT_NO_ITEMS"), 0x000000, 0xFFFFFF,
                    plainFont, rowWidth);
            negativeNoItems.setSelectable(false);
            addItemAt(negativeNoItems, margin, 5);
        } else {
            // The total is non-zero but this page holds none, so only the header is shown.
            if (negativeItems == null || negativeItems.isEmpty())
                return;
            // add items
            int shownCount = negativeItems.size();

            LayoutContainer itemRow;
            LayoutContainer[] col;

            // Text column width leaves room for the icon plus a 10-pixel gap.
            width = rowWidth - midlet.minusImage.getWidth() - 10;

            // Each row is a selectable bordered box holding the icon and a group of two stacked
            // columns: field 1 of the record in black, field 2 in grey.
            for (int i = 0; i < shownCount; i++) {
                GuiContainer feedbackItem = new GuiContainer(
                        rowWidth, -1, -1);
                feedbackItem.setPadding(20);

                feedbackItem.setSelectable(true);
                feedbackItem.setBorderColor(0x808080);
                feedbackItem.setFocusBorderColor(0x808080);

                col = new LayoutContainer[2];
                col[0] = new LayoutContainer(width, -1, -1,
                        1);
                col[1] = new LayoutContainer(width, -1, -1,
                        1);

                TextItem text = new TextItem(
                        ((String[]) negativeItems
                                .elementAt(i))[0], 0x000000, -1,
                        plainFont, width);

                col[0].addChild(text, 2);

                text = new TextItem(((String[]) negativeItems
                        .elementAt(i))[1], 0x808080, -1, plainFont,
                        width);

                col[1].addChild(text, 2);

                Group group = new Group(width, -1, -1);
                // The inner columns are not selectable, so focus stops on the outer box as a
                // whole.
                col[0].setSelectable(false);
                col[1].setSelectable(false);
                group.add(col[0]);
                group.add(col[1]);

                itemRow = new LayoutContainer(rowWidth, -1, -1,
                        2);

                itemRow.addChild(midlet.minusImage,
                        1);
                itemRow.addChild(group, 2);

                itemRow.setSelectable(false);
                feedbackItem.add(itemRow);

                text = null;
                col = null;
                itemRow = null;
                addItemAt(feedbackItem, margin, 5);
                feedbackItem = null;
            }
        }
        header = null;
    }

    /**
     * Mirror of addNegativeSection for positive entries, with the plus icon, positiveCount, and
     * filter 1 as the hiding case.
     */
    private void addPositiveSection() {
        // hide for selected show only
        if (filter == 1) {
            return;
        }

        // As in the negative section, an empty later page drops the whole section, including its
        // header.
        if (page > 1 && (positiveItems == null || positiveItems.isEmpty())) {
            return;
        }

        int width = 0;
        TextItem header = new TextItem(Messages
                .get("TEXT_FEEDBACK_HEAD_POS"), 0xFFFFFF, 0x808080,
                plainFont, rowWidth);

        // section header
        LayoutContainer sectionHeader = new LayoutContainer(getWidth(), -1, -1,
                1);
        sectionHeader.addChild(header, 1);

        positiveSection = sectionHeader;
        positiveSection.setSelectable(false);

        addItemAt(positiveSection, margin, 5);

        // Zero total positive feedback shows the placeholder instead of rows.
        if (positiveCount == 0) {
            positiveNoItems = new TextItem(Messages
                    .get("TEXT_NO_ITEMS"), 0x000000, 0xFFFFFF,
                    plainFont, rowWidth);
            positiveNoItems.setSelectable(false);

            addItemAt(positiveNoItems, margin, 5);

        } else {
            if (positiveItems == null || positiveItems.isEmpty()) return;
            int shownCount = positiveItems.size();

            LayoutContainer itemRow;
            LayoutContainer[] col;

            // Width for the text columns beside the plus icon.
            width = rowWidth - midlet.plusImage.getWidth() - 10;

            for (int i = 0; i < shownCount; i++) {
                GuiContainer feedbackItem = new GuiContainer(
                        rowWidth, -1, -1);
                feedbackItem.setSelectable(true);

                feedbackItem.setBorderColor(0x808080);
                feedbackItem.setFocusBorderColor(0x808080);

                feedbackItem.setPadding(20);

                col = new LayoutContainer[2];
                col[0] = new LayoutContainer(width, -1, -1,
                        1);
                col[1] = new LayoutContainer(width, -1, -1,
                        1);

                TextItem text = new TextItem(
                        ((String[]) positiveItems
                                .elementAt(i))[0], 0x000000, -1,
                        plainFont, width);

                col[0].addChild(text, 2);

                text = new TextItem(((String[]) positiveItems
                        .elementAt(i))[1], 0x808080, -1, plainFont,
                        width);

                col[1].addChild(text, 2);

                col[0].setSelectable(false);
                col[1].setSelectable(false);

                Group group = new Group(width, -1, -1);
                group.add(col[0]);
                group.add(col[1]);

                itemRow = new LayoutContainer(rowWidth, -1, -1,
                        2);
                itemRow.addChild(midlet.plusImage,
                        1);
                itemRow.addChild(group, 2);

                itemRow.setSelectable(false);
                feedbackItem.add(itemRow);

                text = null;
                col = null;
                itemRow = null;
                addItemAt(feedbackItem, margin, 5);
                feedbackItem = null;
            }
        }
        header = null;
    }

    /**
     * Picks the summary layout from the widest label-plus-value pair. For example, a bold label of
     * 60 and a value of 40 need 100+10=110, which fits a rowWidth of 120 and selects the wide
     * layout.
     */
    private void chooseLayout() {
        int neededWidth = 0;
        neededWidth = Math
                .max(
                        neededWidth,
                        boldFont.stringWidth(Messages
                                .get("TEXT_FEEDBACK_MPROFILE"))
                                + plainFont.stringWidth(username));
        neededWidth = Math
                .max(
                        neededWidth,
                        boldFont.stringWidth(Messages
                                .get("TEXT_FEEDBACK_SCORE"))
                                + plainFont.stringWidth(score));
        neededWidth = Math.max(neededWidth,
                boldFont.stringWidth(Messages
                        .get("TEXT_FEEDBACK_POSPERCENT"))
                        + plainFont.stringWidth(positivePercent));
        neededWidth = Math.max(neededWidth,
                boldFont.stringWidth(Messages
                        .get("TEXT_FEEDBACK_POSITIVE"))
                        + plainFont.stringWidth(positiveFeedbackCount));
        neededWidth = Math.max(neededWidth,
                boldFont.stringWidth(Messages
                        .get("TEXT_FEEDBACK_NEGATIVE"))
                        + plainFont.stringWidth(negativeFeedbackCount));

        // Ten pixels of slack between label and value.
        neededWidth += 10;

        if (neededWidth <= rowWidth) {
            layoutWideSummary();
        } else {
            layoutNarrowSummary();
        }
    }

    /**
     * Builds the summary as five two-column rows, each a label of common width followed by its
     * value.
     */
    private void layoutWideSummary() {
        GuiContainer feedbackSummary = new GuiContainer(
                rowWidth, -1, -1);
        feedbackSummary.setSelectable(true);

        LayoutContainer usernameRow;
        LayoutContainer scoreSummaryRow;
        LayoutContainer positivePercentRow;
        LayoutContainer positiveRow;
        LayoutContainer negativeRow;

        usernameRow = new LayoutContainer(rowWidth, -1, -1,
                2);
        scoreSummaryRow = new LayoutContainer(rowWidth, -1, -1,
                2);
        positivePercentRow = new LayoutContainer(rowWidth, -1, -1,
                2);
        positiveRow = new LayoutContainer(rowWidth, -1, -1,
                2);
        negativeRow = new LayoutContainer(rowWidth, -1, -1,
                2);

        // labels width
        int labelWidth = Math
                .max(
                        Math
                        .max(
                                Math
                                .max(
                                        Math
                                        .max(
                                                plainFont
                                                .stringWidth(Messages
                                                        .get("TEXT_FEEDBACK_NEGATIVE")),
                                                plainFont
                                                .stringWidth(Messages
                                                        .get("TEXT_FEEDBACK_POSITIVE"))),
                                                boldFont
                                                .stringWidth(Messages
                                                        .get("TEXT_FEEDBACK_POSPERCENT"))),
                                                boldFont
                                                .stringWidth(Messages
                                                        .get("TEXT_FEEDBACK_SCORE"))),
                                                boldFont.stringWidth(Messages
                                                        .get("TEXT_FEEDBACK_MPROFILE")));

        // With labels up to 70 wide, labelWidth is 75 and each value column gets rowWidth minus
        // 75.
        labelWidth += 5; // small margin

        TextItem mprofileTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_MPROFILE"), 0x000000, -1, boldFont,
                labelWidth);

        TextItem scoreTag = new TextItem(Messages.get("TEXT_FEEDBACK_SCORE"),
                0x000000, -1, boldFont, labelWidth);

        TextItem positivePercentTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_POSPERCENT"), 0x000000, -1, boldFont,
                labelWidth);

        TextItem positiveTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_POSITIVE"), 0x000000, -1, plainFont,
                labelWidth);

        TextItem negativeTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_NEGATIVE"), 0x000000, -1, plainFont,
                labelWidth);

        mprofileTag.setSingleLine(true);
        scoreTag.setSingleLine(true);
        positivePercentTag.setSingleLine(true);
        positiveTag.setSingleLine(true);
        negativeTag.setSingleLine(true);

        // The score value is a nested row of star image and text; the text width also subtracts
        // the star width and a 5-pixel gap.
        LayoutContainer scoreRow = new LayoutContainer(rowWidth
                - labelWidth, -1, -1, 2);

        TextItem mprofile = new TextItem(this.username, 0x000000, -1,
                plainFont, rowWidth - labelWidth);
        TextItem scoreField = new TextItem(this.score, 0x000000, -1,
                plainFont, rowWidth - labelWidth
                - midlet.starImage.getWidth() - 5);
        TextItem positivePercentField = new TextItem(positivePercent,
                0x000000, -1, plainFont, rowWidth
                - labelWidth);
        // The positive count is drawn in colorTabOff and the negative count in red (0xC60000).
        TextItem positiveField = new TextItem(positiveFeedbackCount,
                colorTabOff, -1, plainFont, rowWidth
                - labelWidth);

        TextItem negativeField = new TextItem(negativeFeedbackCount,
                0xC60000, -1, plainFont, rowWidth - labelWidth);

        scoreRow.addChild(midlet.starImage, 1);

        scoreRow.addChild(scoreField, 1);

        usernameRow.addChild(mprofileTag, 1);
        usernameRow.addChild(mprofile, 1);

        scoreSummaryRow.addChild(scoreTag, 1);
        scoreSummaryRow.addChild(scoreRow, 1);

        positivePercentRow.addChild(positivePercentTag, 1);
        positivePercentRow.addChild(positivePercentField, 1);

        negativeRow.addChild(negativeTag, 1);
        negativeRow.addChild(negativeField, 1);

        positiveRow.addChild(positiveTag, 1);
        positiveRow.addChild(positiveField, 1);

        feedbackSummary.add(usernameRow);
        feedbackSummary.add(scoreSummaryRow);
        feedbackSummary.add(positivePercentRow);
        feedbackSummary.add(positiveRow);
        feedbackSummary.add(negativeRow);

        // Appended right after rebuildLayout's removals, so the summary comes before both
        // sections.
        addItem(feedbackSummary);

        usernameRow = null;
        scoreSummaryRow = null;
        positivePercentRow = null;
        positiveRow = null;
        negativeRow = null;
        positiveField = null;
        feedbackSummary = null;
    }

    /**
     * Fallback when the pairs do not fit on one line: each label gets its own full-width row with
     * a light grey background, followed by a row holding its value.
     */
    private void layoutNarrowSummary() {
        GuiContainer feedbackSummary = new GuiContainer(
                rowWidth, -1, -1);
        feedbackSummary.setSelectable(true);

        LayoutContainer mprofileTagRow;
        LayoutContainer positivePercentRow;
        LayoutContainer scoreTagRow;
        LayoutContainer positiveRow;
        LayoutContainer negativeRow;
        LayoutContainer negativeAnswerRow;
        LayoutContainer mprofileAnswerRow;
        LayoutContainer scoreAnswerRow;
        LayoutContainer positivePercentAnswerRow;
        LayoutContainer positiveAnswerRow;

        mprofileTagRow = new LayoutContainer(rowWidth, -1,
                0xEEEEEE, 1);
        positivePercentRow = new LayoutContainer(rowWidth, -1,
                0xEEEEEE, 1);
        scoreTagRow = new LayoutContainer(rowWidth, -1,
                0xEEEEEE, 1);
        positiveRow = new LayoutContainer(rowWidth, -1,
                0xEEEEEE, 1);
        negativeRow = new LayoutContainer(rowWidth, -1,
                0xEEEEEE, 1);

        mprofileAnswerRow = new LayoutContainer(rowWidth, -1, -1,
                1);
        scoreAnswerRow = new LayoutContainer(rowWidth, -1, -1,
                1);
        positivePercentAnswerRow = new LayoutContainer(rowWidth, -1, -1,
                1);
        positiveAnswerRow = new LayoutContainer(rowWidth, -1, -1,
                1);
        negativeAnswerRow = new LayoutContainer(rowWidth, -1, -1,
                1);

        TextItem mprofileTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_MPROFILE"), 0x000000, -1, boldFont,
                rowWidth);

        TextItem scoreTag = new TextItem(Messages.get("TEXT_FEEDBACK_SCORE"),
                0x000000, -1, boldFont, rowWidth);

        TextItem positivePercentTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_POSPERCENT"), 0x000000, -1,
                boldFont, rowWidth);

        TextItem positiveTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_POSITIVE"), 0x000000, -1, plainFont,
                rowWidth);

        TextItem negativeTag = new TextItem(Messages
                .get("TEXT_FEEDBACK_NEGATIVE"), 0x000000, -1, plainFont,
                rowWidth);

        // The star and score text share one row, so the text width subtracts the star width plus
        // 5.
        LayoutContainer scoreRow = new LayoutContainer(rowWidth, -1,
                -1, 2);

        TextItem mprofile = new TextItem(username, 0x000000, 0xFFFFFF,
                plainFont, rowWidth);
        TextItem scoreField = new TextItem(score, 0x000000, 0xFFFFFF,
                plainFont, rowWidth - midlet.starImage.getWidth()
                - 5);
        TextItem positivePercentField = new TextItem(positivePercent,
                0x000000, 0xFFFFFF, plainFont, rowWidth);
        TextItem positiveField = new TextItem(positiveFeedbackCount,
                colorTabOff, 0xFFFFFF, plainFont, rowWidth);

        TextItem negativeField = new TextItem(negativeFeedbackCount,
                0xC60000, 0xFFFFFF, plainFont, rowWidth);

        scoreRow.addChild(midlet.starImage, 1);

        scoreRow.addChild(scoreField, 1);

        mprofileTagRow.addChild(mprofileTag, 1);
        mprofileAnswerRow.addChild(mprofile, 3);

        scoreTagRow.addChild(scoreTag, 1);
        scoreAnswerRow.addChild(scoreRow, 3);

        positivePercentRow.addChild(positivePercentTag, 1);
        positivePercentAnswerRow.addChild(positivePercentField,
                3);

        negativeRow.addChild(negativeTag, 1);
        negativeAnswerRow.addChild(negativeField, 3);

        positiveRow.addChild(positiveTag, 1);
        positiveAnswerRow.addChild(positiveField, 3);

        // Rows are added alternately, label then value, in the same order as the wide layout.
        feedbackSummary.add(mprofileTagRow);
        mprofileTagRow = null;

        feedbackSummary.add(mprofileAnswerRow);
        mprofileAnswerRow = null;

        feedbackSummary.add(scoreTagRow);
        scoreTagRow = null;

        feedbackSummary.add(scoreAnswerRow);
        scoreAnswerRow = null;

        feedbackSummary.add(positivePercentRow);
        positivePercentRow = null;

        feedbackSummary.add(positivePercentAnswerRow);
        positivePercentAnswerRow = null;

        feedbackSummary.add(positiveRow);
        positiveRow = null;

        feedbackSummary.add(positiveAnswerRow);
        positiveAnswerRow = null;

        feedbackSummary.add(negativeRow);
        negativeRow = null;

        feedbackSummary.add(negativeAnswerRow);
        negativeAnswerRow = null;

        scoreRow = null;
        mprofile = null;
        scoreField = null;
        positivePercentField = null;
        negativeField = null;

        // Added last, once all ten rows are in the container.
        addItem(feedbackSummary);

    }

    /**
     * Positions 0 to 6 line up with onMenuAction's cases: 0 refresh, 3 settings, 4 help, 5 about,
     * 6 exit. Positions 1 and 2 carry the submenus.
     */
    private String[] menuItems = { Messages
            .get("MENU_FEEDBACK_REFRESH"), Messages
            .get("MENU_SHOW"), Messages
            .get("MENU_GOTO"), Messages.get("MENU_SETTINGS"),
            Messages.get("MENU_HELP"),
            Messages.get("MENU_ABOUT"), Messages.get("MENU_EXIT") };

    /**
     * Order matches cases 200 to 203 in onMenuAction, which open screens 0 to 3.
     */
    private String[] gotoMenuItems = { Messages
            .get("MENU_GOTO_HOTITEMS"), Messages
            .get("MENU_GOTO_SEARCH"), Messages
            .get("MENU_GOTO_MYEBAY"), Messages
            .get("MENU_GOTO_ALERTS") };

    /**
     * Order matches cases 100 (positive), 101 (negative) and 102 (summary) in onMenuAction.
     */
    private String[] feedbackMenuItems = {
            Messages.get("MENU_FEEDBACK_POS"), Messages
            .get("MENU_FEEDBACK_NEG"),
            Messages.get("MENU_FEEDBACK_SUM") };

    /**
     * The command key returns to the previous screen; every other component is handled by the base
     * screen.
     */
    public void onCommand (Component c) {
        if (c.getId() == commandKeyId) {
            goBack();
        } else
            super.onCommand(c);
    }

    /**
     * Any result message cancels: the flag stops a running loadContent at its next check, the
     * pending load is cancelled, and the screen goes back.
     */
    public void handleResult(int message) {
       cancelled = true;
       midlet.cancelLoad();
       goBack();
    }

    public void keyPressed(int keyCode) {
        int gameAction = 0;
        // getGameAction can throw for keys without a mapping; gameAction then stays 0, which
        // matches neither UP nor DOWN.
        try {
            gameAction = getGameAction(keyCode);
        } catch (Throwable t) {
            // no game action for this key
        }

        // An open popup menu takes every key.
        if (popupMenu.isActive()) {
            popupMenu.handleKey(keyCode);
        } else if ((gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            Component c = getSelectedItem();

            // Paging reacts only when the selected item is a LayoutContainer that lies in the
            // visible band between the header and the bottom bar.
            if (c != null
                    && c instanceof LayoutContainer
                    && c.isInside(0, headerItem.getHeight(), getWidth(), getHeight()
                            - bottomItem.getHeight())) {
                if (gameAction == Canvas.DOWN) {
                    // DOWN on the bottom button loads the next page and UP on the top button the
                    // previous one; the key is consumed and not used for scrolling.
                    if (c.getId() == bottomButtonId) {
                        page++;
                        activate();
                        return;
                    }
                }

                else if (gameAction == Canvas.UP) {
                    if (c.getId() == topButtonId) {
                        page--;
                        activate();
                        return;
                    }
                }
            }
            // Any other UP or DOWN scrolls or moves the selection as usual.
            super.keyPressed(keyCode);
        }

        else {
            super.keyPressed(keyCode);
        }
    }

    /**
     * Menu ids come from the position in the main menu or from the 100 and 200 ranges of the two
     * submenus.
     */
    public void onMenuAction(Component c) {
        switch (c.getId()) {

        case 0:
            // Refresh returns to page 1 with both sections.
            page = 1;
            filter = 0;
            activate();
            break;

        case 3:
            // The current arguments are pushed before opening another screen so that this screen
            // can be rebuilt with them later.
            EbayMain.screenStack.push(screenArgs);
            midlet.openScreen(10, new Object[] {
                    new Integer(83),
                    new Short((short) 0) });
            break;

        case 4:
            EbayMain.screenStack.push(screenArgs);
            midlet.openScreen(99, new Object[] {
                    new Integer(83),
                    new Short((short) 4) });
            break;

        case 5:
            EbayMain.screenStack.push(screenArgs);
            midlet.openScreen(99, new Object[] {
                    new Integer(83),
                    new Short((short) 7) });
            break;

        // Exit asks for confirmation first.
        case 6:
            showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
            break;

        case 100: // show positive feedback
            // If the section is already on screen it is scrolled to; otherwise page 1 is reloaded
            // with filter 2 so only positive feedback is listed.
            if (positiveSection != null) {
                scrollToItem(positiveSection);
            } else {
                page = 1;
                filter = 2;
                activate();
            }
            break;

        case 101: // show negative feedback
            // Same choice for the negative section, reloading with filter 1 when it is not on
            // screen.
            if (negativeSection != null) {
                scrollToItem(negativeSection);
            } else {
                page = 1;
                filter = 1;
                activate();
            }
            break;

        case 102: // back to the summary
            // Going back to the summary keeps the current filter; on page 1 the summary is already
            // present, so only the selection is reset.
            if (page > 1) {
                page = 1;
                activate();
            } else {
                resetSelection();
            }
            break;

        case 200:
            // The goto targets open without pushing this screen's arguments.
            midlet.openScreen(0, new Object[] { null });
            break;

        case 201:
            midlet.openScreen(1, new Object[] { null });
            break;

        case 202:
            midlet.openScreen(2, new Object[] { null });
            break;

        case 203:
            midlet.openScreen(3, new Object[] { null });
            break;

        default:
            break;
        }
    }


}
