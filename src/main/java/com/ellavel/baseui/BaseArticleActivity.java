package com.ellavel.baseui;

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
 * Base of the article screens: the current item, its share state (short URL, share picture) and
 * the WeChat API with its handler.
 */
public abstract class BaseArticleActivity extends BaseActivity {
	/** The article's short URL; "" until it is known. */
	protected String shorturl = "";
	/** The article's share picture, may be null. */
	protected String picurl;
	protected IWXAPI api;
	/** 0 = WeChat chat, 1 = WeChat timeline. */
	protected int weixin_type = 0;
	protected Listitem mCurrentItem;
	/** Per page (key = page position) the in-article pages visited, for the back button. */
	public Map<String, List<String>> o_items = new HashMap<String, List<String>>();

	/**
	 * 1001: thumbnail ready (obj = Bitmap), build and send the WeChat request;
	 * 10014: short URL ready (obj = URL), then share; 10002: failure.
	 */
	protected Handler wxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Listitem item = mCurrentItem;
			if (msg.what == 1001) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shorturl != null && shorturl.trim().length() > 0 ? shorturl
						.trim() : Urls.app_api + "?action=article&id=" + item.nid;
				WXMediaMessage wxmsg = new WXMediaMessage(webpage);
				wxmsg.title = item.title;
				wxmsg.description = item.des;
				wxmsg.setThumbImage((Bitmap) msg.obj);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = wxmsg;
				req.scene = weixin_type == 1 ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} else if (msg.what == 10014) {
				shorturl = String.valueOf(msg.obj);
				if (item != null && DBHelper.getDBHelper().select("readitem", "n_mark", "n_mark=?",
						new String[] { item.n_mark }) != null) {
					DNDataSource.updateRead("readitem", item.n_mark, "shorturl", shorturl);
				}
				sendToWeixin();
			} else if (msg.what == 10002) {
				Utils.showToast("资源获取失败！");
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

	/** Shares the current item to WeChat, with its share picture (else its icon) as thumbnail. */
	public void sendToWeixin() {
		Listitem item = mCurrentItem;
		if (item == null) {
			Utils.showToast("正在加载数据、请稍后");
			return;
		}
		sendThumb(picurl != null && picurl.length() > 0 ? picurl
				: (item.icon == null ? null : item.icon.split(",")[0]), wxHandler);
	}
}
