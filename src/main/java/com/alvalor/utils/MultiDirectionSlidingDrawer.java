/*
 * A drawer container that slides its content child in from one edge, driven by one value,
 * mOpenAmount: the number of content pixels shown. Drags on the handle set it directly, the
 * ValueAnimator sets it during animateTo, and onLayout turns it into child positions; outside
 * those two cases, onLayout resets it from mExpanded. mHandle and mContent are only set in
 * onFinishInflate, so measuring needs both children to be found there.
 */
package com.alvalor.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alvalor.child.activity.R;

/**
 * 可从四个方向拉出的抽屉：一个把手（handle）和一块内容（content）。
 * 点把手打开/收起，拖动把手跟手滑动，松手后停在打开或收起。
 * 方向：0 从右往左拉出，1 从下往上，2 从左往右，3 从上往下。
 * 把手与内容的 id 取属性 handle、content（未给出时为 R.id.handle、R.id.content），
 * 方向取属性 direction（未给出时为 3）。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;

	private static final int ANIMATION_DURATION = 250;

	private int mHandleId;
	private int mContentId;
	private View mHandle;
	private View mContent;
	private int mOrientation;

	/** 内容拉出的长度，0 为收起，等于内容长度为打开 */
	private int mOpenAmount;
	private boolean mExpanded;

	private boolean mTracking;
	private boolean mMoved;
	private float mDownPos;
	private int mDownOpenAmount;
	private int mTouchSlop;
	private ValueAnimator mAnimator;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mHandleId = R.id.handle;
		mContentId = R.id.content;
		mOrientation = ORIENTATION_TTB;
		if (attrs != null) {
			// Attributes are matched by local name only, whatever their namespace. handle and
			// content are read as resource references.
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				String name = attrs.getAttributeName(i);
				if ("handle".equals(name)) {
					mHandleId = attrs.getAttributeResourceValue(i, mHandleId);
				} else if ("content".equals(name)) {
					mContentId = attrs.getAttributeResourceValue(i, mContentId);
				} else if ("direction".equals(name)) {
					mOrientation = attrs.getAttributeIntValue(i, mOrientation);
				}
			}
		}
		// The slop is the distance a finger may move before a press counts as a drag rather than a
		// tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		if (mHandle == null) {
			throw new IllegalArgumentException(
					"The handle attribute must refer to an existing child.");
		}
		mContent = findViewById(mContentId);
		if (mContent == null) {
			throw new IllegalArgumentException(
					"The content attribute must refer to an existing child.");
		}
	}

	/**
	 * 设置拉出方向（0 右往左，1 下往上，2 左往右，3 上往下）
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		requestLayout();
	}

	public int getOrientation() {
		return mOrientation;
	}

	/**
	 * 直接打开（true）或收起（false）
	 */
	public void setExpand(boolean expand) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mExpanded = expand;
		// contentLength reads the measured size, which is 0 before the first measure. onLayout
		// recomputes mOpenAmount from mExpanded anyway, so the state set here still takes effect.
		mOpenAmount = expand ? contentLength() : 0;
		requestLayout();
		invalidate();
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/**
	 * 带动画打开或收起
	 */
	public void animateToggle() {
		animateTo(!mExpanded);
	}

	private boolean isVertical() {
		return mOrientation == ORIENTATION_TTB
				|| mOrientation == ORIENTATION_BTT;
	}

	/**
	 * Returns the length along the slide axis: height for top and bottom drawers, width for left
	 * and right ones.
	 */
	private int contentLength() {
		if (mContent == null) {
			return 0;
		}
		return isVertical() ? mContent.getMeasuredHeight() : mContent
				.getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The handle gets the parent's specs. The content fills the rest along the slide axis and
		// the full cross axis: a 1000 px tall top drawer with an 80 px handle gets 920 px of
		// content.
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (isVertical()) {
			int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
			mContent.measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight,
							MeasureSpec.EXACTLY));
		} else {
			int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth());
			mContent.measure(
					MeasureSpec.makeMeasureSpec(contentWidth,
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int hw = mHandle.getMeasuredWidth();
		int hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth();
		int ch = mContent.getMeasuredHeight();
		// While an animation runs or a finger drags, mOpenAmount is kept as set. Otherwise it
		// snaps to 0 or the full content length, so a size change keeps the drawer fully open or
		// fully closed.
		if (mAnimator == null || !mAnimator.isRunning()) {
			if (!mTracking) {
				mOpenAmount = mExpanded ? contentLength() : 0;
			}
		}
		int handleLeft, handleTop, contentLeft, contentTop;
		// With 920 px of content in TTB, mOpenAmount 0 puts the handle at top 0 and the content at
		// -920, outside the view; 920 puts the handle at 920 and the content at 0. In RTL, a 600
		// px wide view with a 40 px handle places the closed handle at left 560 and the content at
		// 600.
		switch (mOrientation) {
		case ORIENTATION_RTL:
			// 抽屉在右边，内容从右往左拉出，把手在内容左边
			handleLeft = width - hw - mOpenAmount;
			handleTop = (height - hh) / 2;
			contentLeft = handleLeft + hw;
			contentTop = 0;
			break;
		case ORIENTATION_BTT:
			handleLeft = (width - hw) / 2;
			handleTop = height - hh - mOpenAmount;
			contentLeft = 0;
			contentTop = handleTop + hh;
			break;
		case ORIENTATION_LTR:
			// 抽屉在左边，内容从左往右拉出，把手在内容右边
			handleLeft = mOpenAmount;
			handleTop = (height - hh) / 2;
			contentLeft = handleLeft - cw;
			contentTop = 0;
			break;
		case ORIENTATION_TTB:
		default:
			handleLeft = (width - hw) / 2;
			handleTop = mOpenAmount;
			contentLeft = 0;
			contentTop = handleTop - ch;
			break;
		}
		mHandle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
		mContent.layout(contentLeft, contentTop, contentLeft + cw, contentTop
				+ ch);
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		canvas.save();
		// Content parked beyond the edges would otherwise draw outside this view, so drawing is
		// clipped to its bounds.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	private boolean inHandle(MotionEvent ev) {
		return ev.getX() >= mHandle.getLeft() && ev.getX() < mHandle.getRight()
				&& ev.getY() >= mHandle.getTop()
				&& ev.getY() < mHandle.getBottom();
	}

	private float pos(MotionEvent ev) {
		return isVertical() ? ev.getY() : ev.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the down event from the handle's children keeps taps and drags on the handle with
		// the drawer. Once intercepted, the rest of the gesture comes to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && inHandle(ev)) {
			startTracking(ev);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!inHandle(ev)) {
				// 把手以外的空白处不处理，交给下面的控件
				return false;
			}
			startTracking(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				float delta = pos(ev) - mDownPos;
				// Before the finger passes the slop nothing moves, so jitter during a tap does not
				// drag the drawer. Once past it, mMoved stays true for the rest of the gesture.
				if (Math.abs(delta) > mTouchSlop) {
					mMoved = true;
				}
				if (mMoved) {
					// 从右/下拉出时，手指往左/上移动为打开
					if (mOrientation == ORIENTATION_RTL
							|| mOrientation == ORIENTATION_BTT) {
						delta = -delta;
					}
					// The new amount is the amount at touch-down plus the finger travel, clamped
					// to 0..content length. A closed top drawer with the finger moving from 100 to
					// 400 opens to 300. For a right-hand drawer, a finger moving left from 500 to
					// 300 gives -200, which is flipped to 200.
					mOpenAmount = Math.max(0,
							Math.min(contentLength(), mDownOpenAmount
									+ (int) delta));
					requestLayout();
				}
			}
			return mTracking;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				mTracking = false;
				// A tap that never passed the slop toggles only on ACTION_UP. A cancel leaves
				// mExpanded as it was, and onLayout snaps back to it.
				if (!mMoved) {
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						animateToggle();
					}
				} else {
					// A drag settles at the nearer end: with 920 px of content, releasing at 500
					// opens the drawer, since 500 > 460.
					animateTo(mOpenAmount > contentLength() / 2);
				}
				return true;
			}
			return false;
		}
		return mTracking;
	}

	private void startTracking(MotionEvent ev) {
		// Cancelling a running animation keeps mOpenAmount at its current animated value, so a
		// drag picks the drawer up mid-movement.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mTracking = true;
		mMoved = false;
		mDownPos = pos(ev);
		mDownOpenAmount = mOpenAmount;
	}

	private void animateTo(final boolean expand) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// mExpanded takes the target at once, so isExpanded reports the end state while the
		// animation is still running.
		mExpanded = expand;
		mAnimator = ValueAnimator.ofInt(mOpenAmount, expand ? contentLength()
				: 0);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Only requestLayout is needed, because onLayout leaves mOpenAmount alone while
				// the animator runs and places the children from it.
				mOpenAmount = (Integer) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.start();
	}
}
