/*
 * Static helpers for the app's screens and downloads: timestamp and date-format text, whitespace
 * and tag stripping, red keyword highlighting, a custom short toast, image fetching, and file
 * download, delete and directory checks under Constants.SD_CARD_MAIN_DIR. The methods share no
 * mutable state. Only the two timeout constants are shared, and only downLoadFile uses them.
 * downLoadFile relies on urlSpecialCharactersHandle to escape the URL and on fileProber to build
 * parent directories before writing.
 */
package cn.mivetro.luop.yhcs.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class PubTools {

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getTime() {
		// Month and day are zero-padded but hour, minute and second are not, so 9:05:03 in the
		// afternoon comes out as 21:5:3.
		String time = null;
		Calendar cal = Calendar.getInstance(Locale.CHINA);

		int my_year = cal.get(Calendar.YEAR);
		int my_month = cal.get(Calendar.MONTH);
		int my_day = cal.get(Calendar.DAY_OF_MONTH);

		int my_hour = cal.get(Calendar.HOUR_OF_DAY);
		int my_minute = cal.get(Calendar.MINUTE);
		int my_second = cal.get(Calendar.SECOND);

		// Calendar.MONTH counts from 0, hence the +1; fillLeft("3", '0', 2) turns March into "03".
		time = my_year + "-" + fillLeft((my_month + 1) + "", '0', 2) + "-"
				+ fillLeft(my_day + "", '0', 2) + " " + my_hour + ":" + my_minute + ":" + my_second;
		return time;

	}

	/**
	 * 将字符串左侧以zero补齐至固定长度（totalLeng)
	 * 
	 * @param str
	 * @return str
	 */
	private static String fillLeft(String str, char zero, int totalLeng) {
		// A null input comes back as null.
		if (str == null) {
			str = null;
		} else {
			// Strings already as long as totalLeng or longer are returned unchanged; "7" with
			// length 2 gets one pass of the loop, giving "07".
			if (totalLeng > str.length()) {
				int fillLeng = totalLeng - str.length();
				String temp;
				for (int i = 0; i < fillLeng; i++) {
					temp = zero + str;
					str = temp;
				}
			} else {
				return str;
			}
		}
		return str;
	}

	public static void showShortToast(Context context, String msg) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom_toast layout supplies the toast's look; only its toast_message text is set.
		View toastRoot = inflater.inflate(R.layout.custom_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.toast_message);
		message.setText(msg);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * 解析url中的图片
	 * 
	 * @param url
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		// A malformed URL is only logged and yields null.
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// An IOException on connect or read also leaves bitmap null.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static String removeHtmlTag(String str, String begin, String end) {
		String temp = str;
		int index01 = 0;
		int index02 = 0;
		// Each pass cuts out one span from begin through the first end after it, both markers
		// included. For "a<b>c</b>d" with "<" and ">", the first pass gives "ac</b>d" and the
		// second gives "acd".
		while (temp.indexOf(begin) >= 0) {
			index01 = temp.indexOf(begin);
			// 结束标记须位于开始标记之后，找不到时停止
			index02 = temp.indexOf(end, index01);
			if (index02 < 0) {
				break;
			}
			// The end index is advanced past the end marker so the marker itself is removed too.
			temp = temp.substring(0, index01) + temp.substring(index02 + end.length(), temp.length());
		}
		return temp;
	}

	/**
	 * 去除空白字符
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The \s* alternative matches every whitespace run, including \t, \r and \n, so all of
			// them are deleted; "a b\n" becomes "ab". A null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 关键词标红
	 * 
	 * @param str
	 *            原始字符串
	 * @param pStr
	 *            关键词
	 * @return
	 */
	public static SpannableString textHighBright(String str, String pStr) {
		SpannableString s = new SpannableString(str);
		// pStr is compiled as a regular expression, so characters such as "." or "(" act as
		// pattern syntax rather than literal text.
		Pattern p = Pattern.compile(pStr);
		Matcher m = p.matcher(s);
		// Every match gets its own red span, not just the first one.
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/**
	 * 时间格式转换
	 * 
	 * @param oldStr
	 *            原时间字符串
	 * @param oldFormat
	 *            原时间格式
	 * @param newFormat
	 *            新时间格式
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String StringPattern(String oldStr, String oldFormat, String newFormat) {
		String s = "";
		// A null argument, or text that oldFormat cannot parse, yields "" rather than an
		// exception.
		if (oldStr != null && oldFormat != null && newFormat != null) {
			SimpleDateFormat sdf1 = new SimpleDateFormat(oldFormat);
			SimpleDateFormat sdf2 = new SimpleDateFormat(newFormat);
			Date d = null;
			try {
				d = sdf1.parse(oldStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (d != null) {
				s = sdf2.format(d);
			}
		}
		return s;
	}

	/**
	 * 下载文件写入本地
	 * 
	 * @param url
	 *            要下载文件的url地址
	 * @param file
	 *            下载之后写入本地的文件
	 * @return 是否下载成功(<code>true</code>:下载成功<br/>
	 *         <code>false</code>:下载失败)
	 */
	public static boolean downLoadFile(String url, File file) {
		// success is set only after the whole copy ends without an exception, so any exception
		// leaves it false.
		boolean success = false;// 是否下载成功

		HttpClient client = null;
		HttpGet httpGet = null;
		HttpResponse httpResp = null;
		HttpEntity httpEnt = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			// 初始化DefaultHttpClient，并设置连接超时与读取超时
			BasicHttpParams httpParams = new BasicHttpParams();
			// Connecting gives up after 8 s, and each read waits at most 10 s for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, CLIENT_CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, CLIENT_SO_TIMEOUT);
			InterfaceTool.setProxy(httpParams);
			client = new DefaultHttpClient(httpParams);
			// Brackets and spaces are escaped first, because HttpGet rejects a URI that contains
			// them.
			httpGet = new HttpGet(urlSpecialCharactersHandle(url));
			httpResp = client.execute(httpGet);
			// An error status (404, 500...) is a failed download: its page must not replace the file.
			if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new HttpException("statusCode=" + httpResp.getStatusLine().getStatusCode());
			httpEnt = httpResp.getEntity();

			// 获取网络资源长度
			httpEnt.getContentLength();

			// 获取文件流
			is = httpEnt.getContent();
			if (null != is) {

				// 创建好本地文件所在文件目录
				fileProber(file);
				// An old file is removed and recreated, so leftover bytes from a longer earlier
				// file cannot remain after the new data.
				if (file.exists())
					file.delete();
				file.createNewFile();

				// 写入文件
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int temp = 0;
				// The copy runs in 1024-byte chunks until read returns -1 at end of stream.
				while ((temp = is.read(buf)) != -1) {
					fos.write(buf, 0, temp);
				}
			}
			success = true;
		} catch (Exception e) {
			// Every failure lands here: a non-200 status, a timeout or an I/O error, all logged
			// and returning false.
			Log.v(e);
		} finally {
			// Close errors are only logged and do not change the returned result.
			if (null != is)
				try {
					is.close();
				} catch (IOException e) {
					Log.e(e);
				}
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(e);
				}
		}

		return success;
	}

	/**
	 * 创建好文件的所在文件目录，不会创建构成文件路径本身的文件
	 * 
	 * @param dirFile
	 *            文件
	 */
	private static void fileProber(File dirFile) {

		File parentFile = dirFile.getParentFile();
		// The recursion creates missing ancestors from the top down, so a path like a/b/c/file
		// gets a, then a/b, then a/b/c.
		if (!parentFile.exists()) {// 递归寻找上级目录
			fileProber(parentFile);
			parentFile.mkdirs();
		}
	}

	/**
	 * 删除文件或目录
	 * 
	 * @param file
	 *            文件或目录
	 */
	public static void delete(File file) {
		// A path that is neither a file nor a directory, such as one that does not exist, is
		// ignored.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
			} else {
				// Children are deleted depth-first before the directory itself, because
				// File.delete only removes an empty directory.
				for (int i = 0; i < childFiles.length; i++) {
					delete(childFiles[i]);
				}

				file.delete();
			}
		}

	}

	/**
	 * Timeouts in milliseconds, used only by downLoadFile.
	 */
	private static final int CLIENT_CONNECT_TIMEOUT = 8 * 1000;
	private static final int CLIENT_SO_TIMEOUT = 10 * 1000;

	/**
	 * url中特殊字符处理
	 * 
	 * @param urlStr
	 * @return
	 */
	public static String urlSpecialCharactersHandle(String urlStr) {
		// Only '[', ']' and space are escaped; "a b[1]" becomes "a%20b%5B1%5D", and any other
		// character passes through as is.
		if (urlStr.contains("[")) {
			urlStr = urlStr.replaceAll("\\[", "%5B");
		}
		if (urlStr.contains("]")) {
			urlStr = urlStr.replaceAll("\\]", "%5D");
		}

		if (urlStr.contains(" ")) {
			urlStr = urlStr.replaceAll(" ", "%20");
		}
		return urlStr;
	}
	
	
	/**
	 * 新建SD卡目录作为存放数据的文件
	 */
	public static File creatSDDir( ) 
	  {  
	     File dir = new File(Constants.SD_CARD_MAIN_DIR); 
	     // The result of mkdirs is ignored, so the File is returned even if the directory could
	     // not be created.
	     dir.mkdirs();
	     return dir;
	  } 
	/**
	 * 判断SD卡主目录是否存在
	 */
	public static boolean isFileExist( ) 
	  {  
	     File file = new File(Constants.SD_CARD_MAIN_DIR); 
	     // This is true whether the path is a directory or a plain file.
	     return file.exists();
	  } 
	/**
	 * 判断目录中是否有该文件
	 * @param dirpath  文件夹路径
	 */
	public static boolean dirSDFile(String dirpath,String filename){
			// Matching is exact and case-sensitive. A path that is not a directory, or one that
			// cannot be listed (listFiles() gives null), gives false.
			File file=new File(dirpath);
			boolean isFile=false;
			if(file.isDirectory()){
				File filearr[]=file.listFiles();
				for (int i = 0; filearr != null && i < filearr.length; i++) {
					if(filearr[i].getName().equals(filename)){
						isFile=true;
					}
				}
			}
			return isFile;
	}
	
	 public static boolean hasSdcard(){
	    	
	        String state = Environment.getExternalStorageState();
	        // Only MEDIA_MOUNTED counts, so a read-only mount also returns false.
	        if(state.equals(Environment.MEDIA_MOUNTED)){
	            return true;
	        }else{
	            return false;
	        }
	    }
}
