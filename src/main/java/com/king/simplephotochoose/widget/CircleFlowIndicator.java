package com.king.simplephotochoose.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * {@link ViewFlow} 的圆点指示器：一排圆点，当前页对应的圆点为实心白色，其余为半透明白色。
 * 圆点数为 {@link ViewFlow#getViewsCount()}，当前页为 位置 % 圆点数(循环的Banner也适用)。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int ACTIVE_COLOR = 0xFFFFFFFF;
	private static final int INACTIVE_COLOR = 0x80FFFFFF;

	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 圆点半径(px) */
	private float mRadius;
	/** 圆点间距(px) */
	private float mSpacing;

	private ViewFlow mViewFlow;
	private int mCurrentPosition = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mSpacing = 6 * density;
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(ACTIVE_COLOR);
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(INACTIVE_COLOR);
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mCurrentPosition = view.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		// 条目数可能已变化，圆点数随之变化
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// 只在切换完成时更新当前圆点
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float totalWidth = count * 2 * mRadius + (count - 1) * mSpacing;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft() + (contentWidth - totalWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int active = mCurrentPosition % count;
		for (int i = 0; i < count; i++) {
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == active ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
				+ count * 2 * mRadius + Math.max(0, count - 1) * mSpacing);
		int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}
}
