package com.lornerio.spread.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lornerio.spread.R;

/**
 * @类描述：可向左滑动露出删除按钮的列表行（slide_view_merge：view_content 与 holder）
 */
public class SlideView extends LinearLayout {
	public interface OnSlideListener {
		public static final int SLIDE_STATUS_OFF = 0;
		public static final int SLIDE_STATUS_ON = 2;

		public void onSlide(View view, int status);
	}

	private LinearLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mHolderWidth;// 删除按钮宽度（与布局中的 120dp 一致）
	private int mLastX = 0;
	private int mLastY = 0;

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
				getResources().getDisplayMetrics()));
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起删除按钮
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 由列表转来的触摸事件：横向拖动时跟随手指，松开时展开或收起
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// 纵向为主的移动交给列表滚动
			if (Math.abs(deltaX) < Math.abs(deltaY) * 2) {
				break;
			}
			int newScrollX = Math.max(0, Math.min(mHolderWidth, scrollX - deltaX));
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
			int destX = (scrollX - mHolderWidth * 0.75 > 0) ? mHolderWidth : 0;
			smoothScrollTo(destX);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, destX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
						: OnSlideListener.SLIDE_STATUS_ON);
			}
			break;
		}
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
