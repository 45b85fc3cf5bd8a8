/*
 * Builds and drives an advanced search screen: a search field with a digits toggle, minimum and
 * maximum price fields, an ends-in field, and two radio groups for sort order and item filter. The
 * constructor lays out the rows and seeds them from AppState and the optional args array, whose
 * indexes 0, 2 and 3 hold Integers and index 1 holds the query text. Taps and FIRE reach
 * onCommand, which maps row ids onto the radio groups through updateSelection and writes the
 * choice to AppState at once. The right soft key copies the text fields into AppState and opens
 * the results screen, and the left soft key either clears text or goes back. Several handlers keep
 * hasSearchText and the left soft key label in step.
 */
package de.ixmevo;

import de.dranorex.event.InputStateListener;
import de.dranorex.gui.Component;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.ItemListScreen;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextField;
import de.dranorex.gui.TextItem;
import de.dranorex.gui.CheckBox;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.Locales;

public class AdvSearchForm extends EbayScreen
{
  private TextField endsInField;
  private TextField minPriceField;
  private TextField maxPriceField;
  private TextField searchField;
  private TextItem minPriceLabel;
  private TextItem maxPriceLabel;
  private TextItem endsInLabel;
  private LayoutContainer priceRow;
  private LayoutContainer maxPriceRow;
  private LayoutContainer searchRow;
  private LayoutContainer endsInRow;
  private LayoutContainer[] showOnlyRows;
  private LayoutContainer[] sortRows;
  private CheckBox digitsToggle;
  private ImageItem[] showOnlyIcons;
  private ImageItem[] sortIcons;
  private String[] filterOptionNames;
  private String[] sortOptionNames = null;
  /**
   * Filter rows get ids 100 to 102 and sort rows ids 200 to 204, so each row's id minus its base
   * is its index into the matching names and icons arrays.
   */
  private int filterIdBase = 100;
  private int sortIdBase = 200;
  /**
   * Id of the last component passed to onCommand; updateSelection reads it instead of taking a
   * parameter.
   */
  private int selectedOptionId;
  /**
   * Cleared when args[2] is not 0; while true, leaving through the left soft key calls
   * resetSettings first.
   */
  private boolean isNewSearch = true;
  /**
   * Kept by reference; its index 1 is overwritten with the query, and the array is pushed onto
   * EbayMain.screenStack before another screen opens.
   */
  private Object[] savedState = null;
  /**
   * While true the left soft key reads cmdClear and is turned into a delete key in keyPressed
   * instead of going back.
   */
  private boolean hasSearchText = false;
  private int unusedCounter = 0;
  private final int optionZero = 0;
  private final int optionOne = 1;
  private final int optionTwo = 1;
  private final int optionThree = 1;
  private final int optionFour = 1;
  /**
   * Starts at 1 and may be replaced by args[3]; it becomes the third element passed to screen 17
   * when savedId is not 1.
   */
  private int returnMode;

