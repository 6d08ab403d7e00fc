package com.alvalor.utils.huabao;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 画报缩略图用的横向列表，与 com.alvalor.mywidget.HorizontalListView 相同
 */
public class HorizontalListView extends com.alvalor.mywidget.HorizontalListView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
