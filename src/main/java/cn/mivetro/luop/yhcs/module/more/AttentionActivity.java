/*
 * Shows one of four follow-us screens chosen by the "type" extra. onCreate picks the texts, QR
 * image and target page, and show fills the shared layout and wires its two buttons. Every type
 * uses the same layout and view IDs, so only the arguments differ.
 */
package cn.mivetro.luop.yhcs.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

/**
 * 关注我们：按"type"（MoreActivity的SHARE_APP_TAG/SINA_TAG/WECHAT_TAG/YHWD_TAG）显示二维码、说明，
 * 按钮打开对应页面
 */
public class AttentionActivity extends BaseActivity {
	private TextView custom_title_text;
	private RelativeLayout custom_title_btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_attention_layout, true);
		// A null or unknown type falls through to the last branch, the micro store screen.
		String type = getIntent().getStringExtra("type");
		if (MoreActivity.SHARE_APP_TAG.equals(type)) {
			show("分享APP", R.drawable.ic_yh_cs_share_app, "扫描二维码下载示例商店APP", "也可以把下载地址分享给好友", "分享给好友", ShareAppActivity.class);
		} else if (MoreActivity.SINA_TAG.equals(type)) {
			show("关注新浪微博", R.drawable.ic_yh_cs_xlwb_code, "扫描二维码关注示例商店官方微博", "第一时间了解优惠活动", "进入官方微博", YH_XlwbCodeActivity.class);
		} else if (MoreActivity.WECHAT_TAG.equals(type)) {
			show("关注微信", R.drawable.ic_yh_cs_wx_code, "扫描二维码关注示例商店官方微信", "或在微信中搜索“示例商店”", "进入官方微信", YH_WxCodeActivity.class);
		} else {
			show("示例商店微店", R.drawable.ic_yh_cs_yhwd_code, "扫描二维码进入示例商店微店", "足不出户，轻松购物", "进入微店", YH_WdActivity.class);
		}
	}

	/**
	 * Must run after setContentView, because it looks up views in the inflated layout.
	 */
	private void show(String title, int imageId, String one, String two, String btnText, final Class<?> page) {
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.more_attention_img)).setImageResource(imageId);
		((TextView) findViewById(R.id.more_attention_one_text)).setText(one);
		((TextView) findViewById(R.id.more_attention_two_text)).setText(two);
		Button btn = (Button) findViewById(R.id.more_attention_btn);
		btn.setText(btnText);
		// page is final so the listener can capture it; each click starts that activity from this
		// one.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AttentionActivity.this, page));
			}
		});
	}
}
