/*
 * Holds one listed product's text fields, list index, display hints (position, color code,
 * priority) and image bytes. A product is built from a '|'-separated entry in one of two layouts,
 * from explicit values, or by readFrom on a binary record. toBytes writes fields in exactly the
 * order readFrom reads them, so the two must change together. The condition, hidden and
 * unavailable fields are not in that record and keep their defaults after readFrom. The getters
 * derive display values: price and shipping text, reserve status, color and font style.
 */
package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import de.ixmevo.misc.StringUtils;

public class Product {
	private String itemId = ""; //$NON-NLS-1$
	private String title = ""; //$NON-NLS-1$
	private String price = ""; //$NON-NLS-1$
	private String shippingCost = "0"; //$NON-NLS-1$
	private String currency = ""; //$NON-NLS-1$
	private String timeLeft = ""; //$NON-NLS-1$
	private String condition = ""; //$NON-NLS-1$
	private String sku = ""; //$NON-NLS-1$
	private String note = ""; //$NON-NLS-1$
	private short mode = 0;
	/**
	 * Kept in 0..3 by setListIndex, but the explicit-value constructor assigns it without that
	 * check.
	 */
	private short listIndex = 1;
	/**
	 * A one-byte array is a marker rather than picture data: 0 means blank, 1 means no image (see
	 * isBlankImage and isNoImage).
	 */
	private byte[] image = null;
	private int imageLength;
	private boolean hidden = false;
	private boolean unavailable = false;
	private short position = -1;
	/**
	 * First two characters are a decimal font style and the rest is a hex color; see getFontStyle
	 * and getColorValue.
	 */
	private String colorCode = "000"; //$NON-NLS-1$
	private short priority = 2;
	
	public Product() {
	
	}
	
	public Product(final String itemId, final String title, final String price,
			final String shippingCost,final String currency, final String timeLeft,
			final String sku, final short listIndex) {
		this.itemId = itemId;
		this.title = title;
		this.price = price;
		this.shippingCost = shippingCost;
		this.currency = currency;
		this.timeLeft = timeLeft;
		this.sku = sku;
		this.listIndex = listIndex;
	}
	
	/**
	 * Parses a '|'-separated entry; the field layout depends on the mode.
	 * 
	 * @param productEntry the '|'-separated entry
	 * @param mode 0 or 1, selecting the field layout
	 */
	public Product(final String productEntry, final short mode) {
		// Too few components or a non-numeric short makes an assignment throw, and the exception
		// is swallowed. Fields set before that point stay set, later ones keep their defaults, and
		// checkUnavailable is skipped.
		try {
			final String[] productComponents = StringUtils.split(productEntry, '|');
			// Mode 0 carries list index, position, color code and priority but no condition, so
			// getReserveStatus gives -1. Mode 1 carries condition but leaves list index, position,
			// color code and priority at their defaults.
			switch (mode) {
				case 0:
					this.itemId = productComponents[0];
					setListIndex(Short.parseShort(productComponents[1]));
					this.title = productComponents[2];
					this.price = productComponents[3];
					this.shippingCost = productComponents[4];
					this.currency = productComponents[5];
					this.timeLeft = productComponents[6];
					this.sku = productComponents[7];
					this.position = Short.parseShort(productComponents[8]);
					this.colorCode = productComponents[9];
					this.priority = Short.parseShort(productComponents[10]);
					break;

				case 1:
					this.itemId = productComponents[0];
					this.title = productComponents[1];
					this.price = productComponents[2];
					this.shippingCost = productComponents[3];
					this.currency = productComponents[4];
					this.timeLeft = productComponents[5];
					this.condition = productComponents[6];
					this.sku = productComponents[7];
					break;
				
				// Any other mode leaves every field at its default; checkUnavailable still runs on
				// the empty timeLeft.
				default:
					break;
			}
			checkUnavailable();
		} catch (final NumberFormatException nfe) {
		} catch (final Exception e) {
		}
	}

	public byte[] toBytes() {
		
		byte[] toReturn = null;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream os = new DataOutputStream(baos);

			// Any write failure, including a null image, is swallowed and the method returns null.
			try {
				os.writeUTF(this.itemId);
				os.writeShort(this.listIndex);
				os.writeUTF(this.title);
				os.writeUTF(this.price);
				os.writeUTF(this.shippingCost);
				os.writeUTF(this.currency);
				os.writeUTF(this.timeLeft);
				os.writeUTF(this.sku);
				os.writeShort(this.position);
				os.writeUTF(this.colorCode);
				os.writeShort(this.priority);
				// The length goes out as a short, which matches readShort in readFrom.
				os.writeShort(imageLength);
				os.write(this.image, 0, this.image.length);
				toReturn = baos.toByteArray();
				baos.flush();
			} catch (final Throwable t) {
			} finally {
				try {
					os.close();
				} catch (final Throwable e) {
				}
			}
		
		return toReturn;
	}

