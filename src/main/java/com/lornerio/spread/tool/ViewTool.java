/*
 * Single static helper that switches a prompt layout to VISIBLE; it never hides it, so hiding is
 * up to callers.
 */
package com.lornerio.spread.tool;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * @类描述：view状态
 */
public class ViewTool {
	/**
	 * 设置提示信息显示
	 * @param rltPrompt 提示布局
	 * @param prompt_id 提示id（未使用）
	 */
	public static void showPrompt(RelativeLayout rltPrompt,int prompt_id){
		rltPrompt.setVisibility(View.VISIBLE);
	}
	
}
