/*
 * Shows one news article from the Listitem passed under the "item" extra and lets the user add it
 * to favorites or remove it. Favorites are stored in the "listitemfa" table, keyed by the item's
 * n_mark. A count query decides the favorite state both when the screen opens and on each tap of
 * the right title button. initView binds the text views and, when an item is present, fills in the
 * title, date, body and first image.
 */
package com.zalbetix.part_activiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

public class ZixunArticleActivity extends Activity {

	private TextView txt_title,txt_time,txt_resource,txt_shorNews,txt_content;
	private ImageView img_news;
	private TabHost current_tabhost;
	private View btn_back;
	
	Listitem select_entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_article_zixun);
		if(getIntent().getExtras() != null){
			select_entity=(Listitem) getIntent().getExtras().get("item");
		}
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setBackgroundResource(com.ellavel.wb.R.drawable.back_btn);
		final ImageView fav_btn = (ImageView) findViewById(R.id.title_btn_right);
		fav_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quotes in n_mark are doubled so the value can sit inside the SQL string literal.
				// The delete below passes it as a bound argument instead.
				if (DBHelper
						.getDBHelper()
						.counts("listitemfa","n_mark='"+String.valueOf(select_entity.n_mark).replace("'", "''")+"'") > 0) {
							DBHelper.getDBHelper().delete("listitemfa","n_mark=?",new String[]{select_entity.n_mark});
							Utils.showToast("已取消收藏");
							fav_btn.setImageResource(R.drawable.faved_btn_n);
				} else {
					try {
						// The item is stamped with show_type "10" before it is stored as a
						// favorite.
						select_entity.show_type="10";
						DBHelper.getDBHelper().insertObject(select_entity, "listitemfa");
						fav_btn.setImageResource(R.drawable.fav_btn_n);
						Utils.showToast("收藏成功");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	});
	// Reads select_entity directly, so this screen needs the "item" extra to be present.
	if (DBHelper
			.getDBHelper()
			.counts("listitemfa","n_mark='"+String.valueOf(select_entity.n_mark).replace("'", "''")+"'") > 0) {
		fav_btn.setBackgroundResource(R.drawable.fav_btn);
	} else {
		fav_btn.setBackgroundResource(R.drawable.faved_btn);
	}
		((TextView) findViewById(R.id.title_title)).setText("资讯详情");
		// Must come before the listener below, because btn_back is only assigned inside initView.
		initView();
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initView() {
		btn_back = findViewById(R.id.title_back);
		txt_title = (TextView) findViewById(R.id.txtview_information_title_id);
		txt_time = (TextView) findViewById(R.id.txtview_information_time_id);
		txt_resource = (TextView) findViewById(R.id.txtview_information_source_id);
		txt_shorNews = (TextView) findViewById(R.id.txtview_information_shortNews_id);
		txt_content = (TextView) findViewById(R.id.txtview_information_news_id);
		img_news = (ImageView) findViewById(R.id.imgview_information_id);
		
		if(select_entity!=null){
			txt_title.setText(select_entity.title);
			txt_time.setText(select_entity.u_date);
			txt_resource.setVisibility(View.GONE);
			txt_shorNews.setText("暂无简讯");
			txt_content.setText(select_entity.des);
			// icon may hold several comma-separated URLs, and only the first, trimmed, is loaded,
			// so "u1.jpg, u2.jpg" loads "u1.jpg". A value of ten characters or fewer hides the
			// image.
			if(select_entity.icon!=null && select_entity.icon.length()>10){
				String img_url = select_entity.icon.split(",")[0].trim();
				ShareApplication.mImageWorker.loadImage(img_url, img_news);
				img_news.setVisibility(View.VISIBLE);
			}else{
				img_news.setVisibility(View.GONE);
			}
		}
	}
}
