/*
 * Shows an expert's details from the Listitem it is given, without making a request. The
 * constructor stores the item in the arguments so it survives recreation. onCreateView reads it
 * back and fills seven text views of fragment_zhuanjia_xingxi.
 */
package com.zalbetix.part_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavel.entity.Listitem;
import com.daldato.citylife.zgjkyl.R;

/**
 * 专家信息：显示专家条目里已有的字段（姓名、职务、医院科室、擅长、诊疗、简介、电话）。
 */
@SuppressLint("ValidFragment")
public class Zhuanjia_xingxi extends Fragment {
	private Listitem mItem;

	/** Used by the system to restore the tab (e.g. after a rotation); the item comes from the arguments. */
	public Zhuanjia_xingxi() {
	}

	public Zhuanjia_xingxi(Listitem item) {
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read on each view creation; without an "item" argument this throws.
		mItem = (Listitem) getArguments().getSerializable("item");
		View v = inflater.inflate(R.layout.fragment_zhuanjia_xingxi, container, false);
		// Fields are taken from the expert list item: author holds the name, title the position,
		// fuwu the speciality and shangjia the treatments.
		setText(v, R.id.zj_name, mItem.author);
		setText(v, R.id.zj_position, mItem.title);
		// Hospital and department are joined with two spaces, and a missing part appears as
		// "null".
		setText(v, R.id.zj_hospital, mItem.img_list_1 + "  " + mItem.img_list_2);
		setText(v, R.id.zj_good, mItem.fuwu);
		setText(v, R.id.zj_treat, mItem.shangjia);
		setText(v, R.id.zj_brief, mItem.des);
		setText(v, R.id.zj_phone, mItem.phone);
		return v;
	}

	/**
	 * Each id must name a TextView in the layout, or the cast fails.
	 */
	private static void setText(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
