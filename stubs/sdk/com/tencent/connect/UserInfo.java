// Stand-in for the QQ SDK's profile call (stubs/): answers the signed-in stand-in account's
// profile JSON from the API stand-in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Only the openid is sent; the SDK adds token and app id.
	 */
	public void getUserInfo(IUiListener listener) {
		QQAuth.request("http://qq.example/user/get_user_info?openid=" + token.getOpenId(), listener,
				new QQAuth.Done() {
					@Override
					public void accept(JSONObject json) {
					}
				});
	}
}
