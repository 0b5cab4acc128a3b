// Stand-in for the QQ sign-in SDK's callback (stubs/).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
