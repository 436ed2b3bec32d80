/*
 * Keeps cached HTTP JSON responses in the SQLite table json_cache. Each row holds one key, its
 * JSON text and an expiry time in milliseconds. The public read and write methods synchronize on
 * DB_LOCK and log exceptions instead of throwing, so callers get nothing back on failure. A
 * version change drops the table and recreates it, which throws away every cached row.
 */
package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivezo.log.Log;

import java.io.Closeable;

/**
 * 缓存数据库的帮助类，作用是初始化数据库，用于保存应用中的http数据请求缓存的json串。
 *
 */
public class RequestCacheHelper extends SQLiteOpenHelper {

	public static final String NO_RECORD = "no_record";

	private static final String LOG_TAG = "cache.RequestCacheHelper";

	/** 数据库锁  */
	private static final String DB_LOCK = "db_lock";

	/**
	 * Uses database file name "db_json" and the default cursor factory.
	 */
	public RequestCacheHelper(Context context, int version) {
		this(context, "db_json", null, version);
	}

	public RequestCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 创建一个缓存数据表
	 */
	private void createTable(SQLiteDatabase db) {
		Log.i(LOG_TAG, "exec create Table SQL");
		StringBuilder sql = new StringBuilder();
		// url_key is the primary key, so each key has at most one row; insertCacheData's replace
		// mode relies on this.
		sql.append("CREATE TABLE IF NOT EXISTS json_cache(")
		.append("url_key TEXT NOT NULL PRIMARY KEY, ")
		.append("data TEXT, ")
		.append("expire_time INTEGER)");
		db.execSQL(sql.toString());
	}

	private void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS json_cache");
	}

	/**
	 * 用于清除过期的数据
	 *
	 */
	public void clearExpiredCacheData() {
		// Deletes rows whose expire_time is before the current time in milliseconds.
		synchronized (DB_LOCK) {
			try {
				getWritableDatabase().delete("json_cache", "expire_time<?", new String[] { System.currentTimeMillis() + "" });
			} catch (Exception e) {
				Log.e(LOG_TAG, "clearExpiredCacheData catched exception: "+ e.getMessage());
			}
		}
	}

	/**
	 * 关闭数据库
	 * 
	 * @param db
	 */
	protected final synchronized void close(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "close db catched exception: " + e.getMessage());
		}
	}

	/**
	 * Returns true only when c is non-null and closing it did not throw; null gives false.
	 */
	protected final synchronized boolean close(Closeable c) {
		if (c != null) {
			try {
				c.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 插入一条缓存数据，已存在时替换
	 * 
	 * @param urlkey
	 * @param data
	 * @param expire
	 */
	public void insertCacheData(String urlkey, String data, long expire) {
		synchronized (DB_LOCK) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("url_key", urlkey);
				values.put("data", data);
				values.put("expire_time", expire);
				// CONFLICT_REPLACE swaps out the existing row for the same url_key instead of
				// failing.
				db.insertWithOnConflict("json_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				Log.e(LOG_TAG, "insertCacheData catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 第一次创建数据库的时候 回调函数，创建缓存表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops all cached data and recreates the empty table.
		Log.i(LOG_TAG, "onUpgrade database.");
		dropTable(db);
		onCreate(db);
	}

	/**
	 * 查询缓存数据，当有缓存数据的时候，则取缓存数据即可<br>
	 * <ul>
	 * 	<li>{@code null} 没有该缓存数据，或查询出错。</li>
	 *  <li>{@link CacheData} 存有该缓存数据，有可能已经过期。外部通过{@code expiredTime} 来判断是否已经过期。</li>
	 * </ul>
	 * 
	 * @param urlkey 请求的json对应的唯一key
	 * @return
	 */
	public CacheData queryCacheData(String urlkey) {
		synchronized (DB_LOCK) {
			Cursor c = null;
			try {
				c = getReadableDatabase().query("json_cache", null, "url_key=?", new String[] { urlkey }, null,
						null, null);
				// At most one row can match, because url_key is the primary key.
				if (c != null && c.moveToFirst()) {
					CacheData d = new CacheData();
					d.key = urlkey;
					d.data = c.getString(c.getColumnIndex("data"));
					// The row is returned even if already expired; the caller compares expiredTime
					// with the current time.
					d.expiredTime = c.getLong(c.getColumnIndex("expire_time"));

					return d;
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "queryCacheData catched exception: " + e.getMessage());
			} finally {
				// The cursor is closed on every path, including when a row is returned.
				close(c);
			}
			// Reached when no row matches or the query threw.
			return null;
		}
	}

	/**
	 * 重置数据库，删除并重建缓存表
	 */
	public void reset() {
		synchronized (DB_LOCK) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + "json_cache");
				dropTable(db);
				// Leaves an empty table with the same schema.
				onCreate(db);
			} catch (Exception e) {
				Log.e(LOG_TAG, "reset catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 更新json数据及其过期时间
	 * 
	 * @param urlkey
	 * @param data
	 * @param expire
	 */
	public void updateCacheData(String urlkey, String data, long expire) {
		synchronized (DB_LOCK) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("url_key", urlkey);
				values.put("data", data);
				values.put("expire_time", expire);
				// Only changes an existing row; when urlkey has no row, nothing is inserted.
				db.update("json_cache", values, "url_key=?", new String[] { urlkey });
			} catch (Exception e) {
				Log.e(LOG_TAG, "updateCacheData catched exception: " + e.getMessage());
			}
		}
	}

}
