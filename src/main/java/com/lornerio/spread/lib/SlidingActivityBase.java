package com.lornerio.spread.lib;

import android.view.View;
import android.view.ViewGroup;

/**
 * The calls an activity hosting a SlidingMenu exposes: setting the behind view, reaching the menu,
 * and opening or closing it.
 */
public interface SlidingActivityBase {

	/**
	 * Sets the behind content view.
	 * 
	 * @param layoutResID
	 *            The desired layout resource identifier, as by
	 *            {@link android.app.Activity#setContentView}.
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * Gets the {@link SlidingMenu} associated with this activity.
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view. Will
	 * default to the regular menu if there is only one.
	 */
	public void showSecondaryMenu();

	/**
	 * Controls whether the ActionBar slides along with the SlidingMenu widget,
	 * or stays fixed.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

	/**
	 * Same as the layout-resource form, but takes an already built view.
	 */
	public void setBehindContentView(View view);

	/**
	 * Same as the view form, with explicit layout params for the behind view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

}
