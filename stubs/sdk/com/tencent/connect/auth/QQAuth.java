// Stand-in for the QQ sign-in SDK (stubs/): no QQ server can be had, so login signs in the one
// stand-in account that the API stand-in (http://qq.example, through the app's proxy setting)
// hands out, and answers on the main thread as the SDK does.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class QQAuth {
	static final String HOST = "http://qq.example";
	private final String appId;
	private final QQToken token = new QQToken();

	private QQAuth(String appId) {
		this.appId = appId;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public boolean isSessionValid() {
		// No expiry is kept, so this stays true until logout, unlike the SDK's check.
		return token.accessToken != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	/**
	 * No authorisation screen is shown and onCancel never fires; the SDK lets the user approve or
	 * cancel in QQ or a web page.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		request(HOST + "/oauth/login?appid=" + appId + "&scope=" + scope, listener, new Done() {
			@Override
			public void accept(JSONObject json) throws Exception {
				token.openId = json.getString("openid");
				token.accessToken = json.getString("access_token");
			}
		});
	}

	public void logout(Context context) {
		token.openId = null;
		token.accessToken = null;
	}

	/** 在后台线程读取 JSON，再在主线程回调 */
	public static void request(final String url, final IUiListener listener, final Done done) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					final JSONObject json = new JSONObject(out.toString("UTF-8"));
					done.accept(json);
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(json);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(new UiError(e.toString()));
						}
					});
				}
			}
		}.start();
	}

	public interface Done {
		void accept(JSONObject json) throws Exception;
	}
}
