package com.mivotro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在 ScrollView 中的 ListView: 测量出全部行的高度, 自身不滚动
 */
public class MivoTroListView extends ListView {

	public MivoTroListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifted right by 2 because MeasureSpec keeps the top two bits for the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
