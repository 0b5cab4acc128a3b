// Stand-in for the QQ sign-in SDK's error (stubs/).
package com.tencent.tauth;

public class UiError {
	public String errorDetail;

	/**
	 * Only the detail is kept; the SDK's UiError also has a code and message.
	 */
	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
