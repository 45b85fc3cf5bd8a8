package de.ixmevo.objects;

import de.ixmevo.misc.StringUtils;

/**
 * An entry of a hot list: a getmerchlist.do line name|url|type|categoryId|count|rating|note.
 * Type 1: url is an item id, which opens the item. Type 2: url is a search query, and categoryId
 * its category id ("-" for none); count, rating and note go along to the search results.
 */
public class Merchant {
	private final String name;
	private final String url;
	private final int type;
	private final String categoryId;
	private final String count;
	private final String rating;
	private final String note;

	public Merchant(final String line) {
		final String[] fields = StringUtils.split(line, '|');
		this.name = fields[0];
		this.url = fields[1];
		this.type = Integer.parseInt(fields[2]);
		this.categoryId = fields[3];
		this.count = fields[4];
		this.rating = fields[5];
		this.note = fields[6];
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}

	public int getType() {
		return this.type;
	}

	public String getCategoryId() {
		return this.categoryId;
	}

	public String getCount() {
		return this.count;
	}

	public String getRating() {
		return this.rating;
	}

	public String getNote() {
		return this.note;
	}
}
