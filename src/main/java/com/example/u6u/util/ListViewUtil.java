/*
 * Sets a list or grid's layout height to the measured height of its content so it shows every row
 * inside an outer scroll view. Both methods build each needed row through the adapter and measure
 * it. They must run after the adapter is set and again whenever its data changes.
 */
package com.example.u6u.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView/GridView按内容设置高度。
 */
public class ListViewUtil {

	/** 各行高度之和加分隔线，再加 more 像素 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int more) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
			// height without a width limit.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 50px with 2px dividers and more =
		// 10 give 150 + 4 + 10 = 164.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + more;
		listView.setLayoutParams(params);
	}

	/** 按列数算出行数，每行取该行第一格的高度 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(gridView.getNumColumns(), 1);
		int rows = 0;
		int height = 0;
		// Steps by the column count and measures the first cell of each row. For example, 7 items
		// in 3 columns measure items 0, 3 and 6, giving rows = 3.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Spacing counts between rows only. For example, 3 rows of 100px with 8px spacing give 300
		// + 16 = 316.
		params.height = height + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
		gridView.setLayoutParams(params);
	}
}
