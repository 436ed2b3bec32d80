/*
 * Keeps one set of String and long settings twice: in the app's private SharedPreferences and in a
 * FileStore file under a folder on external storage, so that either copy can restore the other.
 * The constructor reads the storage state, opens both sides and compares their "t2" stamps. It
 * then copies the whole of one side over the other, and stamps both sides with the current time
 * when neither was stamped before. putString/putLong buffer into one editor per side and commit()
 * writes both. getString prefers the preferences copy and falls back to the file.
 */
package com.ta.utdid2.core.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;

public final class MirroredPreferences
{
	private String						prefsName			= "";
	private String						dirName				= "";

	private boolean						c			= false;

	/**
	 * Set from the external storage state: mounted sets both flags, mounted read-only sets only
	 * readable, and any other state sets neither.
	 */
	private boolean						storageReadable	= false;
	private boolean						storageWritable	= false;

	private SharedPreferences			prefs;
	private FileStore		store;
	private SharedPreferences.Editor	prefsEditor;
	private FileStore.Editor			storeEditor;

	private Context						context;
	private FileStoreDirectory 	storeDirectory;

	/**
	 * Decides which side wins when commit() has to build the store late: true copies the file into
	 * preferences, false copies the other way and also lets commit() stamp "t".
	 */
	private boolean						storeLeads;

	public MirroredPreferences(Context context, String dirName, String prefsName)
	{
		this.prefs = null;
		this.store = null;
		this.prefsEditor = null;
		this.storeEditor = null;
		this.context = null;
		this.storeDirectory = null;

		this.c = false;
		// Stamps of the two sides; 0 means missing, since both getters default to 0.
		long prefsTime = 0L;
		long storeTime = 0L;
		this.storeLeads = true;

		this.prefsName = prefsName;
		this.dirName = dirName;
		this.context = context;

		if (context != null)
		{
			this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			prefsTime = this.prefs.getLong("t", 0L);
		}

		String state = Environment.getExternalStorageState();
		
		if (StringUtils.isEmpty(state))
        {
			this.storageWritable = false;
			this.storageReadable = false;
        }
        else
        {
        	if (state.equals(Environment.MEDIA_MOUNTED))
        	{
        		this.storageWritable = true;
        		this.storageReadable = true;
        	}
        	else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        	{
        		this.storageReadable = true;
        		this.storageWritable = false;
        	}
        	else
        	{
        		this.storageWritable = false;
        		this.storageReadable = false;
        	}
        		
        }

		// The file side is only opened when storage is available, there is a context and the
		// folder name is non-empty. Otherwise store stays null and every method works on
		// preferences alone.
		if (((this.storageReadable) || (this.storageWritable)) && (context != null)
				&& (!StringUtils.isEmpty(dirName)))
		{
			this.storeDirectory = openStoreDirectory(dirName);
			if (this.storeDirectory != null)
			{
				try
				{
					this.store = this.storeDirectory.open(prefsName);
					storeTime = this.store.getLong("t");
					// The "t2" stamps decide the copy direction, replacing the "t" values read
					// above.
					prefsTime = this.prefs.getLong("t2", 0L);
					storeTime = this.store.getLong("t2");
					// Example: preferences t2 = 100 and file t2 = 200 take this branch, copying
					// preferences over the file; 200 against 100 take the next one, copying the
					// file over preferences. A side stamped 0 is the one overwritten. Equal stamps
					// copy preferences over the file.
					if ((prefsTime < storeTime) && (prefsTime > 0L))
					{
						copyPrefsToStore(this.prefs, this.store);
						// Reopened so that this.store is a new instance read back from the file
						// just written.
						this.store = this.storeDirectory.open(prefsName);
					}
					else if ((prefsTime > storeTime) && (storeTime > 0L))
					{
						copyStoreToPrefs(this.store, this.prefs);
						// Fetched again after the copy committed, as is done after each write to
						// preferences.
						this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
					}
					else if ((prefsTime == 0L) && (storeTime > 0L))
					{
						copyStoreToPrefs(this.store, this.prefs);
						this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
					}
					else if ((storeTime == 0L) && (prefsTime > 0L))
					{
						copyPrefsToStore(this.prefs, this.store);
						this.store = this.storeDirectory.open(prefsName);
					}
					else if (prefsTime == storeTime)
					{
						copyPrefsToStore(this.prefs, this.store);
						this.store = this.storeDirectory.open(prefsName);
					}

				}
				catch (Exception ignored)
				{
				}

			}
		}

		// The inputs are the stamps as read before any copy. While storeLeads is true, only the
		// never-stamped case (both 0) writes here; with it false, any difference does. Both sides
		// get the same now, so the next construction finds them equal.
		if ((prefsTime != storeTime) || ((prefsTime == 0L) && (storeTime == 0L)))
		{
			long now = System.currentTimeMillis();
			if ((!this.storeLeads) || ((this.storeLeads) && (prefsTime == 0L) && (storeTime == 0L)))
			{
				if (this.prefs != null)
				{
					SharedPreferences.Editor prefsEditor = this.prefs.edit();
					prefsEditor.putLong("t2", now);
					prefsEditor.commit();
				}

				try
				{
					if (this.store != null)
					{
						FileStore.Editor storeEditor = this.store.edit();
						storeEditor.putLong("t2", now);
						storeEditor.commit();
					}
				}
				catch (Exception ignored)
				{
				}
			}
		}
	}

