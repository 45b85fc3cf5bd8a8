package de.ixmevo.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The client's record store "Ebay-J2ME-Client", its records keyed by a byte id (1 user name, 3 hot
 * items, 4/5/13/14 My eBay lists, 7 settings, 8 session id, 9 poll seconds, 10 keywords, 11 update
 * choice, 12 booked alerts, 16 My eBay counts and bookmarks). MIDP numbers records itself, so each
 * record holds its key in its first byte, then the bytes that the caller wrote.
 */
public class ServerSession {

    private static final String STORE_NAME = "Ebay-J2ME-Client";

    private RecordStore store = null;

    /** @param create false: fail with RecordStoreNotFoundException if the store does not exist */
    public void open(boolean create) throws RecordStoreException {
        store = RecordStore.openRecordStore(STORE_NAME, create);
    }

    public void close() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            store = null;
        }
    }

    /** Deletes every record. */
    public void reset() throws RecordStoreException {
        int[] ids = new int[store.getNumRecords()];
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            for (int i = 0; i < ids.length && records.hasNextElement(); i++) {
                ids[i] = records.nextRecordId();
            }
        } finally {
            records.destroy();
        }
        for (int i = 0; i < ids.length; i++) {
            store.deleteRecord(ids[i]);
        }
    }

    /** The bytes stored under the key, or null if there are none. */
    public DataInputStream readStream(byte key) throws RecordStoreException {
        int id = find(key);
        if (id == -1) {
            return null;
        }
        byte[] record = store.getRecord(id);
        if (record == null || record.length < 2) {
            return null;
        }
        return new DataInputStream(new ByteArrayInputStream(record, 1, record.length - 1));
    }

    public DataInputStream read(byte key) throws RecordStoreException {
        return readStream(key);
    }

    /** A stream for the bytes of a record, to be stored with write. */
    public ByteArrayOutputStream openOutput(byte key) {
        return new ByteArrayOutputStream();
    }

    /** A stream for a counted record: it starts with the element count as one byte, which its readers read first. */
    public ByteArrayOutputStream openCountedOutput(int count, byte key) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(count);
        return output;
    }

    public ByteArrayOutputStream openWriter(int count, byte key) {
        return openCountedOutput(count, key);
    }

    /** Stores the bytes under the key, in place of those stored before. */
    public void write(byte[] data, byte key) throws RecordStoreException {
        byte[] record = new byte[data.length + 1];
        record[0] = key;
        System.arraycopy(data, 0, record, 1, data.length);
        int id = find(key);
        if (id == -1) {
            store.addRecord(record, 0, record.length);
        } else {
            store.setRecord(id, record, 0, record.length);
        }
    }

    /** Deletes the record under the key, if there is one. */
    public void delete(byte key) throws RecordStoreException {
        int id = find(key);
        if (id != -1) {
            store.deleteRecord(id);
        }
    }

    public long getUsedSize() throws RecordStoreException {
        return store.getSize();
    }

    public long getAvailableSize() throws RecordStoreException {
        return store.getSizeAvailable();
    }

    /** The record id under the key, or -1. */
    private int find(byte key) throws RecordStoreException {
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                byte[] record = store.getRecord(id);
                if (record != null && record[0] == key) {
                    return id;
                }
            }
            return -1;
        } finally {
            records.destroy();
        }
    }
}
