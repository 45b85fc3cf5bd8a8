package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Content class represents a content piece with an id, a mime type and a {@link Resource} holding its data.
 */
public abstract class Content {
	/**
	 *The content id assigned by the server
	 */
	public final String contentId;
	/** 
	 * The mime type as sent by the server
	 */
	public final String mimeType;
	/**
	 * Links to a {@link Resource} that encapsulates data received from network or locally 
	 */
	public final Resource persister;
	/**
	 * Reads content information and data as sent by the server.
	 * @param datain the stream to read from
	 * @param dataPath the location of the content data, may be null
	 * @param append passed on when loading the data
	 * @return A content object initialized with content data read from the stream, may be null
	 */
	public static Content read(DataInputStream datain, String dataPath, boolean append) {
		Content content = null;
		try {
			final String id = datain.readUTF();
			final String mime = datain.readUTF().toLowerCase();
			final byte[] data = readBytes(datain, datain.readInt());
			if ("image/gif".equals(mime) ||
			"image/png".equals(mime) ||
			"image/bmp".equals(mime) ||
			"image/jpeg".equals(mime) ||
			"image/jpg".equals(mime)) {
				content = new IconNode(dataPath,id, mime);
			}else if ("image/svg+xml".equals(mime) ||
			"text/svg".equals(mime) ||
			"application/xml".equals(mime)) {
				content = new BinaryContent(dataPath, id, mime);
			}else if ("audio/mpeg".equals(mime) ||
			"audio/3gpp".equals(mime) ||
			"audio/midi".equals(mime) ||
			"audio/x-ms-wma".equals(mime) ||
			"audio/mp3".equals(mime)) {
				content = new PathEntry(dataPath, id, mime);
			}else if ("video/3gpp".equals(mime)) {
				content = new LabelNode(dataPath, id, mime);
			}
			if(dataPath!= null){
				content.load(data, append);
			}
		} catch (Exception e) {
			content = null;
		}
		return content;
	}

	/**
	 * Reads the given number of bytes, growing the buffer only as data arrives.
	 * @param in the stream to read from
	 * @param length the number of bytes announced by the sender
	 * @return the bytes read
	 * @throws IOException if the length is negative or the stream ends early
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length " + length);
		}
		final int chunk = Math.min(length, 4096);
		final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		final byte[] buffer = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			final int n = Math.min(remaining, buffer.length);
			in.readFully(buffer, 0, n);
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Base constructor to call from subclasses.
	 * @param source an url to the location of the content
	 * @param id the id of the {@link Content}
	 * @param type the mime type, eg "image/jpg"
	 */
	public Content(String source, String id, String type) {
		contentId = id;
		mimeType = type;
		if(source==null) {
			source = ServiceLocator.getInstance().getFwService().getPreferences().getOdpSlot();
		}
		persister = EngineFactory.create(source, id);
	}

	/**
	 * Base constructor to call from subclasses - wraps a previously instantiated {@link Resource}.
	 * @param source an url to the location of the content
	 * @param otherContent the object to wrap
	 */
	public Content(final String source, final Content otherContent) {
		contentId = otherContent.contentId;
		mimeType = otherContent.mimeType;
		String path = source;
		if(path==null) {
			path = ServiceLocator.getInstance().getFwService().getPreferences().getOdpSlot();
		}
		persister = EngineFactory.createWrapping(otherContent.persister, path, contentId);
	}

	/**
	 * Called by {@link #read} to load the data into the {@link Resource}.
	 * @param data the binary data to load
	 * @param append passed on to the {@link Resource}
	 * @throws Exception in case an error occurs when loading
	 */
	public void load(byte[] data, boolean append) throws Exception {
		persister.writeData(data, append);
	}
	/**
	 * @return the url this content's data was received from, or null if the persister is not a {@link UrlResource}
	 */
	public String getSourceUrl () {
		String url = null;
		if(persister instanceof UrlResource) {
			url =  ((UrlResource) persister).getUrl();
		}
		return url;
	};
	/**
	 * To be implemented by subclasses, should return an instance of the same subclass re-identified by the
	 * passed client id, without re-fetching it from network.
	 * @param cid the new content id, different from {@link Content#getContentId()}
	 * @return concrete {@link Content} instance with client id set
	 */
	public abstract Content withId(String cid);

	/**
	 * @return the actual contentId as set by the server
	 */
	public String getContentId() {
		return contentId;
	}
	/**
	 * @return the mime type as set by the server
	 */
	public String getMimeType() {
		return mimeType;
	}
	/**
	 * Returns the content in byte array form if available.
	 * 
	 * @return the content 
	 */
	public byte[] getBytes(){
		return persister.getBytes();
	}
	/**
	 * @return an InputStream to read Content data
	 */
	public InputStream openStream() {
		return persister.openStream();
	}
	/**
	 * @return identifying fields such as contentId and mimeType
	 */
	public String toString() {
		return "Content " + "id=\"" + contentId + "\" type=\""+ mimeType + "\"" + "persister=\""+ persister.toString()+"\"";
	}
}
