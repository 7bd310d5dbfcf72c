package com.zalbetix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalbetix.sliding.fragments.KeyWordListFragment;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

/**
 * Lists results for the keyword in the "parttpye" extra. The same string is used as the title and
 * as both fragment arguments.
 */
public class KeyWordActivity extends BaseActivity {
	Fragment m_list_frag_1 = null;
	Fragment frag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword);
		initFragment();
		// Shows a pop-up ad 2000 ms after creation, posted on Utils.h.
		Utils.h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ClientShowAd client =new ClientShowAd();
				client.showAdPOP_UP(KeyWordActivity.this,4,"");
			}
		}, 2000);
	
	}

	public void initFragment() {
		String keyword=getIntent().getStringExtra("parttpye");
		TextView title=(TextView)findViewById(R.id.title_text);
		title.setText(keyword);
		// Looks up a fragment by the keyword, the same tag it is added under below. One found was
		// restored by the system (e.g. after a rotation) without its keyword, so it is removed and
		// a new one added in its place.
		Fragment findresult = this.getSupportFragmentManager().findFragmentByTag(keyword);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (findresult != null) {
			frag = findresult;
		}
		if (m_list_frag_1 == null) {
			m_list_frag_1 = KeyWordListFragment.newInstance(keyword, keyword);
		}

		if (frag != null) {
			fragmentTransaction.remove(frag);
		}
		// frag is the restored fragment or null, so only a restored one is removed above.
		frag = m_list_frag_1;
		fragmentTransaction.add(com.ellavel.controll.R.id.part_content,
				frag, keyword);
		fragmentTransaction.commit();

	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
