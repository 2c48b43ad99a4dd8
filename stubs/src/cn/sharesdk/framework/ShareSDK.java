/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a sharing service that can't be had
 * here: hands out one local Platform per name and application.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ShareSDK {
	private static final Map<Context, Map<String, Platform>> platforms = new WeakHashMap<Context, Map<String, Platform>>();

	public static synchronized void initSDK(Context context) {
		if (platforms.containsKey(context.getApplicationContext()))
			return;
		Map<String, Platform> all = new HashMap<String, Platform>();
		for (Platform p : new Platform[] { new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo(), new TencentWeibo() })
			all.put(p.getName(), p);
		platforms.put(context.getApplicationContext(), all);
	}

	/** The platforms stay for the application's life, as their sign-ins do. */
	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		return platforms.get(context.getApplicationContext()).get(name);
	}
}