	/**
	 * Replaces the file's entries with the preferences' entries in one commit. The clear is
	 * applied before the puts, so keys missing from preferences vanish from the file. Only String,
	 * Integer, Long, Float and Boolean values are carried over; other types such as string sets
	 * are dropped.
	 */
	private static void copyPrefsToStore(SharedPreferences prefs, FileStore store)
	{
		if ((prefs != null) && (store != null))
		{
			FileStore.Editor storeEditor = store.edit();
			storeEditor.clear();

			Object value;
			String key;
			for (Iterator iterator = prefs.getAll().entrySet().iterator(); iterator
					.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				key = (String) entry.getKey();
				value = entry.getValue();

				if (value instanceof String)
				{
					storeEditor.putString(key, (String) value);
				}
				if (value instanceof Integer)
				{
					storeEditor.putInt(key, ((Integer) value).intValue());
				}
				if (value instanceof Long)
				{
					storeEditor.putLong(key, ((Long) value).longValue());
				}
				if (value instanceof Float)
				{
					storeEditor.putFloat(key, ((Float) value).floatValue());
				}
				if (value instanceof Boolean)
				{
					storeEditor.putBoolean(key, ((Boolean) value).booleanValue());
				}
			}
			storeEditor.commit();
		}
	}

	/**
	 * Mirror of copyPrefsToStore: the preferences are cleared and refilled from a snapshot of the
	 * file's map, all in one commit.
	 */
	private static void copyStoreToPrefs(FileStore store, SharedPreferences prefs)
	{
		if ((store != null) && (prefs != null))
		{
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null)
			{
				prefsEditor.clear();

				Object value;
				String key;
				for (Iterator iterator = store.getAll().entrySet().iterator(); iterator
						.hasNext();)
				{
					Map.Entry entry = (Map.Entry) iterator.next();
					key = (String) entry.getKey();
					value = entry.getValue();

					if (value instanceof String)
					{
						prefsEditor.putString(key, (String) value);
					}
					if (value instanceof Integer)
					{
						prefsEditor.putInt(key, ((Integer) value).intValue());
					}
					if (value instanceof Long)
					{
						prefsEditor.putLong(key, ((Long) value).longValue());
					}
					if (value instanceof Float)
					{
						prefsEditor.putFloat(key, ((Float) value).floatValue());
					}
					if (value instanceof Boolean)
					{
						prefsEditor.putBoolean(key, ((Boolean) value).booleanValue());
					}
				}
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Builds the folder at external storage root + separator + dirName, creating missing parents.
	 * The result is also kept in storeDirectory, which commit() reopens the store from.
	 */
	private FileStoreDirectory openStoreDirectory(String dirName)
	{
		FileStoreDirectory dir = null;
		java.io.File file = Environment.getExternalStorageDirectory();
		if (file != null)
		{
			file = new java.io.File(String.format("%s%s%s", new Object[]
			{ file.getAbsolutePath(), java.io.File.separator, dirName }));
			if (!file.exists())
				file.mkdirs();
		}
		else
		{
			file = null;
		}
		if (file != null)
		{
			this.storeDirectory = new FileStoreDirectory(file.getAbsolutePath());
			dir = this.storeDirectory;
		}

		return dir;
	}

	/**
	 * Returns whether the store file exists. When it does not, this runs a full commit() so both
	 * sides get written. Without a store it returns false and commits nothing.
	 */
	private boolean ensureStoreWritten()
	{
		boolean storeCommitResult = false;
		if (this.store != null)
		{
			storeCommitResult = this.store.exists();
			if (!storeCommitResult)
			{
				// the external store was not written, run a full commit
				commit();
			}
		}

		return storeCommitResult;
	}

	/**
	 * Editors are created lazily and kept across commits, so puts made between two commits
	 * accumulate. The file editor only exists when storage was writable at construction.
	 */
	private void prepareEditors()
	{
		if (this.prefsEditor == null)
		{
			if (this.prefs != null)
			{
				this.prefsEditor = this.prefs.edit();
			}
		}

		if ((this.storageWritable) && (this.storeEditor == null) && (this.store != null))
		{
			this.storeEditor = this.store.edit();
		}

		ensureStoreWritten();
	}

	/**
	 * A missing or empty preferences value falls through to the file; when neither side holds the
	 * key, the result is "".
	 */
	public final String getString(String key)
	{
		String str = "";
		ensureStoreWritten();

		if (this.prefs != null)
		{
			str = this.prefs.getString(key, "");
			if (!StringUtils.isEmpty(str))
				return str;

		}

		if (this.store != null)
		{
			str = this.store.getString(key, "");
		}

		return str;
	}

	public final void putLong(String key, long value)
	{
		// "t" is refused so callers cannot overwrite the stamp commit() keeps; an empty key is
		// ignored too.
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;

		prepareEditors();
		// Each side is written only if its editor exists; nothing reaches storage until commit().
		if (this.prefsEditor != null)
		{
			this.prefsEditor.putLong(key, value);
		}

		if (this.storeEditor != null)
		{
			this.storeEditor.putLong(key, value);
		}
	}

	public final void putString(String key, String value)
	{
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;

		prepareEditors();
		if (this.prefsEditor != null)
		{
			this.prefsEditor.putString(key, value);
		}

		if (this.storeEditor != null)
		{
			this.storeEditor.putString(key, value);
		}
	}

	public final boolean commit()
	{
		long now = System.currentTimeMillis();
		// Turns false when either side's commit reports failure; it stays true when there was
		// nothing to write.
		boolean result = true;
		if (this.prefsEditor != null)
		{
			if ((!this.storeLeads) && (this.prefs != null))
			{
				this.prefsEditor.putLong("t", now);
			}

			if (!this.prefsEditor.commit())
			{
				result = false;
			}

		}

		// Fetched again after the write, matching the constructor.
		if ((this.prefs != null) && (this.context != null))
		{
			this.prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		}

		String state = Environment.getExternalStorageState();
		if (!StringUtils.isEmpty(state))
        {
        	if (state.equals(Environment.MEDIA_MOUNTED))
            {
                // Storage may have become mounted after construction. In that case the file is
                // opened here and one side is copied over the other as storeLeads says. A new,
                // empty file editor is then made for later puts.
                if (this.store == null)
                {
                    FileStoreDirectory dir = this.openStoreDirectory(this.dirName);
                    if ((dir) != null)
                    {
                    	this.store = dir.open(this.prefsName);
                    	if (!this.storeLeads)
                        {
                            copyPrefsToStore(this.prefs, this.store);
                        }
                        else
                        {
                        	copyStoreToPrefs(this.store, this.prefs);
                        }

                    	this.storeEditor = this.store.edit();
                    }
                }
                else if ((this.storeEditor != null) && (!this.storeEditor.commit()))
                {
                    result = false;
                }

            }

        	// After the file write, the store is reopened from storeDirectory so its in-memory map
        	// matches the file.
        	if (state.equals(Environment.MEDIA_MOUNTED) || 
                    ((state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && (this.store != null)))
                {
                    try
                    {
                        if (this.storeDirectory != null)
                            this.store = this.storeDirectory.open(this.prefsName);
                    }
                    catch (Exception e)
                    {
                    }
                }
            
        }
        
		return result;
	}

}
