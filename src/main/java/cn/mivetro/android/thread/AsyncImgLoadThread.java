/*
 * Loads images for ImageViews on one background thread and keeps each downloaded file under a
 * directory on external storage, named by a 16-digit MD5 fragment of its URL. A caller hands tasks
 * to pushTask, which shows the placeholder at once, queues the task and wakes the waiting run loop
 * with notify on this object. run takes tasks first in, first out, decodes the cache file or
 * downloads it first, then posts the task to LoadingImgHandler, which sets the bitmap on the
 * thread that built this object. With stopInsteadOfWait set, the thread ends once the queue is
 * empty; otherwise it waits for the next push.
 */
package cn.mivetro.android.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.mivetro.android.tools.log.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步图片装载。 凡通过此类装载图片，图片缓存中统一不加扩展名。
 * 
 */
public class AsyncImgLoadThread extends Thread {

	/**
	 * Tasks are taken from the head and added at the tail, so images load in the order they were
	 * pushed. The list is synchronized: pushTask adds on the UI thread while run removes here.
	 */
	private List<Task> taskList;

	private boolean stopInsteadOfWait; // 在队列为空的情况下，停止线程还是等待消息（默认：false，等待消息）

	private boolean deleteCacheAfterInterrupt; // 线程被中断后是否删除缓存

	/**
	 * Built in the constructor with no Looper argument, so it posts to the Looper of the thread
	 * that constructed this object. That thread must have a Looper, and every ImageView update
	 * happens on it.
	 */
	private LoadingImgHandler handler;

	/**
	 * Used only to reach resources when decoding the failure image.
	 */
	private Context context;

	/**
	 * 默认的缓存目录名称
	 */
	public static final String CACHE_DIR = "fx_img_cache";

	/**
	 * 指定调用getCacheFile方法时，装载文件的目录（默认路径：sd卡根目录/fx_img_cache（目录名称可设置））。
	 */
	private String cacheDir = CACHE_DIR;
	
	/**
	 * With this constructor interrupt keeps the cache files; the other constructor can ask for
	 * them to be deleted.
	 */
	public AsyncImgLoadThread(Context context) {
		this.context = context;
		this.taskList = Collections.synchronizedList(new ArrayList<Task>());
		this.handler = new LoadingImgHandler();
	}
	
	public AsyncImgLoadThread(Context context, boolean deleteCacheAfterInterrupt) {
		this.context = context;
		this.deleteCacheAfterInterrupt = deleteCacheAfterInterrupt;
		this.taskList = Collections.synchronizedList(new ArrayList<Task>());
		this.handler = new LoadingImgHandler();
	}

