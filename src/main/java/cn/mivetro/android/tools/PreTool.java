package cn.mivetro.android.tools;

import android.content.Context;

/**
 * SharedPreferences 读写工具
 */
public class PreTool {

	/**
	 * 读取 preFileName 文件中 key 的值，没有时返回 defValue
	 */
	public static String getString(String key, String defValue, String preFileName, Context context) {
		return context.getSharedPreferences(preFileName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	/**
	 * 把 value 存入 preFileName 文件的 key
	 */
	public static void putString(String key, String value, String preFileName, Context context) {
		context.getSharedPreferences(preFileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
