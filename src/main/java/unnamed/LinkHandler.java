/*
 * Activating a link shows an AudioPreview when, in the content settings, the resolved URL names a
 * PathEntry and the target names an IconNode. Otherwise it opens the URL through ActionRouter.
 */
package unnamed;

public class LinkHandler extends QueryLink {
	private String targetUrl;

	public void setTarget(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void activate() {
		String url = resolveUrl();

		if (url != null && url.length() > 2) {
			if (targetUrl != null && targetUrl.length() > 2) {
				if (url.startsWith("odp://") || url.startsWith("jar://")) {
					url = url.substring(6);
				}

				if (targetUrl.startsWith("odp://") || targetUrl.startsWith("jar://")) {
					targetUrl = targetUrl.substring(6);
				}
			}
		}

		Content sourceContent = ServiceLocator.getInstance().getFwService().getSettings().getContent().getContent(url);
		Content targetContent = ServiceLocator.getInstance().getFwService().getSettings().getContent().getContent(targetUrl);
		if (sourceContent instanceof PathEntry && targetContent instanceof IconNode) {
			PathEntry source = (PathEntry) sourceContent;
			IconNode target = (IconNode) targetContent;
			new AudioPreview(source, target).show();
		} else {
			ActionRouter.openUrl(url, forceReload);
		}
	}
}