	@Override
	public void run() {
		while (true) {
			if (taskList.size() > 0) {
				// Only run removes from the list and pushTask only adds, so the head seen by the
				// size check above is still there.
				Task task = taskList.remove(0);
				Bitmap bitmap = null;
				// imgCacheName is empty when getMD516 found no MD5 digest or the URL is null. Such
				// a task sends a null bitmap.
				if (task.imgCacheName != null && task.imgCacheName.length() > 0) {
					try {
						// Null when the URL is blank, external storage is not mounted or the path
						// cannot be resolved; the inner else branch then falls to the failure
						// image.
						File cacheFile = getCacheFile(task.imgUrl);
						if (cacheFile != null && cacheFile.exists()) {
							// decodeFile gives null for a file that is not a readable image, and
							// the handler then leaves the placeholder showing.
							bitmap = BitmapFactory.decodeFile(cacheFile.getCanonicalPath());
						} else {
							if (task.imgUrl != null && task.imgUrl.trim().length() > 0 && cacheFile != null) {
								Log.d("not found cache,start load..[" + task.imgUrl + "]");
								URL myFileUrl = new URL(task.imgUrl);
								HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
								conn.setDoInput(true);
								conn.connect();
								InputStream is = conn.getInputStream();
								// The cache file is created, or emptied, before any bytes arrive,
								// so the IOException branch below has a partial file to delete.
								BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
								Log.i("save image cache file to:[" + cacheFile.getCanonicalPath() + "]");
								byte[] buf = new byte[1024];
								while (true) {
									// read returns -1 at the end of the stream, which ends the
									// copy; each pass copies at most 1024 bytes.
									int len = is.read(buf);
									if (len > 0) {
										bos.write(buf, 0, len);
									} else {
										break;
									}
								}
								is.close();
								bos.close();
								bitmap = BitmapFactory.decodeFile(cacheFile.getCanonicalPath());
							} else {
								// Reached when there is no cache file to write into, so nothing is
								// downloaded. Without a failure resource the bitmap stays null and
								// the placeholder remains.
								if (task.loadingImgFailedResourceId != 0) {
									bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), task.loadingImgFailedResourceId);
								}
							}
						}
					} catch (IOException e) {
						Log.e(e);
						// A download broken midway leaves part of the picture in the cache file: it
						// is removed so that a later load downloads the picture again.
						File partFile = getCacheFile(task.imgUrl);
						if (partFile != null)
							partFile.delete();
						if (task.loadingImgFailedResourceId != 0) {
							bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), task.loadingImgFailedResourceId);
						}
					}
				} else {
					Log.i(this.getClass().getName() + " imgUrl is null.");
				}
				task.bitmap = bitmap;
				// what is 0 and obj is the task, and handleMessage reads only obj. Every dequeued
				// task is posted, with or without a bitmap.
				handler.sendMessage(Message.obtain(handler, 0, task));
			} else {
				// Once run returns here, tasks pushed later are queued but never loaded.
				if (stopInsteadOfWait) {
					Log.i(this.getClass().getName() + " stop.");
					break;
				} else {
					try {
						synchronized (this) {
							Log.i(this.getClass().getName() + " wait.");
							// 在锁内再次检查，避免错过pushTask的notify
							if (taskList.size() == 0) {
								// Woken by notify in pushTask, which holds the same monitor.
								wait();
							}
						}
					} catch (InterruptedException e) {
						// An interrupt during the wait is printed and the loop goes on, so
						// interrupt wakes the thread rather than ending it.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 中断线程之后如果设置了要删除缓存文件的话此方法将把cacheDir目录下的内容删除
	 */
	@Override
	public void interrupt() {
		// Removes the directory named by the current cacheDir, the directory itself included,
		// before the thread's interrupt flag is set.
		if(this.deleteCacheAfterInterrupt){
			File sdCardDir = Environment.getExternalStorageDirectory();
			try {
				File dir = new File(sdCardDir.getCanonicalPath() + File.separator + cacheDir);
				if (dir.exists()) {
					delDirFiles(dir);
				}
			} catch (IOException e) {
			}
		}
		super.interrupt();
	}

	// 删除指定的文件，或删除文件夹及其中所有内容
	public boolean delDirFiles(File file) {
		// The result is that of deleting the given file or directory itself. A child that fails to
		// delete is not reported, but it leaves the directory non-empty, so the final delete
		// returns false.
		boolean flag = false;
		if (null != file && file.exists()) {
			// 判断是否是文件
			if (file.isFile()) {
				// 删除子文件
				flag = file.delete();
			} else {
				// 递归删除子文件夹内容
				String[] files = file.list();
				// list() gives null for a directory that cannot be read; its delete then fails
				if (files == null || files.length == 0) {
					// 删除空文件夹
					flag = file.delete();
				} else {
					for (int i = 0; i < files.length; i++) {
						File _file = new File(file, files[i]);
						// 删除子文件夹
						if (_file.isDirectory()) {
							// The recursion removes the subdirectory's contents and then the
							// subdirectory itself.
							delDirFiles(_file);
						} else {
							// 删除子文件
							_file.delete();
						}
					}
					// 删除文件夹
					flag = file.delete();
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Runs on the caller's thread: the placeholder is set before queueing, so the caller must be
	 * the thread that owns the view. Returns this so pushes can be chained.
	 */
	public synchronized AsyncImgLoadThread pushTask(Task task) {
		task.imageView.setImageResource(task.loadingImgResourceId);
		this.taskList.add(task);
		notify();
		return this;
	}

	/**
	 * imgCacheName is computed once in each constructor. run only checks that it is non-empty and
	 * derives the cache file again from imgUrl.
	 */
	public static class Task {
		/**
		 * 装载加载中的图片时显示的图片资源ID
		 */
		public int loadingImgResourceId;

		/**
		 * 装载加载图片失败时显示的图片资源ID
		 */
		public int loadingImgFailedResourceId = 0;

		/**网络地址*/
		public String imgUrl;

		/**代表要显示的组件，即ImageView*/
		public ImageView imageView;

		/** 代表要显示的或已加载的Bitmap资源对象 */
		public Bitmap bitmap = null;

		/** 图片的缓存文件名称,即imgUrl的md5 */
		public String imgCacheName = null;

		public Task(String imgUrl, ImageView imageView, int loadingImgResourceId) {
			super();
			this.imgUrl = imgUrl;
			this.imageView = imageView;
			this.loadingImgResourceId = loadingImgResourceId;
			this.imgCacheName = AsyncImgLoadThread.getMD516(imgUrl);
		}

		public Task(String imgUrl, ImageView imageView, int loadingImgResourceId, int loadingImgFailedResourceId) {
			super();
			this.imgUrl = imgUrl;
			this.imageView = imageView;
			this.loadingImgResourceId = loadingImgResourceId;
			this.loadingImgFailedResourceId = loadingImgFailedResourceId;
			this.imgCacheName = AsyncImgLoadThread.getMD516(imgUrl);
		}
	}

	/**
	 * Hex-encodes the MD5 of sourceStr in the platform charset and keeps the middle 16 of the 32
	 * digits, upper-cased. Returns "" when MD5 is unavailable or sourceStr is null.
	 */
	public static String getMD516(String sourceStr) {
		// Each digest byte becomes two hex digits. For example byte -1 gives i = 255 and "ff", and
		// byte 5 gives "05" through the leading zero. The 16 bytes make 32 digits, and
		// substring(8, 24) keeps digits 8 to 23.
		String result = "";
		if (sourceStr == null)
			return result;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString().substring(8, 24).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			Log.e(e);
		}
		return result;
	}

	/**
	 * 通过url计算所对应的md5值，作为文件名称，
	 * 
	 * @return 如果是在有可用的存储设备情况下将返回相应的文件对象
	 */
	public File getCacheFile(String imgUrl) {
		File cacheFile = null;
		// Returns null for a blank URL, for storage that is not mounted, or for a path that cannot
		// be resolved. The directory is created the first time it is needed.
		if (imgUrl != null && imgUrl.trim().length() != 0) {
			try {
				// 如果状态不是mounted，无法读写
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					File sdCardDir = Environment.getExternalStorageDirectory();
					// The name is the 16-digit hash with no extension, so a given URL maps to the
					// same file on every call.
					String fileName = this.getFileName(imgUrl);
					File dir = new File(sdCardDir.getCanonicalPath() + File.separator + cacheDir);
					if (!dir.exists())
						dir.mkdirs();
					cacheFile = new File(dir, fileName);
					Log.i("cacheFile exists:" + cacheFile.exists() + ",dir:" + dir + ",file:" + fileName);
				}
			} catch (IOException e) {
				Log.e(e);
			}
		}
		return cacheFile;
	}

	/**
	 * 得到文件名称
	 * 
	 * @param path
	 * @return
	 */
	public String getFileName(String path) {
		return getMD516(path);
	}

	public static class LoadingImgHandler extends Handler {

		public LoadingImgHandler() {
		}

		public void handleMessage(Message message) {
			Task task = (Task) message.obj;
			// A null bitmap leaves the view as it is, which is the placeholder set in pushTask
			// unless something changed it since.
			if (task.bitmap != null) {
				task.imageView.setImageBitmap(task.bitmap);
			}
		}
	}

	/**
	 * Takes effect the next time run finds the queue empty.
	 */
	public AsyncImgLoadThread setStopInsteadOfWait(boolean stopInsteadOfWait) {
		this.stopInsteadOfWait = stopInsteadOfWait;
		return this;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * Affects tasks processed after the change, and which directory interrupt deletes.
	 */
	public AsyncImgLoadThread setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
		return this;
	}

}
