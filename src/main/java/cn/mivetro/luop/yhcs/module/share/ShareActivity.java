/*
 * Lets the user edit the text received in the "shareStr" extra and send it as plain text through
 * the system share chooser; the back control just finishes the activity.
 */
package cn.mivetro.luop.yhcs.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

public class ShareActivity extends BaseActivity{
	private String shareStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_custom_layout,true);
		
		initView();
	}
	
	private void initView() {
		shareStr = getIntent().getStringExtra("shareStr");
		final EditText share_custom_edit = (EditText) findViewById(R.id.share_custom_edit);
		share_custom_edit.setText(shareStr);
		findViewById(R.id.share_custom_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*发送：交给系统的分享选择*/
		findViewById(R.id.share_custom_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// The text is read from the edit box at click time, so the user's edits are sent
				// rather than the original extra.
				sendIntent.putExtra(Intent.EXTRA_TEXT, share_custom_edit.getText().toString());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "好东西要与朋友分享"));
			}
		});
		
		
	
	}

}
