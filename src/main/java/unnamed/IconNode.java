/*
 * A Content subtype that can load its persisted data as an ImageBuffer and copy itself under a new
 * id.
 */
package unnamed;

public class IconNode extends Content {
  public IconNode( final String uuid, final String url, String mime ) {
    super( uuid, url, mime );
  }

  private IconNode( final String uuid, final Content originalPersister ) {
    super( uuid, originalPersister );
  }

  /**
   * Returns null when the load runs out of memory, so callers must check the result for null.
   */
  public ImageBuffer loadIcon() {
    ImageBuffer ret = null;
    
    try {
      ret = ServiceLocator2.getInstance().getImage().fromResource( persister );
    } catch( final OutOfMemoryError oome ) {
    }
    
    return ret;
  }

  public Content withId( final String newid ) {
    return new IconNode( newid, this );
  }
}
