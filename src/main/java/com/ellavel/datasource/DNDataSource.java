package com.ellavel.datasource;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Where list data comes from: the server, the listinfo cache, or the local favourites. */
public class DNDataSource {

	private DNDataSource() {
	}

	/** POSTs the pairs to url and returns the body. */
	public static String list_FromNET(String url, List<? extends NameValuePair> params) throws Exception {
		return MySSLSocketFactory.getinfo(url, params);
	}

	/**
	 * One page of a list from the server: POSTs pageNo=page and pageNum=count to url (which may
	 * already carry a query). page is the server's page number, starting at 1.
	 */
	public static String list_FromNET(String url, String oldtype, int page, int count, String parttype,
			boolean isfirst) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
		params.add(new BasicNameValuePair("pageNum", String.valueOf(count)));
		return MySSLSocketFactory.getinfo(url, params);
	}

	/** The city-life lists' paged request; the same wire form as the paged list_FromNET. */
	public static String CityLife_list_FromNET(String url, String oldtype, int page, int count, String parttype,
			boolean isfirst) throws Exception {
		return list_FromNET(url, oldtype, page, count, parttype, isfirst);
	}

	/** The cached JSON of page `page` of list `type` (listinfo key type + page), or null. */
	public static String list_FromDB(String type, int page, int count, String parttype) throws Exception {
		return DBHelper.getDBHelper().select("listinfo", "json", "listkey=?", new String[] { type + page });
	}

	/**
	 * Page `page` (0-based) of the local favourites whose show_type is `type`, newest first, as a
	 * Data of Listitems.
	 */
	@SuppressWarnings("unchecked")
	public static Data list_Fav(String type, int page, int count) throws Exception {
		Data data = new Data();
		data.list.addAll(DBHelper.getDBHelper().select("listitemfa", Listitem.class, "show_type=?",
				new String[] { type }, "rowid DESC", page * count, count));
		return data;
	}

	/** Sets column to value in the row of table whose n_mark is n_mark, adding the row when missing. */
	public static void updateRead(String table, String n_mark, String column, String value) {
		DBHelper helper = DBHelper.getDBHelper();
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(column, value);
			if (db.update(table, cv, "n_mark=?", new String[] { n_mark }) == 0) {
				cv.put("n_mark", n_mark);
				db.insert(table, null, cv);
			}
		}
	}
}
