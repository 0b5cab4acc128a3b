// Stand-in for the QQ sign-in SDK's token (stubs/).
package com.tencent.connect.auth;

public class QQToken {
	String openId;
	String accessToken;

	/**
	 * Only the open id has a getter, unlike the SDK's token.
	 */
	public String getOpenId() {
		return openId;
	}
}