  public AdvSearchForm(Object[] args) {
    super(Messages.get("TITLE_ADV_SEARCH_OPT"), -1, false);
    this.returnMode = 1;
    this.savedState = args;
    // Integer arithmetic: a 240-pixel screen gives 240 * 40 / 100 = 96, and each price or ends-in
    // field then gets contentWidth minus 96.
    int labelWidth = ItemListScreen.screenWidth * 40 / 100;
    this.filterOptionNames = new String[] {
      Messages.get("FILTER_OPTIONS_1"), 
      Messages.get("FILTER_OPTIONS_2"), 
      Messages.get("FILTER_OPTIONS_3") };

    this.sortOptionNames = new String[] {
      Messages.get("SEARCH_OPTIONS_SORT_TIME_1"), 
      Messages.get("SEARCH_OPTIONS_SORT_TIME_2"), 
      Messages.get("SEARCH_OPTIONS_SORT_PRICE_1"), 
      Messages.get("SEARCH_OPTIONS_SORT_PRICE_2"), 
      Messages.get("SEARCH_OPTIONS_SORT_BEST_MATCH") };

    this.digitsToggle = new CheckBox(Messages.get("TEXT_ADVS_DIGITS"), 0, -1, this.inputFont, this.plainFont, this.contentWidth);
    // Id 222 is matched in onCommand to switch the search field's keyboard mode.
    this.digitsToggle.setId(222);
    this.digitsToggle.setListener(this);
    setTitleAndOptions((String) null, (String[]) null);
    setTitleAndIndex(this.backText, -3);
    buildMessageRow(Messages.get("TEXT_ADVS_SFOR"));

    this.searchRow = new LayoutContainer(this.contentWidth, -1, -1, 1);
    this.searchRow.setListener(this);
    this.searchRow.setCyclic(true);
    this.searchRow.setBackgroundColor(11119017);
    this.searchRow.setFont(this.inputFont);
    this.searchRow.setId(500);
    if (args != null)
    {
      // A missing or non-Integer args[0] or args[3] is swallowed here, leaving savedId and
      // returnMode as they were.
      try {
        this.savedId = ((Integer)args[0]).intValue();
        this.returnMode = ((Integer)args[3]).intValue();
      } catch (Throwable t) {
      }
      // Read outside the try, so a non-null args must hold an Integer at index 2; the value 0
      // marks a new search.
      this.isNewSearch = (((Integer)args[2]).intValue() == 0);
    }
    this.searchField = new TextField(AppState.inputType, 0, this.contentWidth, -1);

    // The search keyboard mode follows the toggle: 2 when checked, 0 otherwise.
    if (this.digitsToggle.isChecked())
      this.searchField.setKeyboardMode(2);
    else {
      this.searchField.setKeyboardMode(0);
    }
    this.searchField.setFocusEnabled(true);
    this.searchField.setBackgroundColor(8421504);
    this.searchField.setFont(this.plainFont);
    this.searchField.setCompactSymbols(true);

    // Prefilled text is taken only when the array has a second element.
    if ((args != null) && (args.length > 1))
    {
      this.searchField.setText((String)args[1]);
    }

    this.searchField.setListener((InputStateListener) this);

    // With prefilled text the right key shows the search label at once, since updateButtons has
    // not run yet.
    if (this.searchField.getText().length() > 0) {
      this.rightSoftKey.setText(this.searchText);
      this.leftSoftKey.setText(this.backText);
      this.hasSearchText = false;
    }

    this.searchRow.addChild(this.searchField, 1);
    addItemAt(this.digitsToggle, this.margin, 5);

    // One label is handed to all four text fields through setModeLabel, so the fields share it
    // rather than each owning one.
    TextItem modeLabel = new TextItem("abc", 0, -1, this.fontSmall, this.contentWidth);
    modeLabel.setNavigable(false);
    modeLabel.setAlignment(3);
    this.searchField.setModeLabel(modeLabel);

    addItemAt(modeLabel, this.margin, 0);
    addItemAt(this.searchRow, this.margin, 1);

    this.priceRow = new LayoutContainer(this.contentWidth, -1, -1, 2);
    this.maxPriceRow = new LayoutContainer(this.contentWidth, -1, -1, 2);
    this.endsInRow = new LayoutContainer(this.contentWidth, -1, -1, 2);

    buildMessageRow(Messages.get("TEXT_ADVS_PRICED"));

    this.priceRow.setListener(this);
    this.priceRow.setCyclic(true);
    this.priceRow.setId(300);

    this.maxPriceRow.setListener(this);
    this.maxPriceRow.setCyclic(true);
    this.maxPriceRow.setId(400);

    this.endsInRow.setListener(this);
    this.endsInRow.setCyclic(true);
    this.endsInRow.setId(600);

    // The currency symbol is looked up by marketplace id, so Locales.currencySymbols needs an
    // entry for every id AppState can return.
    this.minPriceLabel = new TextItem(Messages.get("TEXT_ADVS_MIN") + "(" + Locales.currencySymbols[AppState.getMarketplaceId()] + "):", 0, -1, -1, 0, this.plainFont, labelWidth);

    this.minPriceLabel.setNavigable(false);

    this.minPriceField = new TextField(AppState.inputType, 5, this.contentWidth - labelWidth, -1);

    this.minPriceField.setBackgroundColor(11119017);
    this.minPriceField.setKeyboardMode(5);
    this.minPriceField.setFont(this.plainFont);
    this.minPriceField.setListener((InputStateListener) this);
    this.minPriceField.setDecimalAllowed(true);
    this.minPriceField.setDecimalChar(AppState.getDecimalSeparator());
    this.minPriceField.setModeLabel(modeLabel);

    // AppState holds "0" for an unset value, as the right-key branch stores it for empty text, so
    // "0" leaves the field blank.
    if (!AppState.minPrice.equals("0")) {
      this.minPriceField.setText(formatPrice(AppState.minPrice));
    }
    this.maxPriceLabel = new TextItem(Messages.get("TEXT_ADVS_MAX") + "(" + Locales.currencySymbols[AppState.getMarketplaceId()] + "):", 0, -1, -1, 0, this.plainFont, labelWidth);

    this.maxPriceLabel.setNavigable(false);

    this.maxPriceField = new TextField(AppState.inputType, 5, this.contentWidth - labelWidth, -1);

    this.maxPriceField.setBackgroundColor(11119017);
    this.maxPriceField.setKeyboardMode(5);
    this.maxPriceField.setFont(this.plainFont);
    this.maxPriceField.setListener((InputStateListener) this);
    this.maxPriceField.setDecimalAllowed(true);
    this.maxPriceField.setDecimalChar(AppState.getDecimalSeparator());
    this.maxPriceField.setModeLabel(modeLabel);

    if (!AppState.maxPrice.equals("0")) {
      this.maxPriceField.setText(formatPrice(AppState.maxPrice));
    }
    this.endsInLabel = new TextItem(Messages.get("TEXT_ADVS_ENDSIN"), 0, -1, -1, 0, this.plainFont, labelWidth);

    this.endsInLabel.setNavigable(false);

    this.endsInField = new TextField(AppState.inputType, 5, this.contentWidth - labelWidth, -1);

    this.endsInField.setBackgroundColor(11119017);
    this.endsInField.setKeyboardMode(5);
    this.endsInField.setFont(this.plainFont);
    this.endsInField.setListener((InputStateListener) this);
    this.endsInField.setModeLabel(modeLabel);

    // The ends-in value is passed through formatPrice like the two prices.
    if (!AppState.endsIn.equals("0")) {
      this.endsInField.setText(formatPrice(AppState.endsIn));
    }
    this.priceRow.addChild(this.minPriceLabel, 1);
    this.priceRow.addChild(this.minPriceField, 1);

    this.maxPriceRow.addChild(this.maxPriceLabel, 1);
    this.maxPriceRow.addChild(this.maxPriceField, 1);

    this.endsInRow.addChild(this.endsInLabel, 1);
    this.endsInRow.addChild(this.endsInField, 1);

    // Index 1 is the text field, not the label, so getFocusedChild in the key handlers finds a
    // TextField on these rows.
    this.priceRow.setFocusIndex(1);
    this.maxPriceRow.setFocusIndex(1);
    this.endsInRow.setFocusIndex(1);

    addItemAt(this.priceRow, this.margin, 5);
    addItemAt(this.maxPriceRow, this.margin, 5);

    buildMessageRow(Messages.get("TEXT_ADVS_LOPTIONS"));

    addItemAt(this.endsInRow, this.margin, 5);

    buildMessageRow(Messages.get("TEXT_ADVS_SORTBY"));

    this.sortRows = new LayoutContainer[this.sortOptionNames.length];
    this.sortIcons = new ImageItem[this.sortOptionNames.length];
    // Width reserved for the radio icon; each option label gets contentWidth minus this.
    int iconWidth = Math.max(midlet.radioCheckedImage.getWidth(), midlet.radioUncheckedImage.getHeight());
    int m;
    for (m = 0; m < this.sortRows.length; m++) {
      this.sortRows[m] = new LayoutContainer(this.contentWidth, -1, -1, 2);

      TextItem optionLabel = new TextItem(this.sortOptionNames[m], 0, -1, this.plainFont, this.contentWidth - iconWidth);

      // The icon starts checked only for the index equal to AppState.sortOrder; if sortOrder is
      // outside 0 to 4, none is checked.
      if (m == AppState.sortOrder)
        this.sortIcons[m] = new ImageItem(midlet.radioCheckedImage);
      else {
        this.sortIcons[m] = new ImageItem(midlet.radioUncheckedImage);
      }
      this.sortRows[m].addChild(this.sortIcons[m], 1);
      this.sortRows[m].addChild(optionLabel, 1);
      this.sortRows[m].setListener(this);
      this.sortRows[m].setCyclic(true);
      this.sortRows[m].setPadding(10);
      this.sortRows[m].setFont(this.inputFont);
      this.sortRows[m].setColors(this.colorButton, 16777215, 200);
      // Example: the fourth sort option, index 3, gets id 203.
      this.sortRows[m].setId(m + this.sortIdBase);
      addItemAt(this.sortRows[m], this.margin, 5);
    }

    buildMessageRow(Messages.get("TEXT_ADVS_SHOWONLY"));

    // Three filter rows, one for each of the three names built above; the icon for
    // AppState.itemFilter starts checked.
    this.showOnlyRows = new LayoutContainer[3];
    this.showOnlyIcons = new ImageItem[3];
    for (m = 0; m < this.showOnlyRows.length; m++) {
      this.showOnlyRows[m] = new LayoutContainer(this.contentWidth, -1, -1, 2);

      TextItem optionLabel = new TextItem(this.filterOptionNames[m], 0, -1, this.plainFont, this.contentWidth - iconWidth);

      if (m == AppState.itemFilter)
        this.showOnlyIcons[m] = new ImageItem(midlet.radioCheckedImage);
      else {
        this.showOnlyIcons[m] = new ImageItem(midlet.radioUncheckedImage);
      }
      this.showOnlyRows[m].addChild(this.showOnlyIcons[m], 1);
      this.showOnlyRows[m].addChild(optionLabel, 1);
      this.showOnlyRows[m].setListener(this);
      this.showOnlyRows[m].setCyclic(true);
      this.showOnlyRows[m].setPadding(10);
      this.showOnlyRows[m].setFont(this.inputFont);
      this.showOnlyRows[m].setColors(this.colorButton, 16777215, 200);
      this.showOnlyRows[m].setId(m + this.filterIdBase);
      addItemAt(this.showOnlyRows[m], this.margin, 5);
    }
  }

