// Stand-in for the QQ SDK's entry point (stubs/): the app only creates it.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	/**
	 * appId and context are ignored; the SDK's Tencent offers sign-in and API calls.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
