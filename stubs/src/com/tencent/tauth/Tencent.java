/*
 * Stand-in for the Tencent open SDK's Tencent (com.tencent.tauth), a sign-in service that can't be
 * had here: the app only creates it.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
