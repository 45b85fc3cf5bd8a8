package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The id of an item in My eBay (AppState.bookmarks, record 16), and whether its details are loaded. */
public class Bookmark {
	private String itemId = "";
	private boolean loaded = false;

	public Bookmark() {
	}

	public Bookmark(final String itemId) {
		this.itemId = itemId;
	}

	public void readFrom(final DataInputStream dis) throws IOException {
		this.itemId = dis.readUTF();
		this.loaded = dis.readBoolean();
	}

	public byte[] toBytes() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream os = new DataOutputStream(baos);
		os.writeUTF(this.itemId);
		os.writeBoolean(this.loaded);
		os.flush();
		return baos.toByteArray();
	}

	public String getItemId() {
		return this.itemId;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	/** Marks the item's details as loaded, so My eBay need not fetch them. */
	public void markLoaded() {
		this.loaded = true;
	}
}
