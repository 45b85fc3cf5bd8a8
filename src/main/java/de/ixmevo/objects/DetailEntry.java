package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import de.ixmevo.misc.StringUtils;

/**
 * The alerts booked for one item (AppState.alertBookings, record 12): outbid, end of auction, and
 * before the end of auction with its limit in minutes. Flags are 1 (booked) or 0. Owned: the user
 * bids on the item, so the outbid and end-of-auction alerts apply.
 */
public class DetailEntry {
	private String itemId = "";
	private int outbid = 0;
	private int eoa = 0;
	private int beoa = 0;
	private int beoaLimit = 0;
	private boolean owned = false;

	public DetailEntry() {
	}

	public DetailEntry(final String itemId, final int outbid, final int eoa, final int beoa,
			final int beoaLimit, final boolean owned) {
		this.itemId = itemId;
		this.outbid = outbid;
		this.eoa = eoa;
		this.beoa = beoa;
		this.beoaLimit = beoaLimit;
		this.owned = owned;
	}

	/** Parses a line of getmyebaystatus.do: id|outbid|eoa|beoa|beoaLimit|owned. */
	public DetailEntry(final String line) {
		final String[] fields = StringUtils.split(line, '|');
		this.itemId = fields[0];
		this.outbid = Integer.parseInt(fields[1]);
		this.eoa = Integer.parseInt(fields[2]);
		this.beoa = Integer.parseInt(fields[3]);
		this.beoaLimit = Integer.parseInt(fields[4]);
		this.owned = fields[5].equals("1"); //$NON-NLS-1$
	}

	public void read(final DataInputStream dis) throws IOException {
		this.itemId = dis.readUTF();
		this.outbid = dis.readByte();
		this.eoa = dis.readByte();
		this.beoa = dis.readByte();
		this.beoaLimit = dis.readInt();
		this.owned = dis.readBoolean();
	}

	public byte[] toBytes() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream os = new DataOutputStream(baos);
		os.writeUTF(this.itemId);
		os.writeByte(this.outbid);
		os.writeByte(this.eoa);
		os.writeByte(this.beoa);
		os.writeInt(this.beoaLimit);
		os.writeBoolean(this.owned);
		os.flush();
		return baos.toByteArray();
	}

	public boolean matchesId(final String id) {
		return this.itemId.equals(id);
	}

	public String getItemId() {
		return this.itemId;
	}

	public boolean isOwned() {
		return this.owned;
	}

	public int outbidFlag() {
		return this.outbid;
	}

	public int eoaFlag() {
		return this.eoa;
	}

	public int beoaFlag() {
		return this.beoa;
	}

	public int beoaLimit() {
		return this.beoaLimit;
	}
}
