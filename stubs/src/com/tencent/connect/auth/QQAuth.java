/*
 * Stand-in for the Tencent open SDK's QQAuth (com.tencent.connect.auth), a sign-in service that
 * can't be had here. Nothing is signed in at start; login() signs in on this device and reports the
 * new session (openid, access_token, expires_in) through the listener.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
	private final String appId;
	private String accessToken;

	private QQAuth(String appId) {
		this.appId = appId;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject session = new JSONObject();
			session.put("ret", 0);
			session.put("openid", UUID.nameUUIDFromBytes((appId + scope).getBytes()).toString());
			session.put("access_token", UUID.randomUUID().toString());
			session.put("expires_in", 7776000);
			accessToken = session.getString("access_token");
			listener.onComplete(session);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return 0;
	}
}
