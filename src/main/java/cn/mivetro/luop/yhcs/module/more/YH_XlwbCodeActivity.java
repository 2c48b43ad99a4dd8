/*
 * Shows the official Weibo screen, whose button opens a fixed Weibo page through any app that can
 * view web links. The try around the intent turns a failed start into a toast asking the user to
 * install a browser. isInstallationApp scans the installed package list for a given package name,
 * and the title bar's back control finishes the activity.
 */
package cn.mivetro.luop.yhcs.module.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

import java.util.List;

/**
 * 官方微博界面
 *
 */
public class YH_XlwbCodeActivity extends BaseActivity {
	private String title = "示例商店官方微博";
	private TextView custom_title_text;
	private RelativeLayout custom_title_btn_back;	
	private Button xlwbCodeBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_xlwb_code, true);
		setTitle();
		initView();
	}
	
	private void initView(){
		xlwbCodeBtn = (Button) findViewById(R.id.yh_cs_xlwb_code_btn);
		xlwbCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {

					// No package is set, so Android picks any installed app that handles http
					// links.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					 
					intent.setData(Uri.parse("http://weibo.com/exampleshop"));

					startActivity(intent);

					} catch (Exception e) {
						// startActivity throws ActivityNotFoundException when no app can view the
						// URL; any exception from the three lines above lands here.
						Toast.makeText(YH_XlwbCodeActivity.this, "请安装网络浏览器", Toast.LENGTH_SHORT).show();
					}
			}
		});
	}
	private boolean isInstallationApp(String packageName) {
		boolean flag = false;
		PackageManager mypm = getPackageManager();
		List<PackageInfo> pinfo = mypm.getInstalledPackages(0);
		// A null package list is treated as not installed and returns false.
		if (pinfo != null) {
			// The loop keeps scanning after a match; the flag only ever turns from false to true,
			// so duplicate names do not change the result.
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals(packageName)){
					flag = true;
				}	
			}
			return flag;
		} else {
			return flag;
		}
	}
	private void setTitle(){
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