  /**
   * Each text field is deactivated and dropped before the base cleanup; the null checks let a
   * second call pass through without touching the fields.
   */
  public void clearInputs()
  {
    if (this.endsInField != null) {
      this.endsInField.setActive(false);
      this.endsInField = null;
    }
    if (this.minPriceField != null) {
      this.minPriceField.setActive(false);
      this.minPriceField = null;
    }
    if (this.maxPriceField != null) {
      this.maxPriceField.setActive(false);
      this.maxPriceField = null;
    }
    if (this.searchField != null) {
      this.searchField.setActive(false);
      this.searchField = null;
    }

    super.clearInputs();
  }

  /**
   * A null component is ignored; any other id is stored first, because updateSelection reads it
   * from the field.
   */
  public void onCommand(Component component)
  {
    if (component == null)
      return;
    this.selectedOptionId = component.getId();

    // Ids from 100 upward go to updateSelection, which ignores ids outside both radio ranges, such
    // as 222, 300 or 500.
    if ((this.selectedOptionId >= this.filterIdBase) || (this.selectedOptionId >= this.sortIdBase)) {
      updateSelection();
    }

    // Toggling the digits box flips its state, then sets keyboard mode 5 when now checked or 0
    // when not, and redraws.
    if (this.selectedOptionId == 222)
    {
      if (!this.digitsToggle.isChecked()) {
        this.digitsToggle.setChecked(true);
        this.searchField.setKeyboardMode(5);
      }
      else
      {
        this.digitsToggle.setChecked(false);
        this.searchField.setKeyboardMode(0);
      }
      refresh();
    }
  }

