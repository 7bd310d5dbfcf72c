/*
 * Shows the details of one Listitem, passed in the "item" extra, in a header above three tab
 * buttons that swap fragments in the aticle_content container. onCreate selects the first tab
 * through changePart, which moves the highlight and calls startSlip, which calls update_view to
 * post a delayed transaction. That transaction detaches the fragment now shown and either
 * reattaches the tab's fragment, found by tag, or adds a new one. findview fills the header and
 * wires the back, comment, favorite and dial buttons. The favorite toggle keeps a listitemfa row
 * and the icon of article_fav_btn in step. The field frag holds the fragment now shown and is
 * shared by every posted runnable, while destroyed stops runnables that are still pending after
 * onDestroy.
 */
package com.zalbetix.part_activiy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalbetix.fragment.CommentsFragment;
import com.zalbetix.part_fragment.Zhuanjia_menzhengtime;
import com.zalbetix.part_fragment.Zhuanjia_xingxi;
import com.zalbetix.ui.ArticleCommentsActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

public class QuanWeiArticleActivity extends BaseActivity implements View.OnClickListener {
	public ImageView m_MoveView[];
	public ImageView m_OldMoveView;
	public int number = 0;
	Fragment m_list_frag_1 = null;
	Fragment m_list_frag_2 = null;
	Fragment m_list_frag_3 = null;
	/**
	 * Fragment now attached in aticle_content; each tab switch detaches it first and then points
	 * it at the tab being shown.
	 */
	Fragment frag = null;
	private TextView title_text, zhiwei_text, where_text;
	private ImageView btn_fav, btn_comment, btn_share, title_img, fav_btn;
	private RatingBar leve_ratingbar;
	private Listitem mItem;
	private String[] listName;
	private String[] childTitle;
	int oldposition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.article_quanwei_activity);
		// Callers must pass the Listitem under "item": findview and the tab fragments read mItem's
		// fields without checking for null.
		if (this.getIntent().getExtras() != null){
			mItem = (Listitem) this.getIntent().getExtras().get("item");
		}
		// Selects the first tab. The fragment transaction it schedules runs 200 ms later, after
		// onCreate has returned.
		changePart(findViewById(R.id.button_1));
		findViewById(R.id.button_1).setOnClickListener(this);
		findViewById(R.id.button_2).setOnClickListener(this);
		findViewById(R.id.button_3).setOnClickListener(this);
		findview();
	}
	public void findview() {
		title_text = (TextView) findViewById(R.id.article_name);
		title_text.setText(mItem.author);
		zhiwei_text = (TextView) findViewById(R.id.article_zhiwei);
		zhiwei_text.setText(mItem.title);
		where_text = (TextView) findViewById(R.id.article_where);
		where_text.setText(mItem.img_list_1 + "  " + mItem.img_list_2);
		fav_btn = (ImageView) findViewById(R.id.article_fav_btn);
		ImageView img = (ImageView) findViewById(R.id.article_title_img);
		// Loads the image only when icon is longer than 10 characters, so a null, empty or short
		// value leaves the view's default image.
		if (mItem.icon != null && mItem.icon.length() > 10) {
			ShareApplication.mImageWorker.loadImage(mItem.icon, img);
		}
		this.findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		this.findViewById(R.id.article_comment_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// The comments screen receives the whole item, its nid as "id", and a fixed count
				// of "0".
				i.putExtra("mItem", mItem);
				i.setClass(QuanWeiArticleActivity.this,
						ArticleCommentsActivity.class);
				i.putExtra("id", mItem.nid);
				i.putExtra("count", "0");
				startActivity(i);

			}
		});
		this.findViewById(R.id.article_fav_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// escape quotes so the mark cannot break the where clause
						if (DBHelper.getDBHelper().counts("listitemfa",
								"n_mark='" + String.valueOf(mItem.n_mark).replace("'", "''") + "'") > 0) {
							// A count above zero means this item is already saved, so its row is
							// removed and the not-saved icon is shown. Removal binds n_mark as an
							// argument, so the raw value is passed without quoting.
							DBHelper.getDBHelper().delete("listitemfa",
									"n_mark=?", new String[] { mItem.n_mark });
							Utils.showToast("已取消收藏");
							fav_btn.setImageResource(R.drawable.faved_btn);
						} else {
							try {
								// show_type is overwritten on mItem itself before the insert, so
								// this activity's item keeps "11" afterwards.
								mItem.show_type = "11";
								DBHelper.getDBHelper().insertObject(mItem,
										"listitemfa");
								Utils.showToast("收藏成功");
								fav_btn.setImageResource(R.drawable.fav_btn);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		this.findViewById(R.id.article_call_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
				 // ACTION_DIAL opens the dialer with the number filled in; it does not place the
				 // call.
				 intent = new Intent(Intent.ACTION_DIAL,
				 Uri.parse("tel:" + mItem.phone));
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			}
		});
		// Sets the starting icon with the same rule as the toggle above: fav_btn when a listitemfa
		// row with this n_mark exists, faved_btn otherwise.
		if (DBHelper.getDBHelper().counts("listitemfa",
				"n_mark='" + String.valueOf(mItem.n_mark).replace("'", "''") + "'") > 0) {
			fav_btn.setImageResource(R.drawable.fav_btn);
		} else {
			fav_btn.setImageResource(R.drawable.faved_btn);
		}
	}

	@Override
	public void things(View view) {
	}

	/**
	 * Set in onDestroy and read by update_view's delayed runnable.
	 */
	boolean destroyed = false;

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		changePart(v);
	}

	public void startSlip(View current_View,int postion) {
		update_view(current_View,postion);
	}

	public void updataCurView(View current_move) {
		this.m_OldMoveView.setVisibility(View.INVISIBLE);
		// 设置下划线显示
		current_move.setVisibility(View.VISIBLE);
		// 指定旧的按钮
		m_OldMoveView = (ImageView) current_move;
	}

	public TextView m_Oldclick;

	/**
	 * Tapping the tab that is already selected returns at once, so no second transaction is
	 * posted. Otherwise the tapped view is highlighted, the previous one gets
	 * quanwei_article_menu_n back, and the swap is scheduled. Example: tapping button_2 while
	 * button_1 is selected resets button_1, highlights button_2 and calls startSlip with 1.
	 */
	public void changePart(View current_view) {
		if(m_Oldclick!=null&&m_Oldclick.getId() == current_view.getId())
			return ;
		current_view.setBackgroundResource(R.drawable.quanwei_article_menu_h);
		if (m_Oldclick != null) {
			m_Oldclick.setBackgroundDrawable(null);
			// 恢复默认背景
			switch (m_Oldclick.getId()) {
			case R.id.button_1:
				m_Oldclick
						.setBackgroundResource(R.drawable.quanwei_article_menu_n);
				break;
			case R.id.button_2:
				m_Oldclick
						.setBackgroundResource(R.drawable.quanwei_article_menu_n);
				break;
			case R.id.button_3:
				m_Oldclick
						.setBackgroundResource(R.drawable.quanwei_article_menu_n);
				break;
			default:
				break;
			}
		}
		if (current_view.getId() == R.id.button_1) {
			startSlip(current_view, 0);
		} else if (current_view.getId() == R.id.button_2) {
			startSlip(current_view, 1);
		} else if (current_view.getId() == R.id.button_3) {
			startSlip(current_view, 2);
		} else if (current_view.getId() == R.id.m_part_4) {
			startSlip(current_view, 3);
		} else if (current_view.getId() == R.id.m_part_5) {
			startSlip(current_view, 4);
		}
		// The cast requires every view passed in to be a TextView, or it throws
		// ClassCastException.
		m_Oldclick = (TextView) current_view;
	}
	public void update_view(final View view,final int postion) {
		// Runs 200 ms later on Utils.h. Because of the delay the activity may already have saved
		// its state, so commits allow state loss, or have been destroyed, so nothing is committed.
		Utils.h.postDelayed(new Runnable() {
			public void run() {
				if (destroyed)
					return;
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// Each tab's fragment is tagged with its button's view id as a string. A tab
				// opened before is therefore found and reattached instead of being built again.
				Fragment findresult = getSupportFragmentManager().findFragmentByTag(view.getId()+"");
				// After recreation the restored tab shown is still attached: it is the one to detach.
				if (frag == null)
					frag = fragmentManager.findFragmentById(R.id.aticle_content);
				switch (view.getId()) {
				case R.id.button_1:
					// A detached fragment stays in the manager under its tag, which lets a later
					// visit find it. When the tag is found, the attach is committed and the method
					// returns without adding anything.
					if (frag != null) {
						fragmentTransaction.detach(frag);
					}
					if (findresult != null) {
						fragmentTransaction.attach(findresult);
						frag = findresult;
						fragmentTransaction.commitAllowingStateLoss();
						return ;
					}
					// On the first visit to a tab, a new fragment is created here and added under
					// the tag after the switch.
					frag = new Zhuanjia_xingxi(mItem);
					break;
				case R.id.button_2:
					if (frag != null) {
						fragmentTransaction.detach(frag);
					}
					if (findresult != null) {
						fragmentTransaction.attach(findresult);
						frag = findresult;
						fragmentTransaction.commitAllowingStateLoss();
						return ;
					}frag = new Zhuanjia_menzhengtime(mItem);
					break;
				case R.id.button_3:
					if (frag != null) {
						fragmentTransaction.detach(frag);
					}
					if (findresult != null) {
						fragmentTransaction.attach(findresult);
						frag = findresult;
						fragmentTransaction.commitAllowingStateLoss();
						return ;
					}
					frag = CommentsFragment.newInstance(mItem.nid);
					break;
				default:
					break;
				}
				// The add happens only for a tab that has no tagged fragment yet; a restored tab
				// has returned earlier.
				fragmentTransaction.add(R.id.aticle_content, frag,view.getId()+"");
				fragmentTransaction.commitAllowingStateLoss();
			}
		},200L);
	}
}
