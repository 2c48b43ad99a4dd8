/*
 * Shows a grid of items fetched from the server and opens a detail screen for the tapped one.
 * onCreate builds the image options, then initView hands a list to the adapter and calls getList.
 * getList checks the network, shows a wait dialog on the parent activity and runs queryServer on a
 * background task. Its result reaches handleData on the UI thread, which parses the JSON into
 * TdQkBean objects, appends them to that same list and notifies the adapter. Off Wi-Fi, a tap
 * first asks the user to confirm before the detail activity starts with the item's id and publish
 * date.
 */
package cn.mivetro.luop.yhcs.module.gyyh;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.GyyhXxggGridviewAdapter;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pojo.TdQkBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GyyhXxggActivity extends BaseActivity {
	/**
	 * The same instance is given to the adapter and filled by handleData, so click positions index
	 * straight into it.
	 */
	private List<TdQkBean> list;

	private GyyhXxggGridviewAdapter adapter;

	private GridView gridView;

	private DisplayImageOptions gridOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gyyh_xxgg_gridview_layout, true);

		// Must be built before initView, which passes it to the adapter. One placeholder covers
		// loading, empty URI and failure, and RGB_565 stores two bytes per pixel instead of four.
		gridOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_de)
				.showImageForEmptyUri(R.drawable.ic_de).showImageOnFail(R.drawable.ic_de)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initView();
	}

	private void initView() {
		list = new ArrayList<TdQkBean>();

		gridView = (GridView) findViewById(R.id.gyyh_xxgg_gridView);
		// imageLoader is not declared here and comes from BaseActivity.
		adapter = new GyyhXxggGridviewAdapter(this, list, gridOptions, imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(myItemClickListener);

		// Runs last so the adapter and click listener exist before any data can arrive.
		getList();
	}

	private void getList() {
		// Offline there is only a toast and no retry, so the grid stays empty.
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is attached to getParent(), the hosting activity, and is dismissed in
			// onPostExecute.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}

	/**
	 * 查询服务器
	 */
	private void queryServer() {
		// The request runs off the UI thread, while onPostExecute runs back on it, so handleData
		// may touch the list and views.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return new InterfaceTool().gyyhXxggList();
			}

			@Override
			protected void onPostExecute(String response) {
				dismissWaittingDialog();
				handleData(response);
			}
		}.execute();
	}

	private void handleData(String response) {
		try {
			// A reply of "-1" gets the HTTP error toast instead of being parsed.
			if (response.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT)
						.show();
			} else {

				JSONObject json = new JSONObject(response);
				// getString throws if a key is absent, which lands in the catch below with the
				// same error toast.
				String success = json.getString("success");
				String msg = json.getString("msg");

				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						TdQkBean bean = new TdQkBean();

						// Each field is trimmed and the literal text "null" becomes an empty
						// string, because getString renders a JSON null as "null"; for example "
						// null " is stored as "".
						bean.setId(jsonObj.getString("id").trim().equals("null") ? "" : jsonObj
								.getString("id").trim());
						bean.setPeriods(jsonObj.getString("Periods").trim().equals("null") ? ""
								: jsonObj.getString("Periods").trim());
						bean.setPublishDate(jsonObj.getString("PublishDate").trim()
								.equals("null") ? "" : jsonObj.getString("PublishDate").trim());
						bean.setAttachurl(jsonObj.getString("attachurl").trim().equals("null") ? ""
								: jsonObj.getString("attachurl").trim());
						bean.setCreatedDate(jsonObj.getString("CreatedDate").trim()
								.equals("null") ? "" : jsonObj.getString("CreatedDate").trim());

						list.add(bean);
					}

					// Called once, after the whole array has been appended.
					adapter.notifyDataSetChanged();
				} else {
					// When success is not "true", the server's own msg is shown instead.
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// If parsing fails partway, beans appended before the failure stay in the list, but
			// the adapter is not notified.
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}

	/**
	 * 单击事件监听器
	 */
	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {
			final Dialog dialog;

			// On Wi-Fi the detail screen opens directly. On any other connection a confirmation
			// dialog comes first.
			if (!NetUtil.isWifi(GyyhXxggActivity.this)) {
				// 非Wi-Fi网络时的流量提示Dialog
				View view = getLayoutInflater().inflate(R.layout.dialog_update_layout, null);
				dialog = new Dialog(getParent(), R.style.DialogStyle);

				dialog.setContentView(view);
				dialog.setCancelable(true);

				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// The dialog width is 90% of the screen width, so 1080 px gives 972.
				lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
				dialog.getWindow().setAttributes(lp);

				TextView dialog_title = (TextView) view.findViewById(R.id.exitDialog_title_textview);
				TextView textMessage = (TextView) view
						.findViewById(R.id.exitDialog_message_textview);

				LinearLayout.LayoutParams layPar = (LinearLayout.LayoutParams) textMessage
						.getLayoutParams();
				// Wrap-content height lets the whole warning text show.
				layPar.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				textMessage.setLayoutParams(layPar);

				Button ok_btn = (Button) view.findViewById(R.id.exitDialog_ok_btn);
				Button cancel_btn = (Button) view.findViewById(R.id.exitDialog_cancel_btn);

				dialog_title.setText("提示");
				textMessage.setText("此栏目需要加载的数据量较大，会产生较大的流量费用，建议使用Wi-Fi网络!");

				ok_btn.setText("继续");
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GyyhXxggActivity.this,
								GyyhXxggDetailActivity.class);
						// position is captured when the item is clicked, but the list is read only
						// when Continue is pressed.
						intent.putExtra("id", list.get(position).getId());
						intent.putExtra("publishDate", list.get(position).getPublishDate());
						startActivity(intent);

						dialog.dismiss();
					}
				});
				cancel_btn.setText("取消");
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				Intent intent = new Intent(GyyhXxggActivity.this, GyyhXxggDetailActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("publishDate", list.get(position).getPublishDate());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// If the MainTabActivity flag is set, it is cleared and the activity closes. Otherwise the
		// activity stays, and the tab host switches to tab 0 with the home radio checked.
		if (MainTabActivity.gyyhType) {
			MainTabActivity.gyyhType = false;
			finish();
		} else {
			MainTabActivity.home_radio.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * The empty body writes nothing to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
