/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the ready-made share page of a
 * sharing service that can't be had here. show() shares to the platform set: unless silent, an
 * edit page (a dialog) first shows the text to send; the outcome is posted as a notification with
 * the icon and title given to setNotification.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Gathers share fields into one ShareParams; show() puts its listener on the platform ShareSDK
 * keeps per application, replacing any earlier listener, and writes dialog edits back into the
 * text, so a later show() starts from them. Outcome notifications take the icon as id, replacing
 * each other.
 */
public class OnekeyShare {
	private final Platform.ShareParams sp = new Platform.ShareParams();
	private int icon;
	private String notificationTitle, platform;
	private boolean silent;

	public void setNotification(int icon, String title) {
		this.icon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		sp.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		sp.titleUrl = titleUrl;
	}

	public void setText(String text) {
		sp.text = text;
	}

	public void setImageUrl(String imageUrl) {
		sp.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		sp.imagePath = imagePath;
	}

	public void setUrl(String url) {
		sp.url = url;
	}

	public void setSite(String site) {
		sp.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		sp.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(final Context context) {
		final Platform plat = ShareSDK.getPlatform(context, platform);
		plat.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				showResult(context, "分享成功");
			}

			public void onError(Platform p, int action, Throwable t) {
				showResult(context, "分享失败");
			}

			public void onCancel(Platform p, int action) {
				showResult(context, "分享已取消");
			}
		});
		if (silent) {
			plat.share(sp);
			return;
		}
		final EditText edit = new EditText(context);
		edit.setText(sp.text);
		new AlertDialog.Builder(context).setTitle(sp.title).setView(edit)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sp.text = edit.getText().toString();
						plat.share(sp);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showResult(Context context, String result) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification n = new Notification.Builder(context).setSmallIcon(icon).setContentTitle(notificationTitle)
				.setContentText(result).setAutoCancel(true).build();
		nm.notify(icon, n);
	}
}
