/*
 * A Content subtype whose withId returns a LabelNode built from this one under the new id, so the
 * copy keeps its type.
 */
package unnamed;

public class LabelNode extends Content {
  public LabelNode( final String uuid, final String url, String mime ) {
    super( uuid, url, mime );
  }

  private LabelNode( final String uuid, final Content originalPersister ) {
    super( uuid, originalPersister );
  }

  public Content withId( final String newid ) {
    return new LabelNode( newid, this );
  }
}
