package unnamed;

/** A content's data that stays at a URL (a stream) instead of in the record store. */
public interface UrlResource extends Resource {
    public String getUrl();
}
