package com.ellavel.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.loadimage.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client side of the ads. The server is asked (action=ad, position=slot) on a worker thread; an
 * answer with an ad shows it, as a dialog (pop-up slots) or as a strip at the bottom of the screen
 * (fixed slots); no ad shows nothing. Tapping an ad opens its link.
 */
public class ClientShowAd {
	/** Base address of the ad images (ad_main + item.icon). */
	public static String ad_main = Urls.main;

	/** Asks for the pop-up ad of slot position and shows it in a dialog over act. */
	public void showAdPOP_UP(Activity act, int position, String extra) {
		show(act, position, true);
	}

	/** Asks for the fixed ad of slot position and shows it as a strip at the bottom of act. */
	public void showAdFIXED_Out(Activity act, int position, String extra) {
		show(act, position, false);
	}

	/** Opens the ad's link (absolute, or relative to the server) with ACTION_VIEW. */
	public static void dealClick(Context ctx, String link) {
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.toUrl(link))));
	}

	private static void show(final Activity act, final int position, final boolean popup) {
		new Thread() {
			@Override
			public void run() {
				final JSONObject ad = fetchAd(position);
				if (ad == null) {
					return;
				}
				Utils.h.post(new Runnable() {
					@Override
					public void run() {
						if (act.isFinishing()) {
							return;
						}
						if (popup) {
							showDialog(act, ad);
						} else {
							addStrip(act, ad);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The first ad of the server's answer for slot position, or null (no ad, or no answer).
	 * Reply: {"responseCode":0,"lists":[{"nid","title","des","icon","other"}]}.
	 */
	private static JSONObject fetchAd(int position) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "ad"));
			params.add(new BasicNameValuePair("position", String.valueOf(position)));
			JSONArray lists = new JSONObject(MySSLSocketFactory.getinfo(Urls.app_api, params))
					.optJSONArray("lists");
			return lists == null || lists.length() == 0 ? null : lists.getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void showDialog(final Activity act, JSONObject ad) {
		final String link = ad.optString("other", "");
		AlertDialog.Builder b = new AlertDialog.Builder(act).setTitle(ad.optString("title", "广告"))
				.setMessage(ad.optString("des", "")).setNegativeButton("关闭", null);
		if (link.length() > 0) {
			b.setPositiveButton("查看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dealClick(act, link);
				}
			});
		}
		b.show();
	}

	private static void addStrip(final Activity act, JSONObject ad) {
		final FrameLayout root = (FrameLayout) act.findViewById(android.R.id.content);
		final LinearLayout strip = new LinearLayout(act);
		strip.setBackgroundColor(Color.argb(0xcc, 0x33, 0x33, 0x33));
		strip.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(act);
		title.setTextColor(Color.WHITE);
		title.setPadding(16, 12, 16, 12);
		title.setText(ad.optString("title", "广告"));
		final String link = ad.optString("other", "");
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealClick(act, link);
			}
		});
		strip.addView(title, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView close = new TextView(act);
		close.setTextColor(Color.WHITE);
		close.setPadding(16, 12, 16, 12);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(strip);
			}
		});
		strip.addView(close);
		root.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
