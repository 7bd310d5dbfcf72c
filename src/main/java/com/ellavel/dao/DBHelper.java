package com.ellavel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellavel.app.ShareApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The local database "citylife.db": the list-page cache (listinfo), local favourites
 * (listitemfa), read items (readitem) and second-level tabs (part_list). The schema and its seed
 * rows come from the string-array appconfig_sql.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper sInstance;

	private final Context mContext;

	private DBHelper(Context context) {
		super(context.getApplicationContext(), "citylife.db", null, 1);
		mContext = context.getApplicationContext();
	}

	/** The one helper of the app, made on first use from ShareApplication.share. */
	public static synchronized DBHelper getDBHelper() {
		if (sInstance == null || sInstance.mContext != ShareApplication.share) {
			sInstance = new DBHelper(ShareApplication.share);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		runStatements(db, mContext.getResources().getStringArray(com.ellavel.wb.R.array.appconfig_sql));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void runStatements(SQLiteDatabase db, String[] sqls) {
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	private SQLiteDatabase db() {
		return getWritableDatabase();
	}

	/** Number of rows of table matching whereClause (literal SQL; null for all rows). */
	public synchronized int counts(String table, String whereClause) {
		Cursor c = null;
		try {
			String sql = "SELECT COUNT(*) FROM " + table;
			if (whereClause != null && whereClause.trim().length() > 0) {
				sql += " WHERE " + whereClause;
			}
			c = db().rawQuery(sql, null);
			return c.moveToFirst() ? c.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Deletes the matching rows; returns how many went. */
	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		try {
			return db().delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Stores one listinfo row (a cached list page), replacing a row with the same key. */
	public synchronized void insert(String key, String json, String listtype) {
		ContentValues cv = new ContentValues();
		cv.put("listkey", key);
		cv.put("json", json);
		cv.put("listtype", listtype);
		db().insert("listinfo", null, cv);
	}

	/** Inserts the bean's public String fields as one row of table; a failed insert throws. */
	public synchronized void insertObject(Object bean, String table) throws Exception {
		ContentValues cv = new ContentValues();
		for (Field f : bean.getClass().getFields()) {
			cv.put(f.getName(), (String) f.get(bean));
		}
		db().insertOrThrow(table, null, cv);
	}

	/** The first matching row's value of column, or null. */
	public synchronized String select(String table, String column, String where, String[] args) {
		Cursor c = null;
		try {
			c = db().query(table, new String[] { column }, where, args, null, null, null, "1");
			return c.moveToFirst() ? c.getString(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Rows of table matching where (literal SQL, null for all), in insertion order, from offset,
	 * at most limit of them, each made into a cls by setting its public String fields from the
	 * columns of the same name.
	 */
	public synchronized <T> List<T> select(String table, Class<T> cls, String where, int offset, int limit)
			throws Exception {
		return select(table, cls, where, null, "rowid", offset, limit);
	}

	/** Like {@link #select(String, Class, String, int, int)} with where args and an order. */
	public synchronized <T> List<T> select(String table, Class<T> cls, String where, String[] args, String orderBy,
			int offset, int limit) throws Exception {
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db().query(table, null, where, args, null, null, orderBy, offset + "," + limit);
			String[] names = c.getColumnNames();
			while (c.moveToNext()) {
				T bean = cls.newInstance();
				for (int i = 0; i < names.length; i++) {
					Field f;
					try {
						f = cls.getField(names[i]);
					} catch (NoSuchFieldException e) {
						continue;
					}
					f.set(bean, c.getString(i));
				}
				result.add(bean);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/** Runs the SQL statements of items (the array app_sql_delete for "clear cache"). */
	public synchronized void deleteall(String[] items) {
		runStatements(db(), items);
	}
}
