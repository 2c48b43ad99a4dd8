package cn.mivetro.luop.yhcs.module.share;

import android.os.Bundle;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

/**
 * Share2Activity starts this screen, passing the text under the shareStr extra.
 */
public class ShareActivity extends BaseActivity{
	private String shareStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_custom_layout,true);
		
		initView();
	}
	
	private void initView() {
		
		
	
	}

}
