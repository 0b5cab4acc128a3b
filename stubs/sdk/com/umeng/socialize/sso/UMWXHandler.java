// Stand-in for the share service's WeChat handler (stubs/): keeps the titles the app sets.
package com.umeng.socialize.sso;

public class UMWXHandler {
	private String wxTitle;
	private String circleTitle;

	public void setWXTitle(String title) {
		wxTitle = title;
	}

	public String getWXTitle() {
		return wxTitle;
	}

	/**
	 * Never read, unlike the SDK's Moments title.
	 */
	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
