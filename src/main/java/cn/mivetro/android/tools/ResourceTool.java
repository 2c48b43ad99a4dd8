/*
 * Looks up resource IDs by name and type at run time instead of through generated constants. Each
 * public method fixes the type string and shares one private lookup against the application's own
 * package.
 */
package cn.mivetro.android.tools;

import android.content.Context;

/**
 * 按名称取资源ID（库代码不依赖应用的R类）
 */
public class ResourceTool {

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/** 在应用自身的包中查找，找不到时返回0 */
	private static int getIdentifier(Context context, String name, String type) {
		// A zero result means no match, so callers must test for 0 before using the ID; for
		// example, getLayoutId(context, "missing") returns 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
