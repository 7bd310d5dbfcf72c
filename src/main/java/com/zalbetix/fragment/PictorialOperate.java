package com.zalbetix.fragment;

import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的行打包：把平铺的 Listitem 按 size 个一组装进 Pictorial（一行），或把行拆回 Listitem。
 * 返回值是原始类型的 ArrayList，调用方会转成 ArrayList<Listitem> 或 ArrayList 再放进 Data.list。
 */
public class PictorialOperate {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List packing(List items, int size) {
		ArrayList rows = new ArrayList();
		if (items == null) {
			return rows;
		}
		if (size < 1) {
			size = 1;
		}
		Pictorial row = null;
		for (Object o : items) {
			if (!(o instanceof Listitem)) {
				continue;
			}
			if (row == null || row.piclist.size() >= size) {
				row = new Pictorial();
				row.piclist = new ArrayList<Listitem>();
				rows.add(row);
			}
			row.piclist.add((Listitem) o);
		}
		return rows;
	}

	@SuppressWarnings("rawtypes")
	public static List<Listitem> unboxing(List rows) {
		List<Listitem> items = new ArrayList<Listitem>();
		if (rows == null) {
			return items;
		}
		for (Object o : rows) {
			if (o instanceof Pictorial) {
				if (((Pictorial) o).piclist != null) {
					items.addAll(((Pictorial) o).piclist);
				}
			} else if (o instanceof Listitem) {
				items.add((Listitem) o);
			}
		}
		return items;
	}
}
