package unnamed;

/** What an UpdateDownloader is started with: the update URL, the screen to return to, and why it runs. */
public class UpdateDownloaderOptions {
    public String url;
    public Screen listener;
    public SyncMode mode;

    public UpdateDownloaderOptions(String url, Screen listener, SyncMode mode) {
        this.url = url;
        this.listener = listener;
        this.mode = mode;
    }
}
