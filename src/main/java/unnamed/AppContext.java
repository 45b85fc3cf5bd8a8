/*
 * Contract for platform services the app needs: fonts, the shared image and display, a video
 * player, and background tasks that send an SMS.
 */
package unnamed;

public interface AppContext {
    public abstract TextFont createFont();

    public abstract ImageBuffer getImage();

    public abstract GameCanvas2 getDisplay();

    public abstract VideoPlayer2 getVideoPlayer();

    public abstract BackgroundTask createSmsSender(String address, String port, String text);
}
