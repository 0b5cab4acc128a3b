package com.lornerio.spread.widget;

import android.content.Context;

/**
 * @类描述：我的礼包列表中的滑动删除行
 */
public class SlideViewPack extends SlideView {
	public interface OnSlideListener extends SlideView.OnSlideListener {
	}

	public SlideViewPack(Context context) {
		super(context);
	}
}
