/*
 * Shows the official WeChat screen, whose button tries to open a fixed follow link in WeChat. A
 * tap first checks the installed packages for com.tencent.mm through isInstallApp, then compares
 * vc_f against 5.0F: only below that value is the link sent to WeChat, otherwise a toast explains
 * the feature is not supported. The title bar's back control finishes the activity.
 */
package cn.mivetro.luop.yhcs.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

/**
 *  官方微信界面
 */
public class YH_WxCodeActivity extends BaseActivity {
	private String title = "示例商店官方微信";
	private TextView custom_title_text ;
	private RelativeLayout custom_title_btn_back;
	private Button wxCodeBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_wx_code, true);
		setTitle();
		initView();
	}
	
	private void initView(){
		wxCodeBtn = (Button) findViewById(R.id.yh_cs_wx_code_btn);
		wxCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With WeChat missing, only the install toast is shown and no intent is built.
				if (!isInstallApp("com.tencent.mm")){
					Toast.makeText(YH_WxCodeActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
					
				} else {
					// 微信版本低于5.0时才能直接打开关注链接
					if (vc_f<5.0F) {
						// The comparison is strict, so a vc_f of 4.5 opens the link and exactly
						// 5.0 shows the toast.
						System.out.println(vc_f);
					
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// setPackage limits the ACTION_VIEW intent to WeChat, so the link is not
						// offered to browsers or other apps.
						intent.setPackage("com.tencent.mm");
						intent.putExtra(Intent.EXTRA_SUBJECT, "share");
						// FLAG_ACTIVITY_NEW_TASK starts WeChat in its own task rather than on top
						// of this activity's stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("http://weixin.qq.com/r/EXAMPLE_ACCOUNT_CODE"));
						startActivity(intent);
					}else {
						Toast.makeText(YH_WxCodeActivity.this, "微信5.0以后暂不支持此功能", Toast.LENGTH_SHORT).show();
					}
				
				}
			}
				
		});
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
