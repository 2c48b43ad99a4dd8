/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), a sharing service that can't be had here.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
