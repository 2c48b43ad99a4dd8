/*
 * Persists strings in two ways on Android. Key/value pairs go into a named, app-private
 * `SharedPreferences` file. Whole strings go into a private app file. Getters fall back to the
 * given default, or to null when the file cannot be read.
 */
package cn.mivetro.luop.yhcs.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 数据持久化存储
 */
public class MyDataStorage {
	public String getShared(Context context,String fileName,String key,String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public boolean setShared(Context context,String fileName,String key,String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// `commit` writes synchronously and returns whether the write reached storage.
		return sp.edit().putString(key, value).commit();
	}

	public boolean clearShared(Context context,String fileName) {
		// Removes every key in that preferences file; other files are untouched.
		return context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit().clear().commit();
	}

	public boolean setFile(Context context,String fileName,String value) {
		FileOutputStream outputStream = null;
		boolean result=false;
		try {
			// Private mode without append replaces any existing file content.
			outputStream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// The string is encoded with the default charset, which matches the default-charset
			// decoding in `getFile`.
			outputStream.write(value.getBytes());
			result=true;
		} catch (IOException e) {
			e.printStackTrace();
			result=false;
		}finally {
			if(outputStream!=null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public String getFile(Context context,String fileName) {
		FileInputStream inputStream =null;
		ByteArrayOutputStream byteArrayOutputStream =null;
		// Stays null when the file does not exist or cannot be read, because `openFileInput` then
		// throws an `IOException` subtype that is caught below.
		String content = null;
		try {
			inputStream = context.openFileInput(fileName);
			byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buf)) != -1) {
				byteArrayOutputStream.write(buf, 0, len);
			}
			content = byteArrayOutputStream.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if(byteArrayOutputStream!=null){
					byteArrayOutputStream.close();
				}
				if(inputStream!=null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
}
