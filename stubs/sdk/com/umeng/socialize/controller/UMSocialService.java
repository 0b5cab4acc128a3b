// Stand-in for the share service's controller (stubs/): openShare hands the share text to
// Android's own share (ACTION_SEND), titled with the WeChat title when one was set.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMSocialService {
	private final ShareConfig config = new ShareConfig();
	private String shareContent;

	public ShareConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * forceLogin and configured platforms are ignored; the SDK opens its own share panel.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		if (config.getWXHandler() != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, config.getWXHandler().getWXTitle());
		}
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
