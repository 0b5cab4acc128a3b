// Stand-in for the share service's settings (stubs/): the platforms left in the panel and the
// WeChat handlers the app registers.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private UMWXHandler wxHandler;

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	/**
	 * appId and contentUrl are ignored; the share SDK registers the app with WeChat here.
	 */
	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		wxHandler = new UMWXHandler();
		return wxHandler;
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	UMWXHandler getWXHandler() {
		return wxHandler;
	}
}
