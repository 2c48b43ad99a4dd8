/*
 * Shows the help screens full screen: the two help images in order, then a final page whose tap,
 * like the back key, opens MainTabActivity and closes the help. The static showHelpActivity tells
 * callers whether to show the help. It compares the package versionCode with the one saved through
 * PreTool and saves the new code at once. Because of that early save, each new version code is
 * reported only once.
 */
package cn.mivetro.luop.yhcs.tools.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.mivetro.android.tools.PreTool;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;

public class HelpActivity extends Activity {

	// 帮助页图片
	private int[] mHelpImgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Both window settings must come before setContentView, because the title feature cannot
		// be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// Page order follows this array; the last page, built below from help03, is always added
		// after these.
		mHelpImgs = new int[] { R.drawable.help01, R.drawable.help02 };

		DragableSpaceViewGrop viewGrop = new DragableSpaceViewGrop(this);

		int length = mHelpImgs.length;
		for (int i = 0; i < length; i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundResource(mHelpImgs[i]);
			viewGrop.addView(img);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(params);
		layout.setPadding(0, 0, 0, 0);
		layout.setBackgroundResource(R.drawable.help03);

		layout.setGravity(Gravity.CENTER);
		Button btn = new Button(this);
		// A 300×100 transparent, textless button acts as an invisible tap target. The layout
		// behind it has the same click handler, so a tap anywhere on the last page enters the app.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, 100);
		btn.setLayoutParams(lp);
		btn.setBackgroundResource(R.color.transparent);
		btn.setText("");
		btn.setTextColor(Color.WHITE);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterActivity();
			}
		});

		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterActivity();
			}
		});

		layout.addView(btn);

		viewGrop.addView(layout);

		setContentView(viewGrop);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not just close the help; it also opens the main tab screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			enterActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void enterActivity() {
		Intent intent = new Intent(this, MainTabActivity.class);

		startActivity(intent);

		// finish removes the help from the back stack, so Back from the main screen does not
		// return to it.
		finish();
	}

	/**
	 * 显示帮助界面<br>
	 * 依据保存的版本号来判断是否更新<br>
	 * 一旦发现由上一版本更新至当前版本之后，马上返回<code>true</code>
	 * 
	 */
	public static boolean showHelpActivity(Context context) {

		boolean showHelp = false;// 是否应该查看帮助
		String curVersion = null;// 当前版本
		// If the package info cannot be read, curVersion stays null, so the method returns false
		// and leaves the saved code untouched.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			curVersion = info.versionCode + "";
		} catch (Exception e) {
		}

		if (null != curVersion) {
			String oldVersion = PreTool.getString("code", "", "help_code", context);
			// A code that differs from the saved one, including on the first run, is saved here
			// right away, so the next call returns false until the version code changes again.
			if (!oldVersion.equals(curVersion)) {
				showHelp = true;
				PreTool.putString("code", curVersion, "help_code", context);
			}
		}

		return showHelp;
	}

}
