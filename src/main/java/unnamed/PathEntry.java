/*
 * Content subtype whose withId creates a new PathEntry, passing the given id as its source and
 * this entry as its base.
 */
package unnamed;

public class PathEntry extends Content {
	public PathEntry(String source, String id, String type) {
		super(source, id, type);
	}

	private PathEntry(String source, Content base) {
		super(source, base);
	}

	public Content withId(String id) {
		return new PathEntry(id, this);
	}
}
