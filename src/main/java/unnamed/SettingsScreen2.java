/*
 * A multi-page settings wizard built on the carousel. Each page gets soft-key commands by
 * position: the first page has only Next, middle pages have Back and Next, and the last page (or
 * the only one) has Back and Save. The widgets the pages show are kept in a name-keyed map that is
 * handed with the pages to the action router. Saving copies checkbox and radio states into the
 * update preferences, marks the wizard as done and opens the updater screen.
 */
package unnamed;

import java.util.Hashtable;

public class SettingsScreen2 extends CarouselScreen
{

    public SettingsScreen2(String pages[])
    {
        super(0, 300, false);
        saving = false;
        languageSelection = new RadioSelection();
        slides = new SlideEntry[pages.length];
        // A single page gets the last command, so it offers Save rather than Next.
        if (pages.length == 1)
            slides[0] = new SlideEntry(pages[0], lastCommand);
        else
        for (int i = 0; i < pages.length; i++)
            if (i == 0)
                slides[0] = new SlideEntry(pages[0], firstCommand);
            else
            if (i == pages.length - 1)
                slides[i] = new SlideEntry(pages[i], lastCommand);
            else
                slides[i] = new SlideEntry(pages[i], middleCommand);

        
        // The field initializer and the instance block create firstCommand, middleCommand and
        // lastCommand after the super call but before this constructor body runs, so they are
        // non-null here.
        setSoftKeyActions(SlideEntry.getCommand(slides[0]));
        loopEnabled = false;
        attributes = new Hashtable();
        // The map must be filled before the router is built over it.
        buildItems();
        dialogHost = new ActionRouter(pages, attributes, getSize(), false);
    }

    private void saveSettings()
    {
        // Setting saving first makes goToPreviousSlide a no-op once saving has started.
        saving = true;
        // These casts throw if the map entries are no longer CheckboxItem widgets.
        ToggleButton cb = (CheckboxItem)attributes.get("check_automatically");
        ServiceLocator.getInstance().getFwService().getPreferences().setAllowUnattendedUpdates(cb.isOn());
        cb = (CheckboxItem)attributes.get("check_animated");
        ServiceLocator.getInstance().getFwService().getPreferences().setFancyAnimations(cb.isOn());
        // Roaming defaults to "NO" and is overwritten by whichever roaming radio, if any, is on.
        ServiceLocator.getInstance().getFwService().getPreferences().setRoamingUpdates("NO");
        cb = (RadioButton)attributes.get("radio_roaming_no");
        if(cb != null && cb.isOn())
        	ServiceLocator.getInstance().getFwService().getPreferences().setRoamingUpdates("NO");
        cb = (RadioButton)attributes.get("radio_roaming_ask");
        if(cb != null && cb.isOn())
        	ServiceLocator.getInstance().getFwService().getPreferences().setRoamingUpdates("ASK");
        cb = (RadioButton)attributes.get("radio_roaming_yes");
        if(cb != null && cb.isOn())
        	ServiceLocator.getInstance().getFwService().getPreferences().setRoamingUpdates("YES");
        languageSelection.applySelection(attributes);
        // Language is applied from the same map before the screen closes.
        close();
    }

    /**
     * Has no upper-bound check. It is reached only through firstCommand and middleCommand, which
     * are never on the last page.
     */
    private void goToNextSlide()
    {
        int oldIndex = pageIndex;
        // The soft keys are switched to the target page's command before the slide moves.
        setSoftKeyActions(SlideEntry.getCommand(slides[pageIndex + 1]));
        slideBy(1);
        int newIndex = pageIndex;
        // The outgoing page's slideshow is paused and the incoming page's slideshow is started.
        hideSlide(oldIndex);
        showSlide(newIndex);
    }

    private void goToPreviousSlide()
    {
        // Going back is ignored on the first page and while saving.
        if(pageIndex == 0)
        	return;
        if (saving)
        	return;
        int oldIndex = pageIndex;
        setSoftKeyActions(SlideEntry.getCommand(slides[pageIndex - 1]));
        slideBy(-1);
        int newIndex = pageIndex;
        hideSlide(oldIndex);
        showSlide(newIndex);
    }

