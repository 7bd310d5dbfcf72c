package com.ellavel.baseui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the article screens: the current item, its share state (short URL, share picture), the
 * WeChat API with its handler, and e-mail sharing.
 */
public abstract class BaseArticleActivity extends BaseActivity {
	public static final int WEIXIN_ONE = 0;
	public static final int WEIXIN_QUAN = 1;

	/** The article's short URL; "" until it is known. */
	protected String shorturl = "";
	/** The article's share picture, may be null. */
	protected String picurl;
	protected IWXAPI api;
	/** 0 = WeChat chat, 1 = WeChat timeline. */
	protected int weixin_type = WEIXIN_ONE;
	protected Listitem mCurrentItem;
	/** Per page (key = page position) the in-article pages visited, for the back button. */
	public Map<String, List<String>> o_items = new HashMap<String, List<String>>();

	/**
	 * 1001: thumbnail ready (obj = Bitmap or null), build and send the WeChat request;
	 * 10014: short URL ready (obj = URL), then share; 10002: failure (obj = text).
	 */
	protected Handler wxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Listitem item = mCurrentItem;
			if (msg.what == 1001) {
				if (item == null) {
					return;
				}
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shorturl != null && shorturl.trim().length() > 0 ? shorturl
						.trim() : Urls.app_api + "?action=article&id=" + item.nid;
				WXMediaMessage wxmsg = new WXMediaMessage(webpage);
				wxmsg.title = item.title;
				wxmsg.description = item.des;
				if (msg.obj != null) {
					wxmsg.setThumbImage((Bitmap) msg.obj);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = wxmsg;
				req.scene = weixin_type == WEIXIN_QUAN ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} else if (msg.what == 10014) {
				shorturl = String.valueOf(msg.obj);
				if (item != null && DBHelper.getDBHelper().counts("readitem",
						"n_mark=" + android.database.DatabaseUtils.sqlEscapeString(String
								.valueOf(item.n_mark))) > 0) {
					DNDataSource.updateRead("readitem", item.n_mark, "shorturl", shorturl);
				}
				sendToWeixin();
			} else if (msg.what == 10002) {
				Utils.showToast(msg.obj != null ? msg.obj.toString() : "资源获取失败！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appId = getString(com.ellavel.wb.R.string.wx_app_id);
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.registerApp(appId);
	}

	public Listitem getCurrentItem() {
		return mCurrentItem;
	}

	/** Used by the article page to make its item current. */
	public void setCurrentItem(Listitem item) {
		mCurrentItem = item;
	}

	/**
	 * Shares the current item to WeChat: fetches a thumbnail on a worker thread, then wxHandler
	 * (1001) sends the request.
	 */
	public void sendToWeixin() {
		final Listitem item = mCurrentItem;
		if (item == null) {
			Utils.showToast("正在加载数据、请稍后");
			return;
		}
		final String image = picurl != null && picurl.length() > 0 ? picurl
				: (item.icon == null ? null : item.icon.split(",")[0]);
		new Thread() {
			@Override
			public void run() {
				Bitmap bm = loadThumb(BaseArticleActivity.this, image);
				wxHandler.sendMessage(wxHandler.obtainMessage(1001, bm));
			}
		}.start();
	}

	/** Opens the mail (send) chooser with the title as subject and the links as text. */
	public void shareEmail(String shorturl, String picurl, String title) {
		sendEmail(this, shorturl, picurl, title);
	}

	static void sendEmail(android.app.Activity activity, String shorturl, String picurl,
			String title) {
		StringBuilder text = new StringBuilder();
		if (title != null) {
			text.append(title);
		}
		if (shorturl != null && shorturl.trim().length() > 0) {
			text.append('\n').append(shorturl.trim());
		}
		if (picurl != null && picurl.trim().length() > 0) {
			text.append('\n').append(picurl.trim());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		try {
			activity.startActivity(Intent.createChooser(intent, "邮件分享"));
		} catch (ActivityNotFoundException e) {
			Utils.showToast("没有可用的邮件应用");
		}
	}
}
