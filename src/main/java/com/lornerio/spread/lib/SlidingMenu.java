package com.lornerio.spread.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lornerio.spread.R;

/**
 * 侧滑菜单：菜单（behind）在下，内容（above）在上；打开时内容向右滑开，露出菜单，
 * 内容留出 slidingmenu_offset 宽的一条。
 */
public class SlidingMenu extends FrameLayout {
	private View mContent;
	private View mMenu;
	private boolean mMenuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * 设置上层内容视图
	 */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置下层菜单视图
	 */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		addView(mMenu, 0);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mMenu.setVisibility(View.VISIBLE);
		int behindWidth = getWidth() - getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
		mContent.animate().translationX(behindWidth).setDuration(250);
	}

	public void showContent() {
		mMenuShowing = false;
		mContent.animate().translationX(0).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mMenuShowing) {
					mMenu.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 只有左侧一个菜单，右侧菜单即为该菜单
	 */
	public void showSecondaryMenu() {
		showMenu();
	}
}
