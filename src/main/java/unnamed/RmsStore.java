/*
 * Keeps one byte array as record 1 of a named MIDP record store, opening and closing the store
 * around each access. Read and write failures come back as false, null or 0 rather than
 * exceptions; only the copy constructor throws. Stores sharing a name prefix can be deleted
 * together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A resource to store a record in the record store
 */
public class RmsStore implements Resource {
	/**
	 * Store name; the two-argument constructor caps it at 32 characters, the one-argument one
	 * keeps the key as given.
	 */
	private String recordName;

	public RmsStore(String key) {
		recordName = key;
	}

	/** The store "directory/name", cut to the 32 characters a record store name may have. */
	public RmsStore(String directory, String name) {
		this((directory == null ? "" : directory) + "/" + name);
		if (recordName.length() > 32)
			recordName = recordName.substring(0, 32);
	}

	/** A copy of the source's record in the store "directory/name". */
	public RmsStore(RmsStore source, String directory, String name) {
		this(directory, name);
		// A failed save aborts construction with an exception instead of returning an empty copy.
		if (!save(source.getBytes()))
			throw new IllegalStateException("Copy failure for " + recordName);
	}

	/** Deletes every record store whose name starts with the prefix. */
	public static boolean deleteWithPrefix(String prefix) {
		try {
			// The list may be null when no stores exist, hence the null check; any store exception
			// stops the loop and returns false, keeping earlier deletions.
			final String[] records = RecordStore.listRecordStores();
			for (int i = 0; records != null && i < records.length; i++) {
				if (records[i].startsWith(prefix))
					RecordStore.deleteRecordStore(records[i]);
			}
			return true;
		} catch (RecordStoreException e) {
			return false;
		}
	}
	/*Inherited doc*/
	@Override
	public boolean writeData(byte[] data, boolean append) {
		// append is ignored: every write replaces the whole record.
		return save(data);
	}
	/*Inherited doc*/
	@Override
	public boolean save(byte[] data) {
		RecordStore recordStore = null;
		boolean result = false;
		try {
			recordStore = RecordStore.openRecordStore(recordName, true);
			// The first save adds record 1 to the empty store; later saves overwrite it, so this
			// class keeps a single record.
			if (recordStore.getNumRecords() == 0){
				if (recordStore.addRecord(data, 0, data.length) == 1) {
				}
			} else {
				recordStore.setRecord(1, data, 0, data.length);
			}
			result = true;
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreNotFoundException e)  {
		} catch (RecordStoreException e) {
		} finally{
			// Closing in finally releases the store even when a write failed; close errors are
			// dropped and the result stands.
			try {
				if(recordStore != null){
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
		return result;
	}
	/*Inherited doc*/
	@Override
	public byte[] getBytes() {
		RecordStore recordStore = null;
		byte[] bytes = null;
		try {
			// The true flag creates an empty store for an unknown name, so a read can leave a new
			// store behind.
			recordStore = RecordStore.openRecordStore(recordName, true);
			if(recordStore.getNumRecords() > 0){
				bytes = recordStore.getRecord(1);
			}
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}finally{
			try {
				if(recordStore != null){
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
		return bytes;
	}
	/*Inherited doc*/
	@Override
	public boolean delete() {
		boolean result = false;
		try {
			RecordStore.deleteRecordStore(recordName);
			result = true;
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}
		return result;
	}
	/*Inherited doc*/
	@Override
	public long getLength() {
		RecordStore recordStore = null;
		// Stays 0 for an empty store and on error alike.
		int size = 0;
		try {
			recordStore = RecordStore.openRecordStore(recordName, true);
			if(recordStore.getNumRecords() > 0) {
				size = recordStore.getRecordSize(1);
			}
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}finally{
			try {
				if(recordStore != null){
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
		return size;
	}
	/*Inherited doc*/
	@Override
	public InputStream openStream() {
		final byte[] bytes = this.getBytes();
		// A missing record gives an empty stream, not null.
		return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
	}

}