    public void onResume()
    {
        super.onResume();
        // Restarts the current page's slideshow, which onPause paused.
        showSlide(pageIndex);
    }

    public void onPause()
    {
        super.onPause();
        hideSlide(pageIndex);
    }

    private void showSlide(int index)
    {
        // Keys are "slideshow.0" to "slideshow.14", the only ones buildItems fills. Other indices
        // find nothing and do nothing.
        Object obj = attributes.get((new StringBuffer()).append("slideshow.").append(index).toString());
        if (obj != null && (obj instanceof ImageCycler))
            ((ImageCycler)obj).start();
    }

    private void hideSlide(int index)
    {
        Object obj = attributes.get((new StringBuffer()).append("slideshow.").append(index).toString());
        if (obj != null && (obj instanceof ImageCycler))
            ((ImageCycler)obj).pause();
    }

    /**
     * Also called again by the reset button, where each put replaces the old widget with a fresh
     * one that reads the reset preferences.
     */
    private void buildItems()
    {
        UpdateSettings settings = ServiceLocator.getInstance().getFwService().getPreferences();
        attributes.put("check_animated", new CheckboxItem(getEventQueue(), settings.isFancyAnimations()));
        attributes.put("check_automatically", new CheckboxItem(getEventQueue(), ServiceLocator.getInstance().getFwService().getPreferences().isAllowUnattendedUpdates()));
        attributes.put("check_dialog_when_new_content", new CheckboxItem(getEventQueue(), false));
        attributes.put("check_dialog_while_downloading", new CheckboxItem(getEventQueue(), false));
        attributes.put("button_reset", new Widget() {

            public boolean handleEvent(InputEvent event)
            {
                // Resets preferences, shows a confirmation popup, rebuilds the widgets, then
                // clears and rebuilds the dialog pages so they show the new widgets.
                ServiceLocator.getInstance().getFwService().getPreferences().reset();
                (new PopupScreen("/screens/settings/popup_settings_restored.svg")).show();
                buildItems();
                dialogHost.clearPages();
                buildDialog();
                return true;
            }
        });
        String roamingPref = ServiceLocator.getInstance().getFwService().getPreferences().getRoamingUpdates();
        boolean no = false;
        boolean ask = false;
        boolean yes = false;
        // A null or unknown stored value falls back to "NO", so exactly one roaming radio starts
        // on.
        if ("NO".equals(roamingPref))
            no = true;
        else
        if ("ASK".equals(roamingPref))
            ask = true;
        else
        if ("YES".equals(roamingPref))
            yes = true;
        else
            no = true;
        attributes.put("radio_roaming_no", new RadioButton(getEventQueue(), no));
        attributes.put("radio_roaming_ask", new RadioButton(getEventQueue(), ask));
        attributes.put("radio_roaming_yes", new RadioButton(getEventQueue(), yes));
        languageSelection.populateRadios(attributes, getEventQueue());
        // Adds one image cycler per possible page index, 15 in all, so showSlide and hideSlide can
        // look one up for each page.
        for (int i = 0; i < 15; i++)
            attributes.put((new StringBuffer()).append("slideshow.").append(i).toString(), new ImageCycler(750, true, 0, getEventQueue()));

    }

    public boolean saving;
    private RadioSelection languageSelection;
    private SlideEntry slides[];
    private DualSlot firstCommand = new DualSlot(0, Component.NOOP, 1013, new Callback2() {

        public void run()
        {
            goToNextSlide();
        }
    });
    private DualSlot middleCommand;
    private DualSlot lastCommand;

    
    {
        middleCommand = new DualSlot(1007, new Callback2() {

            public void run()
            {
                goToPreviousSlide();
            }
        }, 1013, new Callback2() {

            public void run()
            {
                goToNextSlide();
            }
        });
        // The last page's Save action persists settings, marks the wizard completed, then shows
        // the updater screen created from this screen.
        lastCommand = new DualSlot(1007, new Callback2() {

            public void run()
            {
                goToPreviousSlide();
            }
        }, 1015, new Callback2() {

            public void run()
            {
                saveSettings();
                ServiceLocator.getInstance().getFwService().getPreferences().setWizardCompleted(true);
                Updater.getInstance().createScreen(SettingsScreen2.this).show();
            }
        });
    }
}
