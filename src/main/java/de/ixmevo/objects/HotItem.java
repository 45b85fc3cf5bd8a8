package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import de.ixmevo.misc.StringUtils;

/**
 * An entry of the hot items list: a hot list from the server (gethotitems.do line
 * title|listId|highlighted|style, cached with its image in record 3) or a static entry of
 * Locales.hotItemEntries (the same fields). Its listId is the list that getmerchlist.do opens;
 * highlighted is 1 or 0.
 */
public class HotItem {
	private String title = ""; //$NON-NLS-1$
	private String listId = ""; //$NON-NLS-1$
	private boolean highlighted = false;
	private int style = 0;
	private byte[] imageData = null;
	private Image image = null;

	public HotItem() {
	}

	public HotItem(final String line) {
		this(StringUtils.split(line, '|'));
	}

	public HotItem(final String[] fields) {
		this.title = fields[0];
		this.listId = fields[1];
		this.highlighted = fields[2].equals("1"); //$NON-NLS-1$
		this.style = Integer.parseInt(fields[3]);
	}

	public void readFrom(final DataInputStream dis) throws IOException {
		this.title = dis.readUTF();
		this.listId = dis.readUTF();
		this.highlighted = dis.readBoolean();
		this.style = dis.readInt();
		this.imageData = new byte[dis.readInt()];
		dis.readFully(this.imageData);
	}

	/** The entry with its image bytes (from the server), as record 3 holds it. */
	public byte[] toBytes() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream os = new DataOutputStream(baos);
		os.writeUTF(this.title);
		os.writeUTF(this.listId);
		os.writeBoolean(this.highlighted);
		os.writeInt(this.style);
		final byte[] data = this.imageData == null ? new byte[0] : this.imageData;
		os.writeInt(data.length);
		os.write(data);
		os.flush();
		return baos.toByteArray();
	}

	/** @param data a PNG or JPEG, or one byte for "no image" */
	public void setImage(final byte[] data) {
		this.imageData = data;
		this.image = null;
	}

	public void setImage(final Image image) {
		this.image = image;
	}

	/** The image, or null if the entry has none or its bytes are no image. */
	public Image getImage() {
		if (this.image == null && this.imageData != null && this.imageData.length > 1) {
			try {
				this.image = Image.createImage(this.imageData, 0, this.imageData.length);
			} catch (final IllegalArgumentException e) {
			}
		}
		return this.image;
	}

	public String getTitle() {
		return this.title;
	}

	public String getListId() {
		return this.listId;
	}

	public boolean isHighlighted() {
		return this.highlighted;
	}

	public int getStyle() {
		return this.style;
	}
}
