package com.lornerio.spread.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @类描述：QQ登录用到的工具方法
 */
public class Util {
	private static ProgressDialog mProgressDialog;

	/**
	 * 根据地址获取网络图片，出错时为 null
	 */
	public static Bitmap getbitmap(String imageUri) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.e("测试", e.toString());
		}
		return bitmap;
	}

	/**
	 * 在界面线程显示提示
	 */
	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 关闭等待框
	 */
	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
