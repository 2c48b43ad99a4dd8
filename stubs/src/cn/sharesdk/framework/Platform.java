/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a sharing and sign-in service that
 * can't be had here. A plain local version: nothing is authorised at start; authorize() signs in
 * and share() delivers at once on this device, each reporting through the listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private boolean valid;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public boolean isValid() {
		return valid;
	}

	public void removeAccount() {
		valid = false;
	}

	public void authorize() {
		valid = true;
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("platform", getName());
		if (listener != null)
			listener.onComplete(this, ACTION_AUTHORIZING, res);
	}

	/** Delivers the content; content with neither text nor picture is refused. */
	public void share(ShareParams sp) {
		if (listener == null)
			return;
		if (empty(sp.text) && empty(sp.imageUrl) && empty(sp.imagePath)) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("title", sp.title);
		res.put("text", sp.text);
		listener.onComplete(this, ACTION_SHARE, res);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/** What is shared. */
	public static class ShareParams {
		public String title, titleUrl, text, url, imageUrl, imagePath, site, siteUrl;
		public int shareType;
	}
}
