package com.ellavel.basefragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One article page: the item at `position` of the list the host screen was started with
 * (ShareApplication.items), its text fetched from the server (action=article, cache first) and
 * shown in a WebView tagged "<position>_wb". Links inside the article open in the same WebView;
 * the host's o_items keeps that history per page, and the host's back (loadData with the mime
 * type "back") steps back through it.
 */
public class AraticleFragment extends Fragment {
	private static final String KEY_POSITION = "position";

	protected int mPosition;
	protected ImageDetailViewPager mPager;
	protected BaseArticleActivity mHost;
	protected Listitem mItem;
	/** The article body (HTML) once loaded. */
	protected String mContent;
	protected WebView mWebView;
	protected View mLoading;
	protected TextView mTip;
	protected volatile boolean mCancelled;

	public static AraticleFragment newInstance(int position, ImageDetailViewPager pager,
			BaseArticleActivity host) {
		AraticleFragment f = new AraticleFragment();
		f.init(position, pager, host);
		return f;
	}

	/**
	 * Sets the page's position and pager (the host is the activity); subclasses' newInstance call
	 * it too.
	 */
	protected void init(int position, ImageDetailViewPager pager, BaseArticleActivity host) {
		mPager = pager;
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		setArguments(args);
	}

	/** Taps on the page are not reported; kept for the screens that call it. */
	public void setMlistener(ImageDetailViewPager.OnViewListener l) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(KEY_POSITION);
		mHost = (BaseArticleActivity) getActivity();
		mItem = ShareApplication.items.get(mPosition);
		if (mHost.getCurrentItem() == null) {
			mHost.setCurrentItem(mItem);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context ctx = getActivity();
		FrameLayout root = new FrameLayout(ctx);
		mWebView = new ArticleWebView(ctx);
		mWebView.setTag(mPosition + "_wb");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				history().add(url);
				return false;
			}
		});
		root.addView(mWebView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLoading = new ProgressBar(ctx);
		root.addView(mLoading, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		mTip = new TextView(ctx);
		mTip.setVisibility(View.GONE);
		root.addView(mTip, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mContent != null) {
			showContent();
		} else {
			loadArticle();
		}
	}

	/** Stops the load before the page goes away. */
	public void cancelWork() {
		mCancelled = true;
	}

	/** Fetches the article on a worker thread; onLoaded or onLoadFailed follow on the UI thread. */
	protected void loadArticle() {
		mCancelled = false;
		final String nid = mItem.nid;
		new Thread() {
			@Override
			public void run() {
				String error = null;
				try {
					String json = getArticleJson(nid);
					if (!parseArticle(json)) {
						error = "无数据";
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = "网络连接异常";
				}
				final String failure = error;
				Utils.h.post(new Runnable() {
					@Override
					public void run() {
						if (mCancelled || !isAdded()) {
							return;
						}
						if (failure == null) {
							onLoaded(mItem);
						} else {
							onLoadFailed(failure);
						}
					}
				});
			}
		}.start();
	}

	/** The reply for action=article&id=nid: the cached copy, else the server's (then cached). */
	protected String getArticleJson(String nid) throws Exception {
		String type = "article_" + nid;
		String json = DNDataSource.list_FromDB(type, 0, 1, "article");
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			return json;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "article"));
		params.add(new BasicNameValuePair("id", nid));
		json = MySSLSocketFactory.getinfo(Urls.app_api, params);
		if (json != null && json.contains("\"responseCode\":0")) {
			DBHelper.getDBHelper().insert(type + "0", json, type);
		}
		return json;
	}

	/**
	 * Reads {"responseCode":0,"lists":[{id,title,des,icon,u_date,author,content}]} into mItem and
	 * mContent; false when there is no article.
	 */
	protected boolean parseArticle(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		if (obj.optInt("responseCode", -1) != 0) {
			return false;
		}
		JSONArray lists = obj.optJSONArray("lists");
		if (lists == null || lists.length() == 0) {
			return false;
		}
		JSONObject a = lists.getJSONObject(0);
		if (a.has("title")) {
			mItem.title = a.getString("title");
		}
		if (a.has("des")) {
			mItem.des = a.getString("des");
		}
		if (a.has("icon")) {
			mItem.icon = a.getString("icon");
		}
		if (a.has("u_date")) {
			mItem.u_date = a.getString("u_date");
		}
		if (a.has("author")) {
			mItem.author = a.getString("author");
		}
		mContent = a.optString("content", "");
		return true;
	}

	/**
	 * The article is here: shows it and keeps its readitem row (short URL "" until one is fetched);
	 * when this is the page on screen, marks it read and makes its item the host's current one
	 * (through OnArticleOptions.onInitData when the host listens).
	 */
	protected void onLoaded(Listitem item) {
		showContent();
		if (DBHelper.getDBHelper().select("readitem", "n_mark", "n_mark=?",
				new String[] { item.n_mark }) == null) {
			DNDataSource.updateRead("readitem", item.n_mark, "shorturl", "");
		}
		if (mPager == null || mPager.getCurrentItem() == mPosition) {
			DNDataSource.updateRead("readitem", item.n_mark, "read", "true");
			if (mHost instanceof ImageDetailViewPager.OnArticleOptions) {
				((ImageDetailViewPager.OnArticleOptions) mHost).onInitData(item);
			} else {
				mHost.setCurrentItem(item);
			}
		}
	}

	/** The pager makes this the page shown: the host's favourite button follows its item. */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible && getActivity() instanceof ImageDetailViewPager.OnArticleOptions) {
			((ImageDetailViewPager.OnArticleOptions) getActivity()).onInitData(mItem);
		}
	}

	protected void onLoadFailed(String message) {
		mLoading.setVisibility(View.GONE);
		mTip.setText(message);
		mTip.setVisibility(View.VISIBLE);
	}

	/** Renders mItem and mContent in the WebView, in the stored day/night mode. */
	protected void showContent() {
		mLoading.setVisibility(View.GONE);
		mTip.setVisibility(View.GONE);
		mWebView.loadDataWithBaseURL(Urls.main, buildHtml(), "text/html", "utf-8", null);
	}

	protected String buildHtml() {
		boolean night = "night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE));
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta charset=\"utf-8\"/>")
				.append("<meta name=\"viewport\" content=\"width=device-width\"/>")
				.append("<style>body{margin:12px;font-size:16px;line-height:1.6;}")
				.append("body.night{background:#000;color:#ccc;}")
				.append(".info{color:#888;font-size:12px;}img{max-width:100%;}</style>")
				.append("<script>function dayMode(m){document.body.className=(m=='night')?'night':'';}</script>")
				.append("</head><body class=\"").append(night ? "night" : "").append("\">")
				.append("<h3>").append(escape(mItem.title)).append("</h3>")
				.append("<p class=\"info\">").append(escape(mItem.u_date));
		if (!TextUtils.isEmpty(mItem.author)) {
			sb.append("&nbsp;").append(escape(mItem.author));
		}
		sb.append("</p>").append(mContent).append("</body></html>");
		return sb.toString();
	}

	/** Steps back through the links opened in this page; the article itself at the end. */
	protected void goBackInArticle() {
		List<String> h = history();
		if (h.size() > 0) {
			h.remove(h.size() - 1);
		}
		if (h.size() == 0) {
			showContent();
		} else {
			mWebView.loadUrl(h.get(h.size() - 1));
		}
	}

	private List<String> history() {
		String key = mPosition + "";
		List<String> h = mHost.o_items.get(key);
		if (h == null) {
			h = new ArrayList<String>();
			mHost.o_items.put(key, h);
		}
		return h;
	}

	private static String escape(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	/** A WebView that takes loadData(…, "back", …) from the host as "go back in the article". */
	private class ArticleWebView extends WebView {
		ArticleWebView(Context context) {
			super(context);
		}

		@Override
		public void loadData(String data, String mimeType, String encoding) {
			if ("back".equals(mimeType)) {
				goBackInArticle();
			} else {
				super.loadData(data, mimeType, encoding);
			}
		}
	}
}
