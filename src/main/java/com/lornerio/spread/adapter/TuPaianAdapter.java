package com.lornerio.spread.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * @类描述：游戏截图轮播适配器
 */
public class TuPaianAdapter extends PagerAdapter {
	private List<ImageView> imageViews;
	private int count;

	public TuPaianAdapter(List<ImageView> imageViews, int count) {
		this.imageViews = imageViews;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = imageViews.get(position);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
