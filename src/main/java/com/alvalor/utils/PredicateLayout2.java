/*
 * A flow layout that places visible children left to right and starts a new row when the next
 * child would pass the available width, with the spacing from setValue between columns and rows.
 * onMeasure and onLayout apply the same wrap rule, so the measured height matches the placed rows.
 * GONE children take no space.
 */
package com.alvalor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子 View 从左到右排，一行放不下就换到下一行，
 * 子 View 之间（左右、上下）留 setValue 给定的间距
 */
public class PredicateLayout2 extends ViewGroup {

	/** 子 View 之间的间距（像素） */
	private int spacing = 0;

	public PredicateLayout2(Context context) {
		super(context);
	}

	public PredicateLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PredicateLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置子 View 之间的间距
	 * 
	 * @param dimenId
	 *            间距的尺寸资源，如 R.dimen.px10
	 */
	public void setValue(int dimenId) {
		spacing = getResources().getDimensionPixelSize(dimenId);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width nothing ever wraps, since the limit is Integer.MAX_VALUE.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
						- getPaddingRight();
		// Children get an unbounded height, so each takes its natural height.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);

		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > 0 check keeps the first child of a row on that row, even when it alone is
			// wider than the limit. With a 300 px limit, 10 px spacing and three 120 px children,
			// the second child ends at 250 and the third would end at 380, so the third wraps.
			if (x > 0 && x + w > maxWidth) {
				// 换行
				height += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			// usedWidth is taken before the spacing is added, so a row's trailing gap is not
			// counted.
			usedWidth = Math.max(usedWidth, x);
			x += spacing;
			lineHeight = Math.max(lineHeight, h);
		}
		height += lineHeight;

		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec
				.getSize(widthMeasureSpec) : usedWidth + getPaddingLeft()
				+ getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(),
						heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Row breaks are computed from the final width between the paddings.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				y += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y
					+ h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
