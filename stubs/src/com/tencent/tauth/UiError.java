/*
 * Stand-in for the Tencent open SDK's UiError (com.tencent.tauth), a sign-in service that can't be
 * had here: the error a failed QQ login reports.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