  /**
   * Only the icon whose index equals id minus base is checked and stored in AppState; for example,
   * id 101 checks filter index 1 and sets itemFilter to 1.
   */
  private void updateSelection() {
    // An id from 103 to 199 is in the filter range but matches no index, so every filter icon is
    // unchecked and itemFilter keeps its value.
    if ((this.selectedOptionId >= this.filterIdBase) && (this.selectedOptionId < this.sortIdBase))
    {
      for (int i = 0; i < this.filterOptionNames.length; i++)
        if (i == this.selectedOptionId - this.filterIdBase) {
          this.showOnlyIcons[i].setImage(midlet.radioCheckedImage);
          AppState.itemFilter = (short)i;
        } else {
          this.showOnlyIcons[i].setImage(midlet.radioUncheckedImage);
        }
    }
    else if ((this.selectedOptionId >= this.sortIdBase) && (this.selectedOptionId < this.sortIdBase + this.sortOptionNames.length))
    {
      for (int i = 0; i < this.sortOptionNames.length; i++)
        if (i == this.selectedOptionId - this.sortIdBase) {
          this.sortIcons[i].setImage(midlet.radioCheckedImage);
          AppState.sortOrder = (short)i;
        }
        else {
          this.sortIcons[i].setImage(midlet.radioUncheckedImage);
        }
    }
  }

