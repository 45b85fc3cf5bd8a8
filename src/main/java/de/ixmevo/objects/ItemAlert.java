package de.ixmevo.objects;

import de.ixmevo.misc.StringUtils;

/**
 * An alert received for an item (AppState.receivedAlerts): a getalerts.do line
 * id|headline|title|price|shipping|DD-HH-MM-SS, the shipping "" or "-" if there is none.
 */
public class ItemAlert {
	private final String itemId;
	private final String headline;
	private final String itemTitle;
	private final String price;
	private final String shipping;
	private final String timeLeft;
	private boolean hidden = false;

	public ItemAlert(final String line) {
		final String[] fields = StringUtils.split(line, '|');
		this.itemId = fields[0];
		this.headline = fields[1];
		this.itemTitle = fields[2];
		this.price = fields[3];
		this.shipping = fields[4];
		this.timeLeft = fields[5];
	}

	public String getItemId() {
		return this.itemId;
	}

	public String getHeadline() {
		return this.headline;
	}

	public String getItemTitle() {
		return this.itemTitle;
	}

	public String getPrice() {
		return this.price;
	}

	public String getShipping() {
		return this.shipping;
	}

	/** The time left, DD-HH-MM-SS. */
	public String getTimeLeft() {
		return this.timeLeft;
	}

	public void hide() {
		this.hidden = true;
	}

	public boolean isHidden() {
		return this.hidden;
	}
}
