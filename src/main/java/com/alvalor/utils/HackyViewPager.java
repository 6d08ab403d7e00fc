/*
 * A ViewPager whose touch handlers catch IllegalArgumentException from the pager's own handling
 * and print it instead of letting it propagate.
 */
package com.alvalor.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片（PhotoView）的 ViewPager：双指缩放时 ViewPager 会抛出
 * IllegalArgumentException (pointerIndex out of range)，这里接住，不让程序崩溃
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false after the exception means this event is neither intercepted nor
		// consumed, so it goes on as if the pager had ignored it.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
