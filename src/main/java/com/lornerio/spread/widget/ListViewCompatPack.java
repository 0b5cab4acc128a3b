package com.lornerio.spread.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lornerio.spread.model.PacksModel;

/**
 * @类描述：我的礼包列表，行的滑动视图取自 PacksModel
 */
public class ListViewCompatPack extends ListViewCompat {
	public ListViewCompatPack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SlideView getSlideView(Object item) {
		return ((PacksModel) item).slideView;
	}
}
