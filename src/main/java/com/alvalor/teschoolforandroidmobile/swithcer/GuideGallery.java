/*
 * Gallery subclass that turns any fling into a single step by replaying it as a left or right
 * D-pad key press. Its touch handler also writes flags on the MainActivity it is linked to. Until
 * setImageActivity has been called, touches only go through the standard Gallery handling.
 */
package com.alvalor.teschoolforandroidmobile.swithcer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.alvalor.teschoolforandroidmobile.activity.MainActivity;

/**
 * 首页自动轮播的Banner画廊。
 * 一次滑动只切换一张；手指按在画廊上时暂停 MainActivity 的自动切换任务(timeTaks)，
 * 抬起后置 timeFlag=false，由 MainActivity 的检查线程在下一轮唤醒自动切换。
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	/**
	 * Null until setImageActivity runs; while null, onTouchEvent leaves every activity flag alone.
	 */
	private MainActivity m_iact;

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageActivity(MainActivity iact) {
		m_iact = iact;
	}

	/**
	 * 向右滑(手指从左往右)显示上一张
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 不按惯性滑过多张，只切换到相邻的一张
		if (e1 == null || e2 == null) {
			return false;
		}
		int keyCode;
		// A fling whose end X is greater than its start X (the finger moved right) maps to
		// KEYCODE_DPAD_LEFT, the previous item. Equal X values count as right.
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_iact != null && m_iact.timeTaks != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// 触摸期间暂停自动切换
				m_iact.timeTaks.timeCondition = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 松手后恢复自动切换
				m_iact.timeFlag = false;
				break;
			}
		}
		// The flag writes are side effects only; the event always reaches Gallery, so dragging and
		// flinging keep working.
		return super.onTouchEvent(event);
	}
}
