/*
 * Checks a remote version file against the installed version code and, when a newer build exists
 * that the user has not chosen to skip, offers to download it. update can first show a wait
 * dialog, then runs checkVersion on a background thread through an AsyncTask; back on the UI
 * thread it closes the wait dialog and shows either the update dialog or a "latest version" toast.
 * checkVersion fills mServerCode, mVersionName and mMsg, and the dialog buttons later read
 * mServerCode, so the check always finishes before those handlers can run. Confirming the update
 * starts UpdateAPKService, which does the download.
 */
package cn.mivetro.luop.yhcs.tools.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.tools.MyDataStorage;

/**
 * 检查版本更新,如果检测到新版本，弹出更新对话框
 */
public class UpdateAPK {
	/** 下载APK地址 */
	public static final String versionAPK = "http://downloads.example/apps/app.apk";
	/**
	 * URL that VersionXmlParser fetches in checkVersion; its versionCode, versionName and msg
	 * elements are read.
	 */
	public static final String versionXML = "http://downloads.example/apps/app.xml";

	/**
	 * Used for the package manager, window metrics, layout inflation, dialogs and shared storage,
	 * so it must still be alive when onPostExecute runs.
	 */
	private Activity context;
	/**
	 * 服务器版本
	 */
	private int mServerCode = 0;
	/**
	 * 版本名
	 */
	private String mVersionName = "";
	/**
	 * Release notes from the msg element, with each "<br/>" turned into a newline by checkVersion.
	 */
	private String mMsg = "";
	// 等待框
	private Dialog waitDialog = null;

	// 数据存储
	private MyDataStorage mDataStorage = new MyDataStorage();

	public UpdateAPK(Activity context) {
		this.context = context;
	}

	// 需要时刷新dialog宽度
	protected void setDialog(Dialog dialog) {
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width becomes 90% of the display width, e.g. a 1080 px display gives 972 px.
		lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * isToast shows a toast when no update is offered; isProgress shows a cancelable wait dialog
	 * first. Must be called on the UI thread, since the AsyncTask is created and executed here.
	 */
	public void update(final boolean isToast, boolean isProgress) {

		if (isProgress) {
			LayoutInflater inflater = context
					.getLayoutInflater();
			final View view = inflater.inflate(R.layout.dialog_wait_layout,
					null);
			waitDialog = new Dialog(context, R.style.DialogStyle);
			TextView dialogText = (TextView) view.findViewById(R.id.dialogText);
			dialogText.setText("检查更新中...");
			setDialog(waitDialog);
			waitDialog.setContentView(view);
			waitDialog.setCancelable(true);
			waitDialog.show();

		}

		AsyncTask<String, String, Boolean> task = new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				// Runs off the main thread because checkVersion does network I/O through
				// VersionXmlParser.
				return checkVersion();
			}

			// 还原界面
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Dismisses the wait dialog made by this or an earlier call with isProgress; it
				// stays null if none was ever made.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				// False covers both "no newer version" and a failed download or parse, so a
				// failure also shows the up-to-date toast when isToast is set.
				if (result) {

					LayoutInflater inflater = context
							.getLayoutInflater();
					final View view = inflater.inflate(
							R.layout.dialog_update_layout, null);
					final Dialog dialog = new Dialog(context, R.style.DialogStyle);
					dialog.setContentView(view);
					dialog.setCancelable(true);

					WindowManager windowManager = context
							.getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					WindowManager.LayoutParams lp = dialog.getWindow()
							.getAttributes();
					lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
					dialog.getWindow().setAttributes(lp);

					TextView dialog_title = (TextView) view
							.findViewById(R.id.exitDialog_title_textview);
					TextView textMessage = (TextView) view
							.findViewById(R.id.exitDialog_message_textview);
					// 设置文字水平高度
					LinearLayout.LayoutParams layPar = (LinearLayout.LayoutParams) textMessage
							.getLayoutParams();
					// Makes the message view wrap its text instead of using the height from the
					// layout; the cast requires the view's parent to be a LinearLayout.
					layPar.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					textMessage.setLayoutParams(layPar);

					// When ticked, either button stores mServerCode under f_version_code in the
					// "update" storage, which makes checkVersion skip this server version from
					// then on.
					final CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.exitDialog_current_version);
					Button ok_btn = (Button) view
							.findViewById(R.id.exitDialog_ok_btn);
					Button cancel_btn = (Button) view
							.findViewById(R.id.exitDialog_cancel_btn);

					dialog_title.setText("软件更新");
					textMessage.setText(" 检测到新版本，立即更新吗?");
					ok_btn.setText("更新");
					ok_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Example: server code 12 is stored as "12"; the next check compares
							// String.valueOf(12) with "12" and returns false.
							if (checkBox.isChecked()) {
								mDataStorage.setShared(context, "update",
										"f_version_code", mServerCode + "");
							}
							Intent mIntent = new Intent(context,
									UpdateAPKService.class);
							// The service reads the APK URL from UpdateAPK itself, so the intent
							// carries no extras.
							context.startService(mIntent);
							dialog.dismiss();
						}
					});
					cancel_btn.setText("稍后更新");
					cancel_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (checkBox.isChecked()) {
								mDataStorage.setShared(context, "update",
										"f_version_code", mServerCode + "");
							}
							dialog.dismiss();
						}
					});
					dialog.show();

				} else {
					if (isToast) {
						Toast.makeText(context, "当前已经是最新版本!",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// Starts with no parameters; doInBackground ignores them.
		task.execute();
	}

	/**
	 * 检测软件更新
	 */
	public boolean checkVersion() {

		// 当前版本
		int mVersionCode = 0;
		try {
			// If the package lookup fails, the installed code stays 0, so any positive server code
			// counts as newer.
			mVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			VersionXmlParser parse = new VersionXmlParser(versionXML);
			// A missing tag makes getInfo return "", and parseInt then throws; that, like a
			// network failure in the parser's constructor, is caught below and yields false.
			mServerCode = Integer.parseInt(parse.getInfo("versionCode"));
			mVersionName = parse.getInfo("versionName");
			mMsg = parse.getInfo("msg");
			mMsg = mMsg.replaceAll("<br/>", "\n");
		} catch (Exception e) {
			return false;
		}

		// 忽略的版本不再提示
		if (mVersionCode < mServerCode && !String.valueOf(mServerCode).equals(mDataStorage.getShared(context, "update", "f_version_code", ""))) {
			// Example: installed 10, server 12, nothing stored gives true; with "12" stored, or
			// with server 10, it gives false.
			return true;
		} else {
			return false;
		}

	}
}
