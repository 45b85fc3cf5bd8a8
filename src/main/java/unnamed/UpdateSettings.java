package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
   Notifier of persistent settings, that is, when the data object is
   changed, it is also immediately written to permanent storage and
   the listeners are notified.
*/
public class UpdateSettings extends Notifier {

    /** Interface to store binary in persistence. */
    private final Resource store;

    /** When will the next alarm occur? */
    private long nextAlarmTime;

    /** Latest update that was succesfully installed. */
    private long lastUpdateTime;

    /** How long was the last update downloading? */
    private long lastDownloadTime;

    /** Latest statistics that were uploaded. */
    private long lastStatsUploadTime;

    /** Currently installed CSN. */
    private String installedCsn;

    /** Locale language code, like "de" or "en". */
    private String localeCode;

    /**
     * Offset in milliseconds from the global update interval.
     */
    private int updateIntervalOffset = 0;

    /** Allow unattended updates. */
    private boolean allowUnattendedUpdates;

    /** Allow fancy animations. */
    private boolean fancyAnimations;

    /** Enable wizard. */
    private boolean wizardEnabled;

    /** Allow/deny updates while roaming. */
    private String roamingUpdates;

    /** ODP data persistence; name of slot in which to store the ODP. */
    private String odpSlot;

    /** Indicator whether wizard has been completely shown. */
    private boolean wizardCompleted = false;

    /**
       Main data file; name of the currently active (main) data file.
     */
    private String mainDataFile = "data1";

    /** Optional upgrade version to be ignored. */
    private String ignoredUpgradeVersion;

    /**
       Constructor. Creates default settings and restores from
       permanent storage if possible.
    */
    public UpdateSettings(Resource store) {
        this.store = store;
        resetDefaults();
        deserialize(this.store.getBytes());
    }

    /**
       @return next alarm time; might be in the past
    */
    public long getNextAlarmTime() {
        return nextAlarmTime;
    }

    /**
       Set the next alarm time.

       @param nextAlarmTime next alarm time
       @see getNextAlarmTime
    */
    public void setNextAlarmTime(long nextAlarmTime) {
        this.nextAlarmTime = nextAlarmTime;
        store.save(serialize());
        notifyListeners();
    }

    /** @return time from latest successful update */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /** Records an update to store. */
    public void recordUpdate(int downloadTime) {
        lastUpdateTime = System.currentTimeMillis();
        lastDownloadTime = downloadTime;
        store.save(serialize());
        notifyListeners();
    }

    /** @return time from last upload */
    public long getLastStatsUploadTime() {
        return lastStatsUploadTime;
    }

    /** Records a stats upload to store. */
    public void recordStatsUpload() {
        lastStatsUploadTime = System.currentTimeMillis();
        store.save(serialize());
        notifyListeners();
    }

    /**
       @return installed CSN
    */
    public String getInstalledCsn() {
        return installedCsn;
    }

    /**
       Set the installed CSN.

       @param installedCsn
       @see getInstalledCsn
    */
    public void setInstalledCsn(String installedCsn) {
        this.installedCsn = installedCsn;
        store.save(serialize());
        notifyListeners();
    }

    /**
       @return locale language code, like "de" or "en"
    */
    public String getLocaleCode() {
        return localeCode;
    }

