package com.lornerio.spread.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lornerio.spread.R;
import com.lornerio.spread.lib.SlidingActivityBase;
import com.lornerio.spread.lib.SlidingMenu;

/**
 * 启动页面：内容为 MainFragment，侧滑菜单为 MenuFragment
 */
public class MainActivity extends FragmentActivity implements SlidingActivityBase {
	public static SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setContent(getLayoutInflater().inflate(R.layout.content_frame, null));
		setBehindContentView(R.layout.menu_frame);
		setContentView(mSlidingMenu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new MainFragment())
				.replace(R.id.menu_frame, new MenuFragment()).commit();
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/**
	 * 本应用无标题栏（FEATURE_NO_TITLE），没有随菜单滑动的 ActionBar
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
