/*
 * Looks up the points record for a card number the user types and shows the masked card number,
 * date, points and shop name. init fills the fields with placeholder values and pre-fills the
 * input with the number saved under the "KHFW_JFCX" keys. The button calls query, which checks for
 * empty input and connectivity, and queryServer then fetches the record off the UI thread.
 * handleData fills the fields from the first element of the reply's data array and saves the typed
 * number only after every field has been filled without error.
 */
package cn.mivetro.luop.yhcs.module.khfw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.PreTool;
import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分查询
 * 
 */
public class Khfw_JfcxActivity extends BaseActivity {

	private EditText jfcx_num_edit;

	private TextView jfcx_num_text;
	private TextView jfcx_date_text;
	private TextView jfcx_you_text;
	private TextView jfcx_shops_text;
	private TextView jfcx_hint_text;
	private Button jfcx_query_btn;
	// 查询后的布局
	private LinearLayout query_end_layout;
	
	
	private String fen = "分";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khfw_jfcx_layout, true);
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void init() {
		jfcx_num_text = (TextView) findViewById(R.id.jfcx_num_text);
		// Placeholder values stay until a query succeeds; a failed query leaves whatever was shown
		// before.
		jfcx_num_text.setText("8800000000000");

		jfcx_date_text = (TextView) findViewById(R.id.jfcx_date_text);
		jfcx_date_text.setText("YYYY-MM-DD");

		jfcx_you_text = (TextView) findViewById(R.id.jfcx_you_text);
		jfcx_you_text.setText(Html.fromHtml("<font color='red'>0000</font>"
				+ fen));

		jfcx_shops_text = (TextView) findViewById(R.id.jfcx_shops_text);
		jfcx_shops_text.setText("示例商店(**店)");

		jfcx_num_edit = (EditText) findViewById(R.id.jfcx_num_edit);
		// The saved value is written by handleData, trimmed, only after a successful lookup.
		String numStr = PreTool.getString("KHFW_JFCX", "", "KHFW_JFCX", this);
		jfcx_num_edit.setText(numStr);

		jfcx_hint_text = (TextView) findViewById(R.id.jfcx_hint_text);
		jfcx_hint_text.setText(Html
				.fromHtml("当天消费累积的积分<font color='red'>次日</font>才能查到"));

		jfcx_query_btn = (Button) findViewById(R.id.jfcx_query_btn);
		jfcx_query_btn.setOnClickListener(myClickListener);
	}

	// ------------按钮监听事件-------------------
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jfcx_query_btn:
				query();
				break;
			default:
				break;
			}
		}
	};

	private void query() {
		String jfcx_num = jfcx_num_edit.getText().toString();
		// getText().toString() gives an empty string rather than null for an empty field; input
		// made only of spaces passes this check because it is not trimmed here.
		if (jfcx_num == null || jfcx_num.length() == 0) {
			Toast.makeText(this, "积分卡号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!NetUtil.isNetConnected(this)) {
				Toast.makeText(this, R.string.net_error_tip,
						Toast.LENGTH_SHORT).show();
			} else {
				showWaitDialog(getParent(), getString(R.string.Loading));
				queryServer(jfcx_num);
			}
		}
	}

	private void queryServer(String jfcx_num) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return new InterfaceTool().jfcxQuery(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dismissWaittingDialog();

				handleData(result);
			}
		}.execute(jfcx_num);
	}

	private void handleData(String response) {
		try {
			if (response.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(response);
				String result = json.getString("result");
				json.getString("msg");
				// Here success is result equal to "1", not a success flag; msg is read only so
				// that a reply without it throws into the catch.
				if (!result.equals("1")) {
					Toast.makeText(this, "积分卡号输入有误!", Toast.LENGTH_SHORT).show();
				} else {
					JSONArray jsonArray = (JSONArray) json.get("data");
					// Only the first record is used; opt(0) gives null for an empty array, so the
					// next get throws and the catch shows the error toast.
					JSONObject jsonObj = (JSONObject) jsonArray.opt(0);

					// 卡号
					String jfcxNumStr = jsonObj.get("cardid").toString()
							.trim();
					if (jfcxNumStr != null && jfcxNumStr.length() != 0) {
						// 积分卡号保留前后四位，中间用星号遮盖
						int jfcxNumLength = jfcxNumStr.length();
						// The first and last four characters are kept and each middle character
						// becomes a star, e.g. the 13-character "8800000000000" shows as
						// "8800*****0000"; fewer than four characters makes substring throw into
						// the catch.
						String jfcxNumStr_1 =jfcxNumStr.substring(0, 4);
						String jfcxNumStr_2 = jfcxNumStr.substring(
								jfcxNumStr.length() - 4,
								jfcxNumStr.length());
						for(int x = 0; x < jfcxNumLength - 8; x++){
							jfcxNumStr_1 = jfcxNumStr_1 + "*";
						}
						jfcxNumStr = jfcxNumStr_1 + jfcxNumStr_2;

						jfcx_num_text.setText(jfcxNumStr);
					}

					// 时间
					String jfcxDateStr = jsonObj.get("createdate").toString()
							.trim();
					if (jfcxDateStr != null && jfcxDateStr.length() != 0) {
						// Only the first 10 characters are kept, e.g. "YYYY-MM-DD hh:mm" becomes
						// "YYYY-MM-DD"; a shorter value throws into the catch.
						jfcxDateStr = jfcxDateStr.substring(0, 10);
						jfcx_date_text.setText(jfcxDateStr);
					}

					// 积分
					jfcx_you_text.setText(Html.fromHtml("<font color='red'>"
							+ jsonObj.get("integral").toString().trim()
							+ "</font>" + fen));

					// 店名
					jfcx_shops_text.setText(jsonObj.get("shopname").toString()
							.trim());
					
					//记住输入的查询积分卡号
					PreTool.putString("KHFW_JFCX", jfcx_num_edit.getText().toString().trim(), "KHFW_JFCX", this);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.pub_http_exception),
					Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}


	@Override
	public void onBackPressed() {
		// Back switches the shared tab host to the first tab and leaves this screen open.
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}

}
