package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A resource to store a record in the record store.<br>
 * When a {@link Resource} is passed on instantiation, 
 * this resource attempts to merge data coming from the received {@link Resource}.
 */
public class MergeableRmsStore implements Resource {
	private String recordName;
	/**
	 * Creates a resource to store data in the record store, identified as "directory" +"/"+ "name"<br>
	 * Upon instantiation tries to merge data from the passed {@link Resource}.
	 * @param receivedResource the received {@link Resource}
	 * @param directory the record store directory, may be null
	 * @param name the name of the record store
	 * @throws IllegalStateException when data from the received {@link Resource} could not be merged
	 */
	public MergeableRmsStore(Resource receivedResource, String directory, String name) {
		this(directory, name);
		if(!mergeFrom(receivedResource))
			throw new IllegalStateException("Merge failure for "+recordName);
	}

	/**
	 * Creates a resource to store data in the record store, identified as "directory" +"/"+ "name"
	 * @param directory the record store directory, may be null
	 * @param name the name of the record store
	 */
	public MergeableRmsStore(String directory, String name) {
		if (directory == null) {
			directory = "";
		}
		final String key = directory + "/" + name;
		recordName = truncateName(key);
	}
	/**
	 * Truncates a record store name using a fixed length
	 * @param key the name of the record store
	 * @return the (eventually) truncated record store name, possibly unchanged
	 */
	private String truncateName (String key) {
		if(key.length() >32) {
			key = key.substring(0,32);
		}
		return key;
	}
	/*Inherited doc*/
	@Override
	public boolean writeData(byte[] data, boolean append) {
		return save(data);
	}
	/*Inherited doc*/
	@Override
	public boolean save(byte[] data) {
		RecordStore recordStore = null;
		boolean result = false;
		try {
			recordStore = RecordStore.openRecordStore(recordName, true);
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
		} catch (IllegalArgumentException e) {
		}finally{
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
	/**
	 * @return true in case the record was deleted succesfully 
	 */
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
	/**
	 * Deletes all the record stores starting with the passed directory
	 * @param directory the directory containing all the record stores to delete
	 * @return true in case the record were deleted succesfully 
	 */
	public static boolean deleteWithPrefix(String directory) {
		boolean result = false;
		try {
			final String[] records = RecordStore.listRecordStores();
			for(int i = 0; records != null && i < records.length; i++) {
				if(records[i] !=null && records[i].startsWith(directory)) {
					RecordStore.deleteRecordStore(records[i]);
				}
			}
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
		return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
	}

	/**
	 * Attempt to merge with the given {@link Resource}.
	 * @param receivedResource the passed {@link Resource}
	 * @return false if the merge could not succeed, true otherwise
	 */
	private boolean mergeFrom(Resource receivedResource) {
		return save(receivedResource.getBytes());
	}
}
