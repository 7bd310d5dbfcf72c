/*
 * Groups flat picture items into rows of a list and flattens rows back, keeping item order both
 * ways.
 */
package com.zalbetix.fragment;

import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的行打包：把平铺的 Listitem 按 size 个一组装进 Pictorial（一行），或把行拆回 Listitem。
 */
public class PictorialOperate {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List packing(List items, int size) {
		ArrayList rows = new ArrayList();
		Pictorial row = null;
		for (Object o : items) {
			// A new row starts when the current one holds size items: 7 items with size 3 give
			// rows of 3, 3 and 1.
			if (row == null || row.piclist.size() == size) {
				row = new Pictorial();
				rows.add(row);
			}
			row.piclist.add((Listitem) o);
		}
		return rows;
	}

	@SuppressWarnings("rawtypes")
	public static List<Listitem> unboxing(List rows) {
		List<Listitem> items = new ArrayList<Listitem>();
		for (Object o : rows) {
			items.addAll(((Pictorial) o).piclist);
		}
		return items;
	}
}
