/*
 * Shows a grid of items loaded from the server and opens a detail screen when an item is tapped.
 * initView builds the adapter around an empty list, then getList checks the network. If the device
 * is connected, it shows a wait dialog and runs queryServer, whose background task fetches the raw
 * response and hands it to handleData on the UI thread. handleData parses the JSON into TdQkBean
 * objects, appends them to the list the adapter shares and refreshes the grid. A tap passes the
 * item's id and publish date to TdQkDetailActivity, after a confirmation dialog when the device is
 * not on Wi-Fi.
 */
package cn.mivetro.luop.yhcs.module.td;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.TdQkGridviewAdapter;
import cn.mivetro.luop.yhcs.pojo.TdQkBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 同道的列表界面，点击条目进入详情
 */
public class TdQkActivity extends BaseActivity {
	private GridView gridView;
	private List<TdQkBean> list;//Adapter中填充的数据集;
	private TdQkGridviewAdapter adapter; //Adapter;
	private DisplayImageOptions gridOptions;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_qk_gridview_layout, true);
		// Every grid image shows ic_de while loading, for an empty URI or on failure. Images are
		// cached in memory and on disk, and RGB_565 stores two bytes per pixel with no alpha.
		gridOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_de)
		.showImageForEmptyUri(R.drawable.ic_de)
		.showImageOnFail(R.drawable.ic_de)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		initView();
	}
	
	private void initView() {
		list = new ArrayList<TdQkBean>();
		gridView = (GridView)findViewById(R.id.td_qk_gridView);
		adapter = new TdQkGridviewAdapter(TdQkActivity.this, list, gridOptions, imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(myItemClickListener);
		getList();
	}
	
	private void getList() {
		// With no connection, only a toast is shown, the list stays empty and nothing retries.
		if (!NetUtil.isNetConnected(TdQkActivity.this)) {
			Toast.makeText(TdQkActivity.this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			// When this activity runs embedded, as inside TdMainActivity's manager, getParent()
			// returns the hosting activity, and the wait dialog is given that context.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}
	
	private void queryServer() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return new InterfaceTool().tdQkList();
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed before parsing, so it also closes when the result is an
				// error.
				dismissWaittingDialog();
				handleData(result);
			}
		}.execute();
	}
	
	private void handleData(String result) {
		try {
			// A result of "-1" is treated as a failed request, and only a toast is shown.
			if (result.equals("-1")) {
				Toast.makeText(TdQkActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				// The response is expected to be an object with string fields success and msg and
				// a data array of objects. msg is read even on success, so a missing key throws
				// and ends in the catch below with the generic error toast.
				JSONObject json = new JSONObject(result);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						TdQkBean bean = new TdQkBean();
						// getString yields the text "null" for a JSON null, so each field is
						// trimmed and that text becomes an empty string: " 12 " becomes "12" and
						// null becomes "". A missing key throws mid-loop, and beans already
						// appended stay in the list.
						bean.setId(jsonObj.getString("id").trim().equals("null")?"":jsonObj.getString("id").trim());
						bean.setPeriods(jsonObj.getString("Periods").trim().equals("null")?"":jsonObj.getString("Periods").trim());
						bean.setPublishDate(jsonObj.getString("PublishDate").trim().equals("null")?"":jsonObj.getString("PublishDate").trim());
						bean.setAttachurl(jsonObj.getString("attachurl").trim().equals("null")?"":jsonObj.getString("attachurl").trim());
						bean.setCreatedDate(jsonObj.getString("CreatedDate").trim().equals("null")?"":jsonObj.getString("CreatedDate").trim());
						list.add(bean);
					}
					// The adapter holds this same list instance, so appending and notifying is
					// enough to redraw the grid.
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(TdQkActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(TdQkActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}
	
	private OnItemClickListener myItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
				long arg3) {
			// Off Wi-Fi, a dialog warns about data use. Only its continue button opens the detail
			// screen; cancel or the back key just closes the dialog.
			if (!NetUtil.isWifi(TdQkActivity.this)) {
				final View view = getLayoutInflater().inflate(R.layout.dialog_update_layout, null);
				final Dialog dialog = new Dialog(TdQkActivity.this, R.style.DialogStyle);
				dialog.setContentView(view);
				dialog.setCancelable(true);
				WindowManager manager = getWindowManager();
				Display display = manager.getDefaultDisplay();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// The dialog is 90% of the screen width, for example 648 px on a 720 px screen.
				lp.width = (int) (display.getWidth() * 0.9);
				dialog.getWindow().setAttributes(lp);
				TextView dialog_title = (TextView) view.findViewById(R.id.exitDialog_title_textview);
				TextView textMessage = (TextView) view.findViewById(R.id.exitDialog_message_textview);
				LinearLayout.LayoutParams layPar = (LinearLayout.LayoutParams) textMessage.getLayoutParams();
				// Wrap content lets the warning text take as many lines as it needs.
				layPar.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				textMessage.setLayoutParams(layPar);
				Button ok_btn = (Button) view.findViewById(R.id.exitDialog_ok_btn);
				Button cancel_btn = (Button) view.findViewById(R.id.exitDialog_cancel_btn);
				dialog_title.setText("提示");
				textMessage.setText("此栏目需要加载的数据量较大，会产生较大的流量费用，建议使用Wi-Fi网络!");
				ok_btn.setText("继续");
				ok_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is final so this button can use it later; the item is looked up
						// in list when the button is pressed.
						Intent intent = new Intent(TdQkActivity.this, TdQkDetailActivity.class);
						intent.putExtra("id", list.get(position).getId());
						intent.putExtra("publishDate", list.get(position).getPublishDate());
						startActivity(intent);
						dialog.dismiss();
					}
				});
				cancel_btn.setText("取消");
				cancel_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
			Intent intent = new Intent(TdQkActivity.this, TdQkDetailActivity.class);
			intent.putExtra("id", list.get(position).getId());
			intent.putExtra("publishDate", list.get(position).getPublishDate());
			startActivity(intent);
			}
		}
	};
	
	/**
	 * The body is empty and does not call super, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	
}
