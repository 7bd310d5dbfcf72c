package com.ellavel.basefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Pictorial;
import com.ellavel.loadimage.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic paged list fragment. It inflates {@link #layout_id} into {@link #mMain_layout},
 * calls {@link #findView()} and {@link #addListener()}, shows page 0 from the listinfo cache
 * ({@link #getDataFromDB}) and then loads it from the network on a worker thread
 * ({@link #getDataFromNet} with isfirst true). Pages are 0-based; a page holds {@link #mLength}
 * items. A "加载更多" footer row loads the next page when tapped or scrolled to, and goes away
 * when a page comes back shorter than mLength, when the list holds fewer than
 * {@link #mFooter_limit} items, or when a parser reports no more data (message 1004). A row tap
 * calls {@link #dealClick} with the raw list position (headers included). A type starting with
 * "FAV_TAG" is a local favourites list: no cache, reloaded when the screen comes back.
 *
 * Handler codes: 1001 page loaded (update), 1004 no more data / error (obj: text to show),
 * 1006 page placed (footer state), 1007 no data (obj: text to show).
 */
public abstract class BaseFragment<T> extends Fragment {

	public static final String FAV_TAG = "FAV_TAG";

	private static final int MSG_UPDATE = 1001;
	public static final int MSG_NO_MORE = 1004;
	public static final int MSG_FOOTER = 1006;
	public static final int MSG_NO_DATA = 1007;

	public Context mContext;
	/** The root inflated from layout_id; ready when findView() runs. */
	public View mMain_layout;
	public ListView mListview;
	/** Shown until the first page is on screen. */
	public View mLoading;
	public ListAdapter mlistAdapter;
	/** The page just loaded. */
	public Data mData;
	/** The list type (cache key prefix); may start with FAV_TAG. */
	public String mOldtype = "";
	public String mParttype = "";
	/** The layout to inflate; set it before super.onCreateView. */
	public int layout_id = R.layout.base_list_fragment;
	/** Page size. */
	public int mLength = 10;
	/** Below this many items in the list the footer is dropped. */
	public int mFooter_limit = 10;
	/** The current (last loaded) page, 0-based. */
	public int mPage = 0;
	public boolean isloading = false;
	public ViewGroup.LayoutParams mHead_Layout;
	public ViewGroup.LayoutParams mIcon_Layout;

	private View mFooter;
	private ListView mFooterOwner;
	private boolean mViewAlive;
	private boolean mFetching;
	private boolean mNoMore;
	private boolean mNeedReload;
	private boolean mResumedOnce;
	/** Last page loaded from the network, -1 before the first. */
	private int mNetPage = -1;
	/** Raised by every fresh load, so late answers of an older load are dropped. */
	private int mLoadSeq;

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	private static class LoadResult {
		Data data;
		int page;
		boolean fromCache;
		boolean failed;
		int seq;
	}

	/** Sets the list type and the part type; call before the fragment is shown. */
	public void initType(String type, String partType) {
		mOldtype = type == null ? "" : type;
		mParttype = partType;
	}

	protected boolean isFav() {
		return mOldtype != null && mOldtype.startsWith(FAV_TAG);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMain_layout = inflater.inflate(layout_id, container, false);
		mFooter = null;
		mFooterOwner = null;
		mViewAlive = true;
		findView();
		addListener();
		if (mlistAdapter != null && !mNeedReload) {
			// The view was made again (e.g. tab switch): show what is already loaded.
			mLoading.setVisibility(View.GONE);
			initfooter();
			mListview.setAdapter(mlistAdapter);
			mHandler.sendEmptyMessage(MSG_FOOTER);
		} else {
			mNeedReload = false;
			mlistAdapter = null;
			mNoMore = false;
			mNetPage = -1;
			mPage = 0;
			mLoading.setVisibility(View.VISIBLE);
			startLoad(0, true, !isFav());
		}
		return mMain_layout;
	}

	@Override
	public void onDestroyView() {
		mViewAlive = false;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Favourites may have changed on another screen.
		if (mResumedOnce && isFav() && mViewAlive && !mFetching) {
			onRefresh();
		}
		mResumedOnce = true;
	}

	/** Finds the list (id list_id_list) and the loading view (id loading). */
	public void findView() {
		mListview = (ListView) mMain_layout.findViewById(R.id.list_id_list);
		mLoading = mMain_layout.findViewById(R.id.loading);
	}

	/** Row taps go to dealClick; scrolling to the footer loads the next page. */
	public void addListener() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = parent.getItemAtPosition(position);
				if (o != null) {
					dealClick((T) o, position);
				}
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When a scroll by the user stops with the footer in sight, the next page loads.
				if (scrollState == SCROLL_STATE_IDLE && mFooterOwner == mListview
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/** One list row for item; convertView is a recycled row or null. */
	public abstract View getListItemview(View convertView, T item, int position);

	/** Handles a row tap; position counts list headers. Returns whether it was handled. */
	public boolean dealClick(T item, int position) {
		return false;
	}

	public View getListHeadview(T item) {
		return null;
	}

	public View getListHeadview(Object obj, int type) {
		return null;
	}

	/**
	 * Loads one page from the server (page 0-based, count items). isfirst is true on the first
	 * load and on a refresh. Runs on a worker thread.
	 */
	public abstract Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst,
			String parttype) throws Exception;

	/** The cached page (listinfo key type + page) parsed by parseJson, or null. */
	public Data getDataFromDB(String key, int page, int count, String parttype) throws Exception {
		String json = DNDataSource.list_FromDB(key, page, count, parttype);
		return json == null ? null : parseJson(json);
	}

	/** Parses one page of server JSON. */
	public Data parseJson(String json) throws Exception {
		return new Data();
	}

	/** Called with each page before it is placed. */
	public void onupdate(Data data) {
	}

	/**
	 * Places mData: the first page makes the adapter, later pages are appended; then sends 1006
	 * for the footer.
	 */
	@SuppressWarnings("unchecked")
	public void update() {
		initfooter();
		mLoading.setVisibility(View.GONE);
		if (mData != null) {
			onupdate(mData);
			mListview.setTag(mOldtype);
			isloading = false;
			if (mlistAdapter == null) {
				mlistAdapter = new ListAdapter(mData.list, mParttype);
				mListview.setAdapter(mlistAdapter);
			} else {
				mlistAdapter.addDatas(mData.list);
			}
			mHandler.sendEmptyMessage(MSG_FOOTER);
		}
	}

	/** Makes sure the "load more" row is under the list. */
	public void initfooter() {
		if (mFooter == null) {
			mFooter = LayoutInflater.from(mContext).inflate(R.layout.base_list_footer, mListview, false);
			mFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		}
		if (mFooterOwner != mListview) {
			mListview.addFooterView(mFooter, null, false);
			mFooterOwner = mListview;
		}
	}

	private void removeFooter() {
		if (mFooter != null && mFooterOwner != null) {
			mFooterOwner.removeFooterView(mFooter);
		}
		mFooterOwner = null;
	}

	/** Shows the footer as it should be now, or drops it. */
	private void refreshFooter() {
		if (!mViewAlive || mlistAdapter == null) {
			return;
		}
		int total = countItems(mlistAdapter.datas);
		if (!mFetching && (mNoMore || (mNetPage >= 0 && total < mFooter_limit))) {
			removeFooter();
			return;
		}
		initfooter();
		mFooter.findViewById(R.id.base_footer_pb).setVisibility(mFetching ? View.VISIBLE : View.GONE);
		((TextView) mFooter.findViewById(R.id.base_footer_text)).setText(mFetching ? "正在加载..." : "加载更多");
	}

	/** Items in a page: a Pictorial row counts its pictures. */
	@SuppressWarnings("rawtypes")
	private static int countItems(List list) {
		if (list == null) {
			return 0;
		}
		int n = 0;
		for (Object o : list) {
			if (o instanceof Pictorial) {
				n += ((Pictorial) o).piclist == null ? 0 : ((Pictorial) o).piclist.size();
			} else {
				n++;
			}
		}
		return n;
	}

	/** Loads the next page (or page 0 again when the network never answered). */
	public void loadMore() {
		if (!mViewAlive || mFetching || mNoMore) {
			return;
		}
		if (mNetPage < 0) {
			startLoad(0, true, false);
		} else {
			startLoad(mNetPage + 1, false, false);
		}
		refreshFooter();
	}

	/** Reloads from page 0 over the network; call on the UI thread. */
	public void onRefresh() {
		if (!mViewAlive) {
			mNeedReload = true;
			return;
		}
		mNoMore = false;
		startLoad(0, true, false);
		refreshFooter();
	}

	/** Like onRefresh, callable from any thread. */
	public void reFlush() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	private void startLoad(final int page, final boolean isfirst, final boolean withCache) {
		if (page == 0) {
			mLoadSeq++;
		}
		final int seq = mLoadSeq;
		final String type = mOldtype;
		final String part = mParttype;
		final int count = mLength;
		mFetching = true;
		isloading = true;
		new Thread("list-" + type + "-" + page) {
			@Override
			public void run() {
				if (withCache) {
					try {
						Data cached = getDataFromDB(type, 0, count, part);
						if (cached != null && cached.list.size() > 0) {
							post(cached, 0, true, false, seq);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Data d = getDataFromNet(null, type, page, count, isfirst, part);
					post(d, page, false, false, seq);
				} catch (Exception e) {
					e.printStackTrace();
					post(null, page, false, true, seq);
				}
			}
		}.start();
	}

	private void post(Data data, int page, boolean fromCache, boolean failed, int seq) {
		LoadResult r = new LoadResult();
		r.data = data;
		r.page = page;
		r.fromCache = fromCache;
		r.failed = failed;
		r.seq = seq;
		mHandler.obtainMessage(MSG_UPDATE, r).sendToTarget();
	}

	/** The list handler; subclasses may extend it (call super). */
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE:
			onLoaded((LoadResult) msg.obj);
			break;
		case MSG_NO_MORE:
			mNoMore = true;
			mLoading.setVisibility(View.GONE);
			if (msg.obj != null) {
				Utils.showToast(msg.obj.toString());
			}
			if (mViewAlive && !mFetching && mlistAdapter != null) {
				removeFooter();
			}
			break;
		case MSG_FOOTER:
			refreshFooter();
			break;
		case MSG_NO_DATA:
			mLoading.setVisibility(View.GONE);
			Utils.showToast(msg.obj != null ? msg.obj.toString() : "暂无数据");
			break;
		default:
			break;
		}
	}

	private void onLoaded(LoadResult r) {
		if (r.seq != mLoadSeq) {
			return; // an older load, overtaken by a refresh
		}
		if (!r.fromCache) {
			mFetching = false;
			isloading = false;
		}
		if (!mViewAlive) {
			if (!r.fromCache) {
				mNeedReload = true;
			}
			return;
		}
		if (r.failed) {
			mLoading.setVisibility(View.GONE);
			if (mlistAdapter == null) {
				initfooter();
				mlistAdapter = new ListAdapter(new ArrayList<T>(), mParttype);
				mListview.setAdapter(mlistAdapter);
			}
			Utils.showToast("网络不给力，请稍后再试");
			refreshFooter();
			return;
		}
		Data d = r.data;
		if (d == null) {
			// Nothing came (e.g. a type this fragment does not fetch).
			mLoading.setVisibility(View.GONE);
			if (!r.fromCache && r.page == 0 && mlistAdapter == null) {
				mNoMore = true;
				mHandler.sendEmptyMessage(MSG_NO_DATA);
			} else if (!r.fromCache) {
				mNoMore = true;
				refreshFooter();
			}
			return;
		}
		int n = countItems(d.list);
		if (!r.fromCache) {
			if (n < mLength) {
				mNoMore = true;
			}
			if (r.page == 0 || n > 0) {
				mNetPage = r.page;
				mPage = r.page;
			}
		}
		if (r.page == 0) {
			// Page 0 (from the cache, then from the network) replaces the list.
			mlistAdapter = null;
		} else if (n == 0) {
			refreshFooter();
			return;
		}
		mData = d;
		update();
		if (!r.fromCache && r.page == 0 && n == 0) {
			mHandler.sendEmptyMessage(MSG_NO_DATA);
		}
	}

	/** The list's adapter: one row per item through getListItemview. */
	public class ListAdapter extends BaseAdapter {

		public List<T> datas;
		public String parttype;

		public ListAdapter(List<T> datas, String parttype) {
			this.datas = new ArrayList<T>(datas);
			this.parttype = parttype;
		}

		/** Appends more rows and redraws. */
		public void addDatas(List<T> more) {
			datas.addAll(more);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getListItemview(convertView, datas.get(position), position);
		}
	}
}
