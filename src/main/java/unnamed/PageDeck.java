/*
 * Holds the pages and link URLs read from the configuration document, plus a current page index
 * with wrap-around navigation. loadDocument parses the document with OdpBuilder and replaces the
 * pages. The getters and navigation then read the pages array, which is null when no document was
 * found.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class PageDeck {
	public int currentIndex;
	public ListItem[] pages;
	public String helpUrl;
	public String termsUrl;
	public String leavingExternalUrl;
	public String leavingInternalUrl;
	public String[] pageUrls;

	public PageDeck() {
		this.helpUrl = null;
		this.loadDocument();
	}

	public void loadDocument() {
		// An exception ends loading silently and keeps any fields already assigned.
		try {
			ListItem[] items = null;
			Content document = ServiceLocator.getInstance().getFwService().getSettings().getContent().getConfig();
			if (document != null) {
				ByteArrayInputStream stream = new ByteArrayInputStream(document.getBytes());
				XmlParser parser = new XmlParser();
				OdpBuilder builder = new OdpBuilder();
				parser.parse(stream, builder);
				items = builder.getCategories();
				this.helpUrl = builder.getOdpHelpUrl();
				this.termsUrl = builder.getTermsUrl();
				this.leavingExternalUrl = builder.getLeavingExternalUrl();
				this.leavingInternalUrl = builder.getLeavingInternalUrl();
				this.pageUrls = builder.getPages();
			}

			// With no document, items stays null, so the old pages are dropped, the deck becomes
			// empty and the index returns to 0.
			this.clearPages();
			this.pages = items;
		} catch (Exception exception) {
		}
	}

	public String getLeavingInternalUrl() {
		return this.leavingInternalUrl;
	}

	public String getLeavingExternalUrl() {
		return this.leavingExternalUrl;
	}

	public String[] getPageUrls() {
		return this.pageUrls;
	}

	public String getCurrentHelpUrl() {
		// A page's own hint takes precedence over the global help URL; pages must be loaded.
		String hint = this.pages[this.currentIndex].getHint();
		if (hint != null) {
			return hint;
		}

		return this.helpUrl;
	}

	public void clearPages() {
		if (this.pages != null) {
			for (int i = 0; i < this.pages.length; i++) {
				this.pages[i] = null;
			}

			this.pages = null;
		}

		this.currentIndex = 0;
	}

	public int getIndex() {
		return this.currentIndex;
	}

	public int getPageCount() {
		return this.pages != null ? this.pages.length : 0;
	}

	public String getPageText(int index) {
		if (this.pages != null && index >= 0 && index < this.pages.length) {
			return this.pages[index].getLabel();
		}

		return "";
	}

	/**
	 * Any index wraps onto the pages: with 5 pages, -1 gives -1 % 5 = -1, plus 5 = 4, and 7 gives
	 * 2. An empty, non-null array makes the modulo divide by zero.
	 */
	public ImageBuffer getPageImage(int index) {
		if (this.pages != null) {
			int length = this.pages.length;
			int i = index % length;
			if (i < 0) {
				i += length;
			}

			return this.pages[i].getNormalImage();
		} else {
			return ServiceLocator2.getInstance().getImage().createBlank(10, 10);
		}
	}

	public ImageBuffer getPageThumbnail(int index) {
		if (this.pages != null) {
			int length = this.pages.length;
			int i = index % length;
			if (i < 0) {
				i += length;
			}

			return this.pages[i].getSelectedImage();
		} else {
			return ServiceLocator2.getInstance().getImage().createBlank(10, 10);
		}
	}

	public ListItem getPage(int index) {
		if (this.pages != null && index > -1 && index < this.pages.length) {
			return this.pages[index];
		}

		return null;
	}

	public ListItem getCurrentPage() {
		return this.pages == null ? null : this.pages[this.currentIndex];
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public int nextPage() {
		if (this.pages != null) {
			// Wraps past the last page to 0, while previousPage wraps from 0 to the last page.
			this.currentIndex = (this.currentIndex + 1) % this.pages.length;
			return this.currentIndex;
		} else {
			return 0;
		}
	}

	public int previousPage() {
		if (this.pages != null) {
			this.currentIndex = this.currentIndex == 0 ? this.pages.length - 1 : this.currentIndex - 1;
			return this.currentIndex;
		} else {
			return 0;
		}
	}

	/**
	 * The label must match exactly, and an unknown name selects page 0; pages must be loaded.
	 */
	public void selectPage(String name) {
		int length = this.pages.length;
		for (int i = 0; i < length; i++) {
			if (name.compareTo(this.pages[i].label) == 0) {
				this.currentIndex = i;
				return;
			}
		}

		this.currentIndex = 0;
	}
}
