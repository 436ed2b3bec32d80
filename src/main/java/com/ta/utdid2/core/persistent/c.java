package com.ta.utdid2.core.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;

public final class c
{
	private String						a			= "";
	private String						b				= "";

	private boolean						c			= false;

	private boolean						d	= false;
	private boolean						e	= false;

	private SharedPreferences			f_3;
	private FileStore		g;
	private SharedPreferences.Editor	h;
	private FileStore.Editor			i;

	private Context						j;
	private FileStoreDirectory 	k;

	private boolean						l;

	public c(Context context, String dirName, String prefsName)
	{
		this.f_3 = null;
		this.g = null;
		this.h = null;
		this.i = null;
		this.j = null;
		this.k = null;

		this.c = false;
		long prefsTime = 0L;
		long storeTime = 0L;
		this.l = true;

		this.a = prefsName;
		this.b = dirName;
		this.j = context;

		if (context != null)
		{
			this.f_3 = context.getSharedPreferences(prefsName, 0);
			prefsTime = this.f_3.getLong("t", 0L);
		}

		String state = Environment.getExternalStorageState();
		
		if (StringUtils.isEmpty(state))
        {
			this.e = false;
			this.d = false;
        }
        else
        {
        	if (state.equals(Environment.MEDIA_MOUNTED))
        	{
        		this.e = true;
        		this.d = true;
        	}
        	else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        	{
        		this.d = true;
        		this.e = false;
        	}
        	else
        	{
        		this.e = false;
        		this.d = false;
        	}
        		
        }

		if (((this.d) || (this.e)) && (context != null)
				&& (!StringUtils.isEmpty(dirName)))
		{
			this.k = b(dirName);
			if (this.k != null)
			{
				try
				{
					this.g = this.k.open(prefsName);
					storeTime = this.g.getLong("t");
					prefsTime = this.f_3.getLong("t2", 0L);
					storeTime = this.g.getLong("t2");
					if ((prefsTime < storeTime) && (prefsTime > 0L))
					{
						a(this.f_3, this.g);
						this.g = this.k.open(prefsName);
					}
					else if ((prefsTime > storeTime) && (storeTime > 0L))
					{
						a(this.g, this.f_3);
						this.f_3 = context.getSharedPreferences(prefsName, 0);
					}
					else if ((prefsTime == 0L) && (storeTime > 0L))
					{
						a(this.g, this.f_3);
						this.f_3 = context.getSharedPreferences(prefsName, 0);
					}
					else if ((storeTime == 0L) && (prefsTime > 0L))
					{
						a(this.f_3, this.g);
						this.g = this.k.open(prefsName);
					}
					else if (prefsTime == storeTime)
					{
						a(this.f_3, this.g);
						this.g = this.k.open(prefsName);
					}

				}
				catch (Exception ignored)
				{
				}

			}
		}

		if ((prefsTime != storeTime) || ((prefsTime == 0L) && (storeTime == 0L)))
		{
			long now = System.currentTimeMillis();
			if ((!this.l) || ((this.l) && (prefsTime == 0L) && (storeTime == 0L)))
			{
				if (this.f_3 != null)
				{
					SharedPreferences.Editor prefsEditor = this.f_3.edit();
					prefsEditor.putLong("t2", now);
					prefsEditor.commit();
				}

				try
				{
					if (this.g != null)
					{
						FileStore.Editor storeEditor = this.g.edit();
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

	private static void a(SharedPreferences prefs, FileStore store)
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

	private static void a(FileStore store, SharedPreferences prefs)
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

	private FileStoreDirectory b(String dirName)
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
			this.k = new FileStoreDirectory(file.getAbsolutePath());
			dir = this.k;
		}

		return dir;
	}

	private boolean b()
	{
		boolean storeCommitResult = false;
		if (this.g != null)
		{
			storeCommitResult = this.g.exists();
			if (!storeCommitResult)
			{
				// the external store was not written, run a full commit
				a();
			}
		}

		return storeCommitResult;
	}

	private void c()
	{
		if (this.h == null)
		{
			if (this.f_3 != null)
			{
				this.h = this.f_3.edit();
			}
		}

		if ((this.e) && (this.i == null) && (this.g != null))
		{
			this.i = this.g.edit();
		}

		b();
	}

	public final String a(String key)
	{
		String str = "";
		b();

		if (this.f_3 != null)
		{
			str = this.f_3.getString(key, "");
			if (!StringUtils.isEmpty(str))
				return str;

		}

		if (this.g != null)
		{
			str = this.g.getString(key, "");
		}

		return str;
	}

	public final void a(String key, long value)
	{
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;

		c();
		if (this.h != null)
		{
			this.h.putLong(key, value);
		}

		if (this.i != null)
		{
			this.i.putLong(key, value);
		}
	}

	public final void a(String key, String value)
	{
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;

		c();
		if (this.h != null)
		{
			this.h.putString(key, value);
		}

		if (this.i != null)
		{
			this.i.putString(key, value);
		}
	}

	public final boolean a()
	{
		long now = System.currentTimeMillis();
		boolean result = true;
		if (this.h != null)
		{
			if ((!this.l) && (this.f_3 != null))
			{
				this.h.putLong("t", now);
			}

			if (!this.h.commit())
			{
				result = false;
			}

		}

		if ((this.f_3 != null) && (this.j != null))
		{
			this.f_3 = this.j.getSharedPreferences(this.a, 0);
		}

		String state = Environment.getExternalStorageState();
		if (!StringUtils.isEmpty(state))
        {
        	if (state.equals(Environment.MEDIA_MOUNTED))
            {
                if (this.g == null)
                {
                    FileStoreDirectory dir = this.b(this.b);
                    if ((dir) != null)
                    {
                    	this.g = dir.open(this.a);
                    	if (!this.l)
                        {
                            a(this.f_3, this.g);
                        }
                        else
                        {
                        	a(this.g, this.f_3);
                        }

                    	this.i = this.g.edit();
                    }
                }
                else if ((this.i != null) && (!this.i.commit()))
                {
                    result = false;
                }

            }

        	if (state.equals(Environment.MEDIA_MOUNTED) || 
                    ((state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && (this.g != null)))
                {
                    try
                    {
                        if (this.k != null)
                            this.g = this.k.open(this.a);
                    }
                    catch (Exception e)
                    {
                    }
                }
            
        }
        
		return result;
	}

}
