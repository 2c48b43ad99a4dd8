/*
 * Stand-in for the Tencent open SDK's IUiListener (com.tencent.tauth), a sign-in service that
 * can't be had here: how a QQ login reports its outcome.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