  /**
   * An empty search field blanks the right key label; the right-key branch also returns on an
   * empty query.
   */
  public void updateButtons(TextField field)
  {
    if (this.searchField.getText().length() == 0)
      this.rightSoftKey.setText("");
    else {
      this.rightSoftKey.setText(this.searchText);
    }
    // The left key becomes Clear only when the given field has text and its cursor is past the
    // start, so there is a character before the cursor.
    if ((field.getText().length() > 0) && (field.getCursorPosition() > 0)) {
      this.hasSearchText = true;
      this.leftSoftKey.setText(this.cmdClear);
    } else {
      this.hasSearchText = false;
      this.leftSoftKey.setText(this.backText);
    }
  }

  public void keyPressed(int keyCode) {
    // If getGameAction throws, action stays 0 and none of the FIRE, DOWN or UP branches match.
    int action = 0;
    try {
      action = getGameAction(keyCode);
    }
    catch (Throwable t) {
    }
    // A focused TextField gets the key first; if it handles the key, the screen does nothing more.
    Object selected = getSelectedItem();
    Component focused;
    if ((selected != null) && ((selected instanceof LayoutContainer))) {
      focused = ((LayoutContainer)selected).getFocusedChild();
      if ((focused != null) && ((focused instanceof TextField))) {
        if (((TextField)focused).handleKey(keyCode, action))
          return;
      }
    }
    if (keyCode == AppState.leftSoftKey) {
      // with text entered the left soft key clears instead of going back
      if (this.hasSearchText) {
        // The delete key re-enters this method, so it reaches the focused text field through the
        // check above.
        keyPressed(AppState.deleteKey);
        return;
      }
      if (this.isNewSearch) {
        resetSettings();
      }
      // With nothing on the screen stack there is no screen to return to, so screen 1 opens
      // instead.
      if (EbayMain.screenStack.empty())
        midlet.openScreen(1, null);
      else
        goBack();
      return;
    }
    else if (keyCode == AppState.rightSoftKey) {
      String query = this.searchField.getText();

      // An empty query makes the right key do nothing.
      if (query.length() <= 0) {
        return;
      }
      // An item id query skips the price settings and opens screen 23 directly, with the query as
      // both of its first two elements.
      if (AppState.isItemId(query)) {
        if (this.savedState != null)
          this.savedState[1] = query;
        saveKeyword(query);
        EbayMain.screenStack.push(this.savedState);
        midlet.openScreen(23, new Object[] { query, query, new Integer(82), null });

        return;
      }
      // Empty fields are stored as "0", which the constructor reads as unset on the next visit.
      String minPrice = this.minPriceField.getText();
      if (minPrice.length() > 0)
        AppState.minPrice = minPrice;
      else {
        AppState.minPrice = "0";
      }

      String maxPrice = this.maxPriceField.getText();
      if (maxPrice.length() > 0)
        AppState.maxPrice = maxPrice;
      else {
        AppState.maxPrice = "0";
      }

      String endsIn = this.endsInField.getText();
      if (endsIn.length() > 0)
        AppState.endsIn = endsIn;
      else {
        AppState.endsIn = "0";
      }

      // A fresh copy of the query goes into savedState so the pushed state has the text.
      if (this.savedState != null)
        this.savedState[1] = new String(this.searchField.getText());

      clearPendingState();

      // When savedId is 1 this screen's state is pushed and screen 17 gets 82; otherwise the top
      // of the stack is popped and screen 17 gets returnMode.
      if (this.savedId == 1) {
        EbayMain.screenStack.push(this.savedState);

        midlet.openScreen(17, new Object[] { this.searchField.getText(), this.searchField.getText(), new Integer(82) });
      }
      else {
        EbayMain.screenStack.pop();
        midlet.openScreen(17, new Object[] { this.searchField.getText(), this.searchField.getText(), new Integer(this.returnMode) });
      }
      return;
    }
    else if (action == FIRE) {
      selected = getSelectedItem();
      if (selected != null) {
        switch (((Component)selected).getId()) {
        case 300:
        case 400:
        case 500:
        case 600:
          keyPressed(AppState.rightSoftKey);
          return;
        }
      }
    }
    else if (action == DOWN) {
      selected = getSelectedItem();
      if ((selected != null) && (((Component)selected).getId() == 600)) {
        this.hasSearchText = false;
        this.leftSoftKey.setText(this.backText);
      }
    }
    else if (action == UP) {
      selected = getSelectedItem();
      if ((selected != null) && (((Component)selected).getId() == 500)) {
        this.hasSearchText = false;
        this.leftSoftKey.setText(this.backText);
      }
    }
    super.keyPressed(keyCode);
  }

