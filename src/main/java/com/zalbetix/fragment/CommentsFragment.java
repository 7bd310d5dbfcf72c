/*
 * Shows the comments of one item as a paged list, with each page fetched and cached through
 * ListitemJson. After every fetch, the parsed Data goes to mOnReflashTotal on the main thread so
 * the host can show the count. nodata_tip replaces the text shown when there are no comments.
 */
package com.zalbetix.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

/**
 * 评论列表（文章或专家的评论）：app_api 的 action=commentlist&id=，
 * 评论总数放在 data.total 里，在主线程通过 mOnReflashTotal 回调给宿主。
 */
public class CommentsFragment extends LoadMoreListFragment<Listitem> {

	public interface OnReflashTotal {
		public void onReflash(Data data);
	}

	public OnReflashTotal mOnReflashTotal;
	/** 没有评论时提示的字符串 id，0 表示不提示 */
	public int nodata_tip;
	private String mId;

	public static CommentsFragment newInstance(String id) {
		CommentsFragment tf = new CommentsFragment();
		tf.mId = id;
		// The cache type includes the id, so the comments of different items are cached apart.
		tf.initType("comment" + id, "comment");
		return tf;
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.frag_listitem_comment, null);
		}
		((TextView) view.findViewById(R.id.frag_comment_user)).setText(item.author);
		((TextView) view.findViewById(R.id.frag_comment_date)).setText(item.u_date);
		((TextView) view.findViewById(R.id.frag_comment_content)).setText(item.des);
		ShareApplication.mImageWorker.loadImage(item.icon, (ImageView) view.findViewById(R.id.frag_comment_icon));
		return view;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Only the no-data message is changed, and only when a tip is set; every message still
		// reaches the base handler.
		if (msg.what == MSG_NO_DATA && nodata_tip != 0) {
			msg.obj = getString(nodata_tip);
		}
		super.onHandleMessage(msg);
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data = ListitemJson.parse(this, json);
		// total takes the countNum text as it is, so the host receives the same string the server
		// sent.
		data.total = data.count;
		return data;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		final Data data = ListitemJson.load(this, Urls.app_api + "?action=commentlist&id=" + mId, oldtype, page, count, isfirst, parttype);
		// 宿主在回调里用 new Handler() 更新界面，所以回到主线程再回调
		Utils.h.post(new Runnable() {
			@Override
			public void run() {
				// The listener is checked when the posted task runs, not when the fetch starts.
				if (mOnReflashTotal != null) {
					mOnReflashTotal.onReflash(data);
				}
			}
		});
		return data;
	}
}