	public void readFrom(final DataInputStream dis) throws IOException {
		this.itemId = dis.readUTF();
		// Passing through setListIndex means an out-of-range stored value comes back as 1.
		setListIndex(dis.readShort());
		this.title = dis.readUTF();
		this.price = dis.readUTF();
		this.shippingCost = dis.readUTF();
		this.currency = dis.readUTF();
		this.timeLeft = dis.readUTF();
		this.sku = dis.readUTF();
		this.position = dis.readShort();
		this.colorCode = dis.readUTF();
		this.priority = dis.readShort();
		imageLength = dis.readShort();
		// The array is sized from the stored short before the bytes are read into it.
		this.image = new byte[imageLength];
		dis.read(this.image, 0, imageLength);
	}

	public void setImage(final byte[] image) {
		this.image = image;
		imageLength = image.length;
	}
	
	public boolean isBlankImage() {
		if (this.image.length == 1) {
			return this.image[0] == 0;
		} else
			return false;
	}
	
	public boolean isNoImage() {
		if (this.image.length == 1) {
			return this.image[0] == 1;
		} else
			return false;
	}

	public Image getImage() {
		Image image = null;
		
		// Null and one-byte marker arrays both yield no image. Data that Image.createImage cannot
		// decode also gives null, because the Throwable is swallowed.
		if (this.image == null || this.image.length == 1) {
			image = null;
		} else {
			try {
				image = Image.createImage(this.image, 0, this.image.length);
			} catch (final Throwable e) {
			}
		}
		
		return image;
	}

	/**
	 * Values 0 to 3 are kept and anything else falls back to 1; for example, 7 becomes 1.
	 */
	public void setListIndex(final short listIndex) {
		switch (listIndex) {
			case 0:
				this.listIndex = 0;
				break;
			case 1:
				this.listIndex = 1;
				break;
			case 2:
				this.listIndex = 2;
				break;
			case 3:
				this.listIndex = 3;
				break;
			default:
				this.listIndex = 1;
				break;
		}
	}
	
	public short getListIndex() {
		return this.listIndex;
	}
	
	public String getItemId() {
		return this.itemId;
	}

	public String getTitle() {
		return title;
	}

	/** The reserve price state that search results carry in the condition field: 0 not met, -1 none given. */
	public short getReserveStatus() {
		try {
			return Short.parseShort(condition);
		} catch (final NumberFormatException e) {
			return -1;
		}
	}

	public boolean isHidden() {
		return hidden;
	}

	public void hide() {
		hidden = true;
	}

	public String getTimeLeft() {
		return timeLeft;
	}

	public String getPriceText() {
		return price + " " + currency; //$NON-NLS-1$
	}

	public boolean hasPrice() {
		// "0", "0.00", the empty string and "-" all count as no price. hasShipping applies the
		// same four values to the shipping cost.
		return !((price.equals("0") || price.equals("0.00") || price.equals("") //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$ //$NON-NLS-4$
				|| price.equals("-"))); //$NON-NLS-1$
	}

	public boolean hasShipping() {
		return !((shippingCost.equals("0") || shippingCost.equals("0.00") //$NON-NLS-1$ //$NON-NLS-2$
				|| shippingCost.equals("") || shippingCost.equals("-"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getShippingText() {
		return shippingCost + " " + currency; //$NON-NLS-1$
	}

	public boolean isUnavailable() {
		return unavailable;
	}

	public void setItemId(final String itemId) {
		this.itemId = itemId;
	}

	// a timeLeft starting with "00-00-00-" marks the product as unavailable
	private void checkUnavailable() {
		// At least four '-'-separated parts are required. For example, "00-00-00-05" sets the
		// flag, while "00-00-00" has only three parts and does not.
		final String[] temp = StringUtils.split(getTimeLeft(), '-');
		if (temp != null && temp.length > 3) {
			if (temp[0].equals("00") && temp[1].equals("00") && temp[2].equals("00")) { //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
				unavailable = true;
			}
		}
	}

	public short getPosition() {
		return position;
	}

	public short getPriority() {
		return priority;
	}

	public int getColorValue() {
		int value = 0;
		try {
			// For colorCode "01FF0000" this parses "FF0000" as hex to 0xFF0000. The default "000"
			// parses "0" to 0, and a parse failure also returns 0.
			value = Integer.parseInt(colorCode.substring(2), 16);
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	public int getFontStyle() {
		int value = 0;
		try {
			// For "01FF0000" this parses "01" as decimal, giving 1. The default "000" gives 0, as
			// does a parse failure.
			value = Integer.parseInt(colorCode.substring(0, 2));
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}
}
