/*
 * Thin wrappers that forward to the platform log with one fixed tag, so filtering on that tag
 * shows every message.
 */
package cn.mivetro.android.tools.log;

/**
 * 日志工具：所有日志都以同一个标签写入系统日志
 */
public class Log {

	public static final String TAG = "mivetro";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null".
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		// Passing the throwable as the third argument makes the platform log its stack trace.
		android.util.Log.e(TAG, String.valueOf(e), e);
	}

	public static void v(Throwable e) {
		android.util.Log.v(TAG, String.valueOf(e), e);
	}
}
