package com.zalbetix.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

import java.net.URLEncoder;

/**
 * 评论列表（文章或专家的评论）。数据来自 app_api 的 action=commentlist&id=，
 * 评论总数放在 data.date 里，在主线程通过 mOnReflashTotal 回调给宿主。
 */
public class CommentsFragment extends LoadMoreListFragment<Listitem> {
	private static final String KEY_ID = "CommentsFragment:id";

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
		Bundle args = new Bundle();
		args.putString(KEY_ID, id);
		tf.setArguments(args);
		tf.initType("comment" + id, "comment");
		return tf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 被系统重建时从参数里恢复文章 id
		if (mId == null && getArguments() != null) {
			mId = getArguments().getString(KEY_ID);
			initType("comment" + mId, "comment");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.frag_listitem_comment, null);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.frag_comment_icon);
		TextView user = (TextView) view.findViewById(R.id.frag_comment_user);
		TextView date = (TextView) view.findViewById(R.id.frag_comment_date);
		TextView content = (TextView) view.findViewById(R.id.frag_comment_content);
		user.setText(item.author == null || item.author.length() == 0 ? "网友" : item.author);
		date.setText(item.u_date == null ? "" : item.u_date);
		content.setText(item.des == null ? "" : item.des);
		if (item.icon != null && item.icon.length() > 10) {
			ShareApplication.mImageWorker.loadImage(item.icon, icon);
		} else {
			icon.setImageResource(R.drawable.default_picture);
		}
		return view;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		// 评论条目不可点击
		return false;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// 没有评论时用宿主给的提示代替默认的"暂无数据"
		if (msg.what == MSG_NO_DATA && msg.obj == null && nodata_tip != 0 && getActivity() != null) {
			msg.obj = getActivity().getString(nodata_tip);
		}
		super.onHandleMessage(msg);
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data = ListitemJson.parse(json, mOldtype);
		data.date = data.obj;
		if (!ListitemJson.isOk(data)) {
			// 没有(更多)评论，去掉加载更多
			mHandler.sendEmptyMessage(1004);
		}
		return data;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		String list_json = DNDataSource.CityLift_list_FromNET(Urls.app_api + "?action=commentlist&id=" + URLEncoder.encode(mId == null ? "" : mId, "UTF-8"),
				oldtype, page + 1, count, parttype, isfirst);
		Data data = parseJson(list_json);
		if (data.list.size() > 0) {
			if (isfirst) {
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { oldtype });
			}
			DBHelper.getDBHelper().insert(oldtype + page, list_json, oldtype);
		} else if (page == 0) {
			data.date = "0";
		}
		// 宿主在回调里用 new Handler() 更新界面，所以回到主线程再回调
		final Data total = data;
		Utils.h.post(new Runnable() {
			@Override
			public void run() {
				if (mOnReflashTotal != null) {
					mOnReflashTotal.onReflash(total);
				}
			}
		});
		return data;
	}
}
