/*
 * Recursively empties a directory and keeps the directory itself. delete clears each child
 * directory's contents first, then removes the emptied child.
 */
package cn.mivetro.luop.yhcs.tools;

import java.io.File;

/**
 * 清除缓存：清空目录中的文件和子目录，目录本身保留
 */
public class DataCleanManager {

	public static void cleanCustomCache(String dirPath) {
		delete(new File(dirPath));
	}

	/** 清空目录；是文件时删除该文件。返回是否全部删除 */
	public static boolean delete(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return !file.exists() || file.delete();
		}
		boolean done = true;
		for (File child : files) {
			// &= still evaluates every child, so one failure does not stop the loop, but a child
			// whose contents failed to clear is not removed.
			done &= delete(child) && (!child.exists() || child.delete());
		}
		return done;
	}
}
