package com.lornerio.spread.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lornerio.spread.model.DownloadModel;

/**
 * @类描述：把行上的触摸事件交给手指下那一行的 SlideView（下载管理列表）
 */
public class ListViewCompat extends ListView {
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 某一行数据对应的滑动视图
	 */
	protected SlideView getSlideView(Object item) {
		return ((DownloadModel) item).slideView;
	}

	/**
	 * 行内可点击的控件会接走触摸事件，所以在分发前就交给滑动行
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// 底部“加载更多”视图不是滑动行
			mFocusedItemView = (position != INVALID_POSITION && position < getCount() - getFooterViewsCount())
					? getSlideView(getItemAtPosition(position)) : null;
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
}
