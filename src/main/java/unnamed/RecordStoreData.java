/*
 * Persists a subclass's state as one record in the "GameData" record store. save writes the new
 * record and then deletes all others, while load passes the first enumerated record, if there is
 * one, to readState.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class RecordStoreData 
{
	private String storeName = "GameData";
	
	public RecordStoreData ()
	{
		
	}
	
	public void save() 
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			try 
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				writeState(baos);
				byte[] bytes = baos.toByteArray();
				// The new record is added before the old ones are deleted, so if adding it fails
				// the previous record is still there.
				int id = store.addRecord(bytes, 0, bytes.length);
				// Deletes every record except the one just added, leaving a single record.
				RecordEnumeration e = store.enumerateRecords(null, null, true);
				while (e.hasNextElement()) 
				{
					int thisId = e.nextRecordId();
					if (thisId != id) 
					{
						store.deleteRecord(thisId);
					}
				}
			}
			
			catch (Exception ex) 
			{
			}
			
			// The store is closed even when writing failed, because the inner catch absorbs the
			// error.
			store.closeRecordStore();
		}
		
		catch (RecordStoreException ex) 
		{
		}
	}

	public void load() 
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			// An empty store leaves the subclass's current values untouched.
			if (store.getNumRecords() == 0) 
			{
			} 
			else 
			{
				RecordEnumeration e = store.enumerateRecords(null, null, true);
				// Reads only the first enumerated record, which matches save keeping only one.
				if (e.hasNextElement()) 
				{
					int id = e.nextRecordId();
					ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(id));
					readState(bais);
				}
			}
			
			store.closeRecordStore();
		}
		
		catch (RecordStoreException ex) 
		{
		}
	}

	public abstract void writeState(OutputStream os);
	public abstract void readState(InputStream is);

}
