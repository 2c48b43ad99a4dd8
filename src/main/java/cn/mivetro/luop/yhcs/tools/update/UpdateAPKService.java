/*
 * Downloads the update APK into the app's external files directory, shows progress in a custom
 * notification, checks the downloaded package's signature against the running app, and then opens
 * the system installer. onStart sets up the notification views and file paths, then starts a
 * worker thread that calls getDataSource. The worker posts percentages to mainHandler, which
 * updates the notification on the main thread through showNotification. A 100 percent message is
 * sent only after isSignedLikeThisApp passes, and that value makes showNotification call
 * autoInstall. endFlag is shared by the worker loop and getDataSource; it ends the loop after a
 * completed read or a failure, and the service then stops itself.
 */
package cn.mivetro.luop.yhcs.tools.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import cn.mivetro.luop.yhcs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class UpdateAPKService extends Service {
	// 设置Log用的TAG
	private String TAG = this.getClass().getName();
	/**
	 * Set in onStart to the external files directory plus "/Download".
	 */
	private String fileDirectory = "";
	private String strURL = "";
	/**
	 * Extension and base name taken from the APK URL, e.g. "apk" and "app" for ".../app.apk".
	 */
	private String fileEx = "", fileNa = "";
	private String fileName = "";
	private RemoteViews mRemoteViews = null;
	private Notification mNotification = new Notification();
	private NotificationManager mNotificationManager = null;

	private Intent mIntent = null;
	private PendingIntent mPendingIntent = null;

	/**
	 * Set true when the stream ends or a download throws; the loop in onStart exits on it, and
	 * getDataSource stops the service when it is set.
	 */
	boolean endFlag;
	/**
	 * Last whole percentage shown in the notification.
	 */
	int value;

	/**
	 * Created when the service is constructed on the main thread, so handleMessage runs there;
	 * each message carries an int under "Percent".
	 */
	private final Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int mPercentage = data.getInt("Percent");
			showNotification(mPercentage);
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Called for every startService; each call resets endFlag and, if storage is mounted, starts a
	 * new worker thread.
	 */
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mRemoteViews = new RemoteViews(getPackageName(), R.layout.download_layout);
		mNotification.icon = R.drawable.icon;
		mRemoteViews.setImageViewResource(R.id.image, R.drawable.icon);
		endFlag = false;
		strURL = UpdateAPK.versionAPK;
		fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length()).toLowerCase();
		fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.lastIndexOf("."));
		fileDirectory = getSdCardPath();
		// This path is the one the installer intents point at; getDataSource writes the same file
		// as new File(fileDirectory, fileNa + "." + fileEx).
		fileName = fileDirectory + "/" + fileNa + "." + fileEx;
		// Runs before the worker starts so the directory exists when FileOutputStream opens the
		// file; mkdir creates only the last path level.
		createFile();

		if (checkSDCard()) {
			new Thread() {
				@Override
				public void run() {
					while (!endFlag) {
						try {
							getDataSource(strURL);
						} catch (Exception e) {
							Log.e(TAG + " getDataSource:", String.valueOf(e.getMessage()));
							// 下载失败（无网络、服务器不可达、连接中断）时结束服务，不再立即反复重试
							endFlag = true;
							stopSelf();
						}
					}
				}
			}.start();
		}
	}

	public String getSdCardPath() {
		String path = "";
		// 下载到本应用自己的外部文件目录（不是公共的 Download 目录），免得其他应用在校验之后替换安装包；
		// 存储卡不可用时它为 null，此时 checkSDCard() 不成立，不会下载
		File sdcardDir = getExternalFilesDir(null);
		path = String.valueOf(sdcardDir);

		// Gives "<external files dir>/Download".
		return path + File.separator + "Download";
	}

	public void createFile() {
		try {
			if (checkSDCard()) {
				File mNewFilrPath = new File(fileDirectory);
				if (!mNewFilrPath.exists())
					mNewFilrPath.mkdir();
			}
		} catch (Exception e) {
			Log.e(TAG + " createFile:", e.getStackTrace().toString());
		}
	}

	private boolean checkSDCard() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	private void getDataSource(String strPath) throws Exception {
		// A URL that is not http or https only logs a warning; nothing is downloaded.
		if (!URLUtil.isNetworkUrl(strPath)) {
			Log.w(TAG, "URL error");
		} else {

			// Pending intent for the notification: tapping it opens the named installer activity
			// on the downloaded file. FLAG_CANCEL_CURRENT replaces any earlier pending intent with
			// request code 0.
			mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mIntent.setComponent(new ComponentName(
					"com.android.packageinstaller",
					"com.android.packageinstaller.PackageInstallerActivity"));
			mIntent.setDataAndType(Uri.fromFile(new File(fileName)),
					"application/vnd.android.package-archive");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mPendingIntent = PendingIntent.getActivity(UpdateAPKService.this, 0,
					mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			URL mURL = new URL(strPath);
			URLConnection conn = mURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// Byte count reported by the server, used as the divisor for the percentage.
			int totalSize = conn.getContentLength();
			if (is == null) {
				throw new RuntimeException("Stream is NULL");
			}
			Log.i("version3", fileDirectory + fileNa + "." + fileEx);
			File mFile = new File(fileDirectory, fileNa + "." + fileEx);
			FileOutputStream fos = new FileOutputStream(mFile);
			int size = 0;
			byte buf[] = new byte[1024];
			long lastTime = System.currentTimeMillis();
			// Reads 1 KB chunks until read returns 0 or -1; setting endFlag there keeps the
			// onStart loop from downloading again.
			while (true) {
				int numread = is.read(buf);
				Message msg = new Message();
				Bundle data = new Bundle();
				if (numread <= 0) {
					endFlag = true;
					break;
				}
				size = size + numread;
				fos.write(buf, 0, numread);
				// Example: 512000 of 1024000 bytes gives 50.0.
				double percent = (double) size / totalSize * 100;

				// 100% is shown only after the signature check below, not by a timed progress update
				if (1000 + lastTime < System.currentTimeMillis() && percent < 100) {
					// Restarts the one-second window; with the check above, progress goes out at
					// most once a second and never at 100 or more, so the install can't start
					// before the signature check.
					lastTime = System.currentTimeMillis();
					// Rounds down, e.g. 99.7 becomes 99.
					data.putInt("Percent", (int) Math.floor(percent));
					msg.setData(data);
					mainHandler.sendMessage(msg);
				}
			}
			try {
				// Closed before the signature check so the whole file is on disk for
				// getPackageArchiveInfo.
				fos.close();
				is.close();
			} catch (Exception ex) {
				Log.e(TAG, "error: " + ex.getMessage(), ex);
			}
			// Only a matching signature sends 100, which starts the install; on a mismatch the
			// file is deleted and no install is offered.
			if (isSignedLikeThisApp(mFile)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("Percent", 100);
				msg.setData(data);
				mainHandler.sendMessage(msg);
			} else {
				Log.w(TAG, "APK signature mismatch");
				mFile.delete();
			}
		}
		// Runs on the worker thread after a completed download, ending the service.
		if (endFlag == true) {
			stopSelf();
		}
	}

	/**
	 * True only when the archive's package name equals this app's and both signature arrays are
	 * equal element by element, in the same order.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// The archive info is null when the file can't be parsed as an APK.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(current.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 0 shows the start text, 1 to 99 the in-progress text, and 100 the finished text and launches
	 * the installer.
	 */
	private void showNotification(double percent) {
		value = (int) Math.floor(percent);
		mRemoteViews.setProgressBar(R.id.pb, 100, value, false);
		mRemoteViews.setTextViewText(R.id.tv, value + "%");
		if (value == 0) {
			mRemoteViews.setTextViewText(R.id.text, "开始下载");
		} else if (value != 100) {
			mRemoteViews.setTextViewText(R.id.text, "正在下载...");
		} else if (value == 100) {
			mRemoteViews.setTextViewText(R.id.text, "下载完成，请点击安装");
			autoInstall();
		}
		// Auto-cancel removes the notification when tapped; id 0 on every call means each update
		// replaces the same notification.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = mRemoteViews;
		mNotification.contentIntent = mPendingIntent;
		mNotificationManager.notify(0, mNotification);
	}

	/**
	 * 打开系统安装界面安装下载的APK
	 */
	private void autoInstall() {
		File file = new File(fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which is added above.
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
