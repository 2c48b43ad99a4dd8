/*
 * Shows one share button that launches Share2Activity with a fixed download message as the text to
 * share, while the back control in the title bar simply finishes the activity.
 */
package cn.mivetro.luop.yhcs.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.share.Share2Activity;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

/**
 * 分享APP
 */
public class ShareAppActivity extends BaseActivity{
	private String title = "分享APP";
	private TextView custom_title_text;
	private RelativeLayout custom_title_btn_back;
	private Button shareAppBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_share_app_layout, true);
		// setTitle and initView must follow setContentView, since both look up views in that
		// layout.
		setTitle();
		initView();
	}
	
	private void initView(){
		shareAppBtn = (Button) findViewById(R.id.more_share_app_btn);
		shareAppBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message is a constant, so every tap sends the same text whatever the app's
				// state.
				Intent sendIntent = new Intent(ShareAppActivity.this, Share2Activity.class);
				// Share2Activity receives the text to share under the "shareStr" extra.
				sendIntent.putExtra("shareStr", "示例APP下载地址：http://www.shop.example/apps/shop.apk");
				startActivity(sendIntent);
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
				// Unlike the tab screens, this one is a separate activity, so finishing it returns
				// to whichever screen started it.
				finish();
			}
		});
	}
}