    /**
       Set the locale language code.

       @param localeCode locale language code, like "de"
       @see getLocaleCode
    */
    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
        store.save(serialize());
        notifyListeners();
    }

    /**
       @return updateIntervalOffset in milliseconds to global update interval
    */
    public int getUpdateIntervalOffset() {
        return updateIntervalOffset;
    }

    /**
       @param offset in milliseconds to global update interval
       @see getUpdateIntervalOffset
    */
    public void setUpdateIntervalOffset(int offset) {
        this.updateIntervalOffset = offset;
        store.save(serialize());
        notifyListeners();
    }


    /**
       @return user setting allow unattended updates
    */
    public boolean isAllowUnattendedUpdates() {
        return allowUnattendedUpdates;
    }

    /**
       Set the allow unattended updates.

       @param allowUnattendedUpdates user setting
       @see isAllowUnattendedUpdates
    */
    public void setAllowUnattendedUpdates(boolean allowUnattendedUpdates) {
        this.allowUnattendedUpdates = allowUnattendedUpdates;
        store.save(serialize());
        notifyListeners();
    }

    public boolean isFancyAnimations() {
		return fancyAnimations;
	}

    public void setFancyAnimations(boolean fancyAnimations) {
        this.fancyAnimations = fancyAnimations;
        store.save(serialize());
        notifyListeners();  
	}

    /**
       @return user setting roaming updates mode
    */
    public String getRoamingUpdates() {
        return roamingUpdates;
    }

    /**
       Set the roaming updates mode.

       @param roamingUpdates user setting
       @see getRoamingUpdates
    */
    public void setRoamingUpdates(String roamingUpdates) {
        this.roamingUpdates = roamingUpdates;
        store.save(serialize());
        notifyListeners();
    }

    /**
       @return odpSlot name of slot in which to store the ODP
    */
    public String getOdpSlot() {
        return odpSlot;
    }

    /**
       @return the respective other/inactive odpSlot
    */
    public String getOtherOdpSlot() {
        return getOdpSlot().equals("odp1") ? "odp2" : "odp1";
    }

    /**
       Toggle the odpSlot to the other slot.
    */
    public void toggleOdpSlot() {
        setOdpSlot(getOtherOdpSlot());
    }

    /**
       Reset ODP to its default.
    */
    public void resetOdpSlot() {
        setOdpSlot("odp1");
    }

    /**
       Set the ODP slot directly. Use the methods toggleOdpSlot() or
       resetOdpSlot() instead.
    */
    private void setOdpSlot(String odpSlot) {
        this.odpSlot = odpSlot;
        store.save(serialize());
        notifyListeners();
    }

    /**
       @return mainDataFile name of the data file currently in use
    */
    public String getMainDataFile() {
        return mainDataFile;
    }

    /**
       @return the respective other/inactive data file
    */
    public String getOtherDataFile() {
        return getMainDataFile().equals("data1") ? "data2" : "data1";
    }

    /**
       Toggle the mainDataFile to the other data file.
    */
    public void toggleDataFile() {
        setMainDataFile(getOtherDataFile());
    }

    /**
       Reset data file to its default.
    */
    public void resetDataFile() {
        setMainDataFile("data1");
    }

    /**
       Set the main data file directly. Use the methods
       toggleDataFile() or resetDataFile() instead.
    */
    private void setMainDataFile(String mainDataFile) {
        this.mainDataFile = mainDataFile;
        store.save(serialize());
        notifyListeners();
    }

    /**
       Set the wizard completed flag.

       @param wizardCompleted
    */
    public void setWizardCompleted(boolean wizardCompleted) {
    	this.wizardCompleted = wizardCompleted;
        store.save(serialize());
        notifyListeners();
    }

    /**
       @return wizardCompleted
    */
    public boolean isWizardCompleted() {
        return wizardCompleted;
    }

    /**
     * Sets the optional upgrade version to be ignored.
     * @param upgradeVersion version to be ignored
     */
    public void setIgnoredUpgradeVersion(String upgradeVersion)
   {
    	this.ignoredUpgradeVersion = upgradeVersion;
    	store.save(serialize());
    	notifyListeners();
    }
    
    /**
     * Get the optional upgrade version to be ignored.
     * @return optional upgrade version to be ignored
     */
    public String getIgnoredUpgradeVersion() {
        return ignoredUpgradeVersion;
    }

    /**
       Record the settings.
    */
    public byte[] serialize() {
        ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(bufferStream);

        try {
            stream.writeLong(nextAlarmTime);
            stream.writeLong(lastUpdateTime);
            stream.writeLong(lastDownloadTime);
            stream.writeLong(lastStatsUploadTime);
            stream.writeUTF(installedCsn);
            stream.writeUTF(localeCode);
            stream.writeInt(updateIntervalOffset);
            stream.writeBoolean(allowUnattendedUpdates);
            stream.writeBoolean(fancyAnimations);
            stream.writeBoolean(wizardEnabled);
            stream.writeUTF(roamingUpdates);
            stream.writeUTF(odpSlot);
            stream.writeBoolean(wizardCompleted);
            stream.writeUTF(mainDataFile);
            stream.writeUTF(ignoredUpgradeVersion);
        } catch (IOException exception) {
            ;
        }
        return bufferStream.toByteArray();
    }

    /**
       Restore the settings.
    */
    public void deserialize(byte[] bytes) {
    	if(bytes == null) return;
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));

        try {
            nextAlarmTime = stream.readLong();
            lastUpdateTime = stream.readLong();
            lastDownloadTime = stream.readLong();
            lastStatsUploadTime = stream.readLong();
            installedCsn = stream.readUTF();
            localeCode = stream.readUTF();
            updateIntervalOffset = stream.readInt();
            allowUnattendedUpdates = stream.readBoolean();
            fancyAnimations = stream.readBoolean();
            wizardEnabled = stream.readBoolean();
            roamingUpdates = stream.readUTF();
            odpSlot = stream.readUTF();
            wizardCompleted = stream.readBoolean();
            mainDataFile = stream.readUTF();
            ignoredUpgradeVersion = stream.readUTF();
        } catch (IOException exception) {
            ;
        }
    }

    /**
       @return string representation
    */
    public String toString() {
        return "Main data file= \"" + mainDataFile + "\", "
            + "Next scheduled alarm = \"" + nextAlarmTime + "\", "
            + "Latest update = \"" + lastUpdateTime + "\", "
            + "Latest update download time = \"" + lastDownloadTime + "\", "
            + "Latest statistics upload = \"" + lastStatsUploadTime + "\", "
            + "Installed CSN = \"" + installedCsn + "\", "
            + "Locale language code = \"" + localeCode + "\", "
            + "Update interval offset = \"" + updateIntervalOffset + "\" "
            + "User setting allow unattended updates = \"" + allowUnattendedUpdates + "\" "
            + "Use fancy UI animations = \"" + fancyAnimations + "\" "
            + "User setting enable wizard = \"" + wizardEnabled + "\" "
            + "ODP persistence slot = \"" + odpSlot + "\" "
            + "User setting updates while roaming mode = \"" + roamingUpdates + "\" "
            + "Wizard completely shown = \"" + wizardCompleted + "\" "
            + "Ignore optional upgrade version = \"" + ignoredUpgradeVersion + "\" ";
    }

    /**
       Reset the values to their defaults.
       @return the result of the store's delete
    */
    public boolean reset() {
        resetDefaults();
        return store.delete();
    }

    /**
       Reset all values to their defaults.
    */
    private void resetDefaults() {
        nextAlarmTime = 0;
        lastUpdateTime = 0;
        lastDownloadTime = 0;
        lastStatsUploadTime = 0;
        installedCsn = "";
        localeCode = "de";
        updateIntervalOffset = 0;
        allowUnattendedUpdates = true;
        fancyAnimations = true;
        wizardEnabled = false;
        roamingUpdates = "NO";
        odpSlot = "odp1";
        wizardCompleted = false;
        mainDataFile = "data1";
        ignoredUpgradeVersion = "IGNORE_OPTIONAL_UPGRADE_VERSION_DEFAULT";
    }

}