  /**
   * Repeats are swallowed while a text field is focused, so they never reach the base class.
   */
  public void keyRepeated(int keyCode) {
    Object selected = getSelectedItem();
    if ((selected != null) && ((selected instanceof LayoutContainer))) {
      Component focused = ((LayoutContainer)selected).getFocusedChild();
      if ((focused != null) && ((focused instanceof TextField))) {
        return;
      }
    }
    super.keyRepeated(keyCode);
  }

  public void keyReleased(int keyCode) {
    Object selected = getSelectedItem();
    if ((selected != null) && ((selected instanceof LayoutContainer))) {
      Component focused = ((LayoutContainer)selected).getFocusedChild();
      if ((focused != null) && ((focused instanceof TextField))) {
        ((TextField)focused).resetAutoCommit(keyCode);
        return;
      }
    }
    super.keyReleased(keyCode);
  }

  public void pointerReleased(int x, int y)
  {
    // An open child screen or a visible overlay gets the release directly; a drag is ignored.
    if (this.childScreen != null) {
      super.pointerReleased(x, y);
    }
    else {
      if ((this.overlay != null) && (this.overlay.isVisible())) {
        super.pointerReleased(x, y);
        return;
      }
      if (isDragging()) {
        return;
      }

      Component focused = getSelectedItem();

      // A tap on any row other than the four input rows resets the left key to back.
      if (focused != null) {
        switch (focused.getId()) {
        case 300:
        case 400:
        case 500:
        case 600:
          break;
        default:
          this.hasSearchText = false;
          this.leftSoftKey.setText(this.backText);
        }
      }
      super.pointerReleased(x, y);
    }
  }

  /**
   * Driven by text length, unlike updateFieldState, which uses the cursor position.
   */
  public void onFieldEdited(TextField field) {
    if (field.getText().length() > 0) {
      this.hasSearchText = true;
      this.leftSoftKey.setText(this.cmdClear);
    } else {
      this.hasSearchText = false;
      this.leftSoftKey.setText(this.backText);
    }
  }

  public void updateFieldState(TextField field) {
    if (field == null) return;
    // A cursor at or before 0 leaves nothing to delete, so the left key goes back; a null field is
    // ignored.
    if (field.getCursorPosition() <= 0) {
      this.hasSearchText = false;
      this.leftSoftKey.setText(this.backText);
    } else {
      this.hasSearchText = true;
      this.leftSoftKey.setText(this.cmdClear);
    }
  }
}
