package unnamed;

import java.util.Hashtable;

public class SettingsScreen2 extends CarouselScreen
{

    public SettingsScreen2(String slideShows[])
    {
        super(0, 300, false);
        saving = false;
        settingsStore = new RadioSelection();
        rows = new SlideEntry[slideShows.length];
        if (slideShows.length == 1)
            rows[0] = new SlideEntry(slideShows[0], lastCommand);
        else
        for (int i = 0; i < slideShows.length; i++)
            if (i == 0)
                rows[0] = new SlideEntry(slideShows[0], firstCommand);
            else
            if (i == slideShows.length - 1)
                rows[i] = new SlideEntry(slideShows[i], lastCommand);
            else
                rows[i] = new SlideEntry(slideShows[i], middleCommand);

        
        setScreen(SlideEntry.getCommand(rows[0]));
        loopEnabled = false;
        attributes = new Hashtable();
        buildItems();
        dialogHost = new ActionRouter(slideShows, attributes, getSize(), false);
    }

    private void layoutContent()
    {
        saving = true;
        ToggleButton cb = (CheckboxItem)attributes.get("check_automatically");
        ServiceLocator.getInstance().getFwService().getPreferences().setAllowUnattendedUpdates(cb.isOn());
        cb = (CheckboxItem)attributes.get("check_animated");
        ServiceLocator.getInstance().getFwService().getPreferences().setFancyAnimations(cb.isOn());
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
        settingsStore.applySelection(attributes);
        close();
    }

    private void goToNextSlide()
    {
        int oldIndex = pageIndex;
        setScreen(SlideEntry.getCommand(rows[pageIndex + 1]));
        slideBy(1);
        int newIndex = pageIndex;
        hideSlide(oldIndex);
        showSlide(newIndex);
    }

    private void goToPreviousSlide()
    {
        if(pageIndex == 0)
        	return;
        if (saving)
        	return;
        int oldIndex = pageIndex;
        setScreen(SlideEntry.getCommand(rows[pageIndex - 1]));
        slideBy(-1);
        int newIndex = pageIndex;
        hideSlide(oldIndex);
        showSlide(newIndex);
    }

    public void onResume()
    {
        super.onResume();
        showSlide(pageIndex);
    }

    public void onPause()
    {
        super.onPause();
        hideSlide(pageIndex);
    }

    private void showSlide(int index)
    {
        Object obj = attributes.get((new StringBuffer()).append("slideshow.").append(index).toString());
        if (obj != null && (obj instanceof ImageCycler))
            ((ImageCycler)obj).start2();
    }

    private void hideSlide(int index)
    {
        Object obj = attributes.get((new StringBuffer()).append("slideshow.").append(index).toString());
        if (obj != null && (obj instanceof ImageCycler))
            ((ImageCycler)obj).pause();
    }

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
                ServiceLocator.getInstance().getFwService().getPreferences().reloadFromStore();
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
        settingsStore.populateRadios(attributes, getEventQueue());
        for (int i = 0; i < 15; i++)
            attributes.put((new StringBuffer()).append("slideshow.").append(i).toString(), new ImageCycler(750, true, 0, getEventQueue()));

    }

    public boolean saving;
    private RadioSelection settingsStore;
    private SlideEntry rows[];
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
        lastCommand = new DualSlot(1007, new Callback2() {

            public void run()
            {
                goToPreviousSlide();
            }
        }, 1015, new Callback2() {

            public void run()
            {
                layoutContent();
                ServiceLocator.getInstance().getFwService().getPreferences().setWizardCompleted(true);
                Updater.getInstance().createScreen(SettingsScreen2.this).show();
            }
        });
    }
}
