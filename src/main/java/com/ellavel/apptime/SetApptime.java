package com.ellavel.apptime;

import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reading-time statistics for one item. Creating it keeps the item's kind and source; up_end_time
 * records the reading time up to a pause ("1") or the close ("0"). Each record is posted to the
 * server (action=apptime) on a worker thread; a failed post is dropped.
 */
public class SetApptime {
	private final String mKind;
	private final String mSource;

	/**
	 * @param start  when reading began
	 * @param kind   what is read, e.g. "article"
	 * @param id     the item's id
	 * @param source where its content came from: "net" or "cache"
	 */
	public SetApptime(Date start, String kind, String id, String source) {
		mKind = kind;
		mSource = source;
	}

	/** Records reading from start to end; flag "1" = paused, "0" = closed. */
	public void up_end_time(Date start, Date end, String id, String flag) {
		post(start, end, flag, id);
	}

	private void post(final Date start, final Date end, final String flag, final String id) {
		new Thread() {
			@Override
			public void run() {
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "apptime"));
					params.add(new BasicNameValuePair("type", mKind));
					params.add(new BasicNameValuePair("id", id));
					params.add(new BasicNameValuePair("source", mSource));
					params.add(new BasicNameValuePair("flag", flag));
					params.add(new BasicNameValuePair("start", f.format(start)));
					params.add(new BasicNameValuePair("end", f.format(end)));
					long seconds = (end.getTime() - start.getTime()) / 1000;
					params.add(new BasicNameValuePair("seconds", String.valueOf(seconds)));
					MySSLSocketFactory.getinfo(Urls.app_api, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
