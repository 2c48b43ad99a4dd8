/*
 * Shows a PDF named by the "url" extra: it downloads the file in the background into a pdf folder
 * under Constants.SD_CARD_MAIN_DIR, then loads the local copy into a PDFView under a title bar and
 * an optional detail title and date. onCreate reads the extras, takes the file name from the URL's
 * last segment, then runs setTitle, initView and getPdf in that order. onPageChanged keeps
 * pageNumber current so that a reload can reopen the same page.
 */
package cn.mivetro.luop.yhcs.module;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.pub.Constants;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.tools.PubTools;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PdfViewActivity extends BaseActivity implements OnPageChangeListener{
	private Bundle extras;
	private String title;
	private String urlStr;
	private PDFView pdfView;
	/**
	 * Page opened by display; starts at 1 and follows onPageChanged.
	 */
	private Integer pageNumber = 1;

	private String detailTitleStr;
	private String detailDateStr;

	private TextView detailTitle;
	private TextView detailDate;

	/**	url中的文件名*/
	private String urlFileName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_view_layout, true);
		extras = getIntent().getExtras();
		title = extras.getString("title");
		urlStr = extras.getString("url");
		if (extras.getString("detailTitleStr") != null) {
			detailTitleStr = extras.getString("detailTitleStr");
		}
		if (extras.getString("detailDateStr") != null) {
			detailDateStr = extras.getString("detailDateStr");
		}

		// A URL ending in /doc/a.pdf gives urlInt at the last slash and urlFileName "a.pdf".
		int urlInt = urlStr.lastIndexOf("/");
		urlFileName = urlStr.substring(urlInt + 1, urlStr.length());

		setTitle();
		initView();
		getPdf();
	}

	private void initView() {
		pdfView = (PDFView) findViewById(R.id.pdfview);
		detailTitle = (TextView) findViewById(R.id.pdfview_detail_title);
		detailDate = (TextView) findViewById(R.id.pdfview_detail_date);
		detailTitle.setText(detailTitleStr);
		detailDate.setText(detailDateStr);
	}

	/**
	 * With jumpToFirstPage the view opens page 1; otherwise it reopens the last page seen. Swiping
	 * is on and the minimap is off.
	 */
	private void display(String assetFileName, boolean jumpToFirstPage) {
		Log.e(assetFileName);
		if (jumpToFirstPage) pageNumber = 1;
		pdfView.fromFile(new File(assetFileName)).defaultPage(pageNumber).showMinimap(false).enableSwipe(true).onPageChange(this).load();
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		pageNumber = page;
	}

	private void getPdf() {
		// The waiting dialog appears only when connected; with no network only a toast is shown
		// and no PDF loads.
		if (NetUtil.isNetConnected(this)) {
			showWaitDialog(this, getString(R.string.Loading) );
			queryServer();
		} else {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void queryServer() {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Every call downloads to this same path again; on failure null is returned, so
				// onPostExecute only closes the dialog and shows nothing.
				String pdfPath = Constants.SD_CARD_MAIN_DIR + "/pdf/" + urlFileName;
				File file = new File(pdfPath);
				if (!PubTools.downLoadFile(params[0], file)) pdfPath = null;
				return pdfPath;
			}
			
			@Override
			protected void onPostExecute(String str) {
				dismissWaittingDialog();
				if(str != null)  handleData(str);
			}
		}.execute(urlStr);
	}

	protected void handleData(String str) {
		// Passes false, so the current pageNumber is kept.
		display(str, false);
	}

	private void setTitle() {
		// Uses the title fields declared at the end of the class; the back button only finishes
		// this activity.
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

	private TextView custom_title_text;
	private RelativeLayout custom_title_btn_back;
}
