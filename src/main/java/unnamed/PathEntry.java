package unnamed;

public class PathEntry extends Content {
	public PathEntry(String id, String baseUrl, String path) {
		super(id, baseUrl, path);
	}

	private PathEntry(String content, Content base) {
		super(content, base);
	}

	public Content withId(String id) {
		return new PathEntry(id, this);
	}
}
