package unnamed;

public interface AppContext {
    public abstract TextFont getPreferences();

    public abstract ImageBuffer getImage();

    public abstract GameCanvas2 getDisplay();

    public abstract VideoPlayer2 getBundle();

    public abstract BackgroundTask createDialog(String address, String port, String text);
}
