/*
 * Hosts one QuyuListFragment built from the "areaId" extra, with the "title" extra shown as the
 * screen title. initFragment reuses a fragment already tagged "QuyuActivity", as after recreation,
 * and otherwise adds a new one to part_content.
 */
package com.zalbetix.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalbetix.part_fragment.QuyuListFragment;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;

public class QuyuActivity extends BaseActivity {

	private Fragment m_list_frag_1 = null;

	private Fragment mContent, frag = null;
	private TextView where;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part_ac);
		((TextView)findViewById(com.ellavel.wb.R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		initFragment();
	}

	public void initFragment() {
		// Looking up the tag first keeps a second copy from being added when the system has
		// already restored the fragment.
		Fragment findresult = getSupportFragmentManager().findFragmentByTag("QuyuActivity");
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (findresult != null) {
			m_list_frag_1 = (QuyuListFragment) findresult;
		}
		if (m_list_frag_1 == null)
			m_list_frag_1 = QuyuListFragment.newInstance(getIntent().getStringExtra("areaId"), "QuyuActivity");
		if (frag != null) {
			fragmentTransaction.remove(frag);
		}
		frag = m_list_frag_1;
		// A restored fragment is already in its container, so in that case the transaction commits
		// with nothing added.
		if (findresult == null)
			fragmentTransaction.add(com.ellavel.controll.R.id.part_content, frag, "QuyuActivity");
		fragmentTransaction.commit();
	}

	@Override
	public void things(View view) {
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
