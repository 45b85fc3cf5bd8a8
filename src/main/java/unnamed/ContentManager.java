/*
 * Keeps the current layout content in memory and persists it in a rotating pair of storage slots,
 * each holding a pair of data files, with the active slot and file recorded in the preferences. On
 * construction it loads the stored bytes, or when none exist it reads the bundled initial content
 * and writes it to storage. An incomplete stored layout is wiped and loaded again. Imports merge
 * new content with the current one, write the result to the inactive slot or file and then switch
 * preferences to it, and listeners are notified on success.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;

public class ContentManager extends Notifier {
	
	private ContentSlot content;
	private Resource storage;
	private boolean usingInitialContent = false;

	public ContentManager() {
		load();
	}
	
	public ContentSlot getContent() {
		return content;
	}
	
	private void load() {
		UpdateSettings settings = ServiceLocator.getInstance()
			.getFwService()
			.getPreferences();
		String mainPath = settings.getOdpSlot();
		String mainDataFile = settings.getMainDataFile();
		try {
			// If storage cannot be created because of a SecurityException, storage is marked
			// disabled in the app.
			this.storage = EngineFactory.create(mainPath + "/main", mainDataFile);
		} catch (SecurityException e) {
			App.getInstance().setStorageEnabled(false);
		}
		byte[] data = storage.getBytes();
		InputStream strm;
		boolean initial = false;
		if (data != null) {
			usingInitialContent = false;
			strm = new ByteArrayInputStream(data);
		} else {
			usingInitialContent = true;
			strm = getClass().getResourceAsStream("/initial_content/data.out");
			initial = true;
		}
		// Initial content is read against the current slot and written back at once, so the next
		// start reads it from storage.
		if (initial) {
			content = LayoutStore.readLayout(strm, null, ServiceLocator.getInstance()
					.getFwService().getPreferences().getOdpSlot(), false);
			storage.writeData(LayoutStore.write(content), false);
		} else {
			content = LayoutStore.read(strm);
			if (!content.isComplete()) {
				resetContent();
			}
		}
	}
	
	/**
	 * Returns false on any exception or on an incomplete merge, and always closes the stream;
	 * browse set to true saves the content without notifying listeners.
	 */
	public boolean importContent(InputStream is, ProgressListener listener, boolean browse) {
		boolean success = false;
		try {
			String nextSlot = ServiceLocator.getInstance()
				.getFwService()
				.getPreferences().getOtherOdpSlot();
			// The inactive slot is cleared before reading so nothing left there from before mixes
			// into the new layout.
			EngineFactory.deleteWithPrefix(nextSlot);
			ContentSlot next = LayoutStore.readLayout(is, listener, nextSlot, true);
			// A layout with entries replaces the whole slot, while one with no entries is saved as
			// a new data file inside the current slot.
			boolean named = (next.contents.size() != 0);
			if (!named) {
				next.setNamed(false);
			}
			next.mergeFrom(content, listener);
			if (listener != null) listener.startIndeterminate();
			if (next.isComplete()) {
				if (named) {
					saveContent(next, nextSlot);
				} else {
					saveLocal(next);
				}
				success = true;
				if (!browse) notifyContentChanged();
			}
		} catch (Exception ex) {
		} finally {
			try { is.close(); } catch (Exception e) {}
		}
		return success;
	}
	
	/**
	 * Accepts only layouts with no entries and returns false for any other; unlike importContent
	 * it does not close the stream.
	 */
	public boolean importSilently(InputStream is) {
		boolean success = false;
		try {
			ContentSlot next = LayoutStore.read(is);
			if (next.contents.size() != 0) return false;
			next.mergeFrom(content, null);
			if (next.isComplete()) {
				saveLocal(next);
				success = true;
				notifyContentChanged();
			}
		} catch (Exception ex) { }
		return success;
	}
	
	public boolean resetContent() {
		UpdateSettings settings = ServiceLocator.getInstance().getFwService().getPreferences();
		// Because of the short-circuit, the main storage is deleted only when the prefix delete
		// succeeds, and success needs both to succeed.
		boolean success = EngineFactory.deleteWithPrefix(settings.getOdpSlot()) && storage.delete();
		this.content = null;
		settings.resetOdpSlot();
		settings.resetDataFile();
		// After the preferences are reset, load finds no stored bytes and falls back to the
		// bundled initial content.
		load();
		return success;
	}
	
	public long getStorageSize() {
		int size = 0;
		if (content == null) load();
		Enumeration e = content.contents.elements();
		while (e.hasMoreElements()) {
			// The total is the length of each entry's persister plus the main storage length.
			size += ((Content)e.nextElement()).persister.getLength();
		}
		return storage.getLength() + size;
	}
	
	public boolean isUsingInitialContent() {
		return usingInitialContent;
	}
	
	private void saveContent(ContentSlot next, String nextSlot) {
		UpdateSettings settings = ServiceLocator.getInstance().getFwService().getPreferences();
		Resource nextStorage = EngineFactory.create(nextSlot + "/main", settings.getMainDataFile());
		// The new slot is written before the preference switch, and the previous slot, now the
		// other one, is deleted only after the switch.
		nextStorage.save(LayoutStore.write(next));
		settings.toggleOdpSlot();
		EngineFactory.deleteWithPrefix(settings.getOtherOdpSlot());
		this.content = next;
		this.storage = nextStorage;
		this.usingInitialContent = false;
	}
	
	private void saveLocal(ContentSlot next) {
		UpdateSettings settings = ServiceLocator.getInstance().getFwService().getPreferences();
		Resource nextStorage = EngineFactory.create(
				settings.getOdpSlot() + "/main", settings.getOtherDataFile());
		nextStorage.save(LayoutStore.write(next));
		this.content = next;
		this.storage = nextStorage;
		this.usingInitialContent = false;
		// Switching the data file after saving makes the file just written the current one for the
		// next load.
		settings.toggleDataFile();
	}

	/** Tells the listeners that the content changed. */
	private void notifyContentChanged() {
		notifyListeners();
	}
}
