/*
 * Shows one journal issue as a swipeable gallery of images and lets the user share it. onCreate
 * reads the issue id and publish date from the intent extras, fills the title bar and builds the
 * share texts. getData then fetches the issue on a background AsyncTask when the network is up.
 * handleData parses the JSON reply into image URLs held in list, which backs both the ViewPager
 * adapter and the page counter. Each page change copies the selected page's URL into the share
 * bean, so sharing sends the image on screen, except for WeChat, which keeps a fixed logo.
 */
package cn.mivetro.luop.yhcs.module.td;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.share.ShareView;
import cn.mivetro.luop.yhcs.pojo.ShareSDKBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class TdQkDetailActivity extends BaseActivity {

	/**
	 * Image URLs in server order. Only handleData fills this list, and both the page listener and
	 * the adapter read it, so a pager position is also an index here.
	 */
	private List<String> list;
	private ViewPager pager;
	private RelativeLayout custom_title_btn_back;
	private TextView custom_title_text, custom_title_pagenum_text;

	/** 标题名称 */
	private String title;
	/** 期刊id */
	private String id;

	private Button custom_title_btn_share;
	/**
	 * Share content for every platform. initView sets the texts once; handleData and each page
	 * change replace the image URLs.
	 */
	private ShareSDKBean myShareSDKBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_qk_detail_layout, true);

		// Both extras are read through getExtras(), so the intent must carry a bundle. The publish
		// date serves both as the title shown and as the name put into every share text.
		id = getIntent().getExtras().getString("id");
		title = getIntent().getExtras().getString("publishDate");

		// title is assigned above, before either call, because both the title bar and the share
		// texts built in initView read it.
		setTitle();
		initView();
	}

	private void initView() {
		myShareSDKBean = new ShareSDKBean();
		myShareSDKBean
				.setMoreStr("跟大家分享一下，示例超市的同道内刊："
						+ title
						+ "。下载示例官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setSinaWeiboText("跟大家分享一下，示例超市的同道内刊："
				+ title + "。");
		myShareSDKBean
				.setSinaWeiboTextUrl("  下载示例官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setTencentWeiboText("跟大家分享一下，示例超市的同道内刊："
				+ title + "。");
		myShareSDKBean
				.setTencentWeiboTextUrl("  下载示例官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setqZoneTitle("跟大家分享一下，示例超市的同道内刊：" + title + "。");
		myShareSDKBean.setqZoneTitleUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setqZoneText("点击下载示例官方APP，了解更多。");
		myShareSDKBean.setWechatTitle("跟大家分享一下，示例超市的同道内刊：" + title + "。");
		myShareSDKBean.setWechatText("点击下载示例官方APP，了解更多。");
		myShareSDKBean.setWechatUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setQQTitle("跟大家分享一下，示例超市的同道内刊：" + title + "。");
		myShareSDKBean.setQQTitleUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setQQText("点击下载示例官方APP，了解更多。");

		// The list starts empty. It stays empty when the network is down or the request fails, and
		// in that case the pager never gets an adapter.
		list = new ArrayList<String>();
		pager = (ViewPager) findViewById(R.id.td_qk_detail_viewpager);
		// Pages exist only after handleData sets the adapter, so list is already filled whenever
		// this listener is called.
		pager.setOnPageChangeListener(myPageChangeListener);
		getData();
	}

	private ViewPager.OnPageChangeListener myPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			myShareSDKBean.setSinaWeiboImageUrl(list.get(position));
			myShareSDKBean.setTencentWeiboImageUrl(list.get(position));
			myShareSDKBean.setqZoneImageUrl(list.get(position));
			myShareSDKBean.setWechatImageUrl("http://www.shop.example/apps/logo.jpg");
			myShareSDKBean.setQQImageUrl(list.get(position));
			
			// position is zero-based, so the first of 12 pages shows "1/12". The addition runs
			// before the concatenation because the expression is evaluated left to right.
			custom_title_pagenum_text.setText(position + 1 + "/" + list.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private void getData() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// onPostExecute dismisses the wait dialog; it runs on the UI thread after the
			// background call returns.
			showWaitDialog(this, this.getString(R.string.Loading));
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread, and its string result goes unchanged to handleData.
					return new InterfaceTool().tdQkDetail(id);
				}

				@Override
				protected void onPostExecute(String result) {
					dismissWaittingDialog();
					handleData(result);
				}
			}.execute();
		}
	}

	private void handleData(String result) {
		try {
			// A reply of "-1" counts as a failed request and gets the generic network-error toast
			// without any parsing.
			if (result.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(result);
				// getString throws if success or msg is missing, which leads to the catch and the
				// same network-error toast.
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (success.equals("true")) {
					// The cast expects data to be a JSON array whose elements are objects with an
					// attachlocation field; anything else goes to the catch, and URLs added before
					// the failure stay in list.
					JSONArray jsonArray = (JSONArray) json.get("data");
					JSONObject jsonObj = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = (JSONObject) jsonArray.opt(i);
						list.add(jsonObj.getString("attachlocation"));
					}

					// The adapter wraps the same list object, so its count follows the list's
					// size.
					pager.setAdapter(new ImagePagerAdapter(list));
					custom_title_pagenum_text.setVisibility(View.VISIBLE);
					// Set directly here for the first page; onPageSelected updates it after each
					// later swipe.
					custom_title_pagenum_text.setText("1/" + list.size());
					
					// If the data array is empty, list.get(0) throws IndexOutOfBoundsException.
					// The catch turns that into the network-error toast after the pager has been
					// given an empty adapter.
					myShareSDKBean.setSinaWeiboImageUrl(list.get(0));
					myShareSDKBean.setTencentWeiboImageUrl(list.get(0));
					myShareSDKBean.setqZoneImageUrl(list.get(0));
					myShareSDKBean.setWechatImageUrl("http://www.shop.example/apps/logo.jpg");
					myShareSDKBean.setQQImageUrl(list.get(0));
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (Exception e) {
			// Parse and cast failures, and the empty-array case above, end here with the generic
			// toast and a logged stack trace.
			Toast.makeText(this, getString(R.string.pub_http_exception),
					Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}

	/**
	 * pager布局数据类
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * The same list instance passed in by handleData, so getCount follows its size.
		 */
		private List<String> lists;
		private LayoutInflater inflater;

		public ImagePagerAdapter(List<String> lists) {
			this.lists = lists;
			this.inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page layout that instantiateItem returned, which is the object ViewPager
			// passes back here.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		/**
		 * Inflates a fresh page layout for each position, holding a zoomable PhotoView and a
		 * spinner, then starts an async load of that page's URL through the inherited imageLoader
		 * and options.
		 */
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			assert imageLayout != null;
			final PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.td_qk_detail_image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.td_qk_detail_loading);

			// The spinner is shown when loading starts and hidden on both failure and success.
			imageLoader.displayImage(lists.get(position), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failed load only shows a toast; nothing here starts a retry.
							Toast.makeText(TdQkDetailActivity.this, "努力加载中...",
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// The layout is added to the container before it is returned, and isViewFromObject
			// later compares against this same view.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so equality with the view
			// is enough.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null, with the empty restoreState above, means the pager keeps no saved state
		 * for this adapter.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Finds the title-bar views, shows the title, makes the back button finish the activity, and
	 * shows and wires the share button.
	 */
	private void setTitle() {

		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);

		// Kept as a field because handleData makes it visible and sets its text, and
		// onPageSelected updates it.
		custom_title_pagenum_text = (TextView) findViewById(R.id.custom_title_pagenum_text);

		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TdQkDetailActivity.this.finish();
			}
		});

		custom_title_btn_share = (Button) findViewById(R.id.custom_title_btn_share);
		custom_title_btn_share.setVisibility(View.VISIBLE);
		custom_title_btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new ShareView from the current share bean and the platform
				// objects held as static fields on MainTabActivity, so it sends whatever image URL
				// the last page change wrote.
				new ShareView(getWindowManager(), TdQkDetailActivity.this,
						myShareSDKBean, MainTabActivity.mQQAuth,
						MainTabActivity.mTencent, MainTabActivity.qqPlatform,
						MainTabActivity.qZonePlatform,
						MainTabActivity.wechatPlatform,
						MainTabActivity.wechatMomentsPlatform,
						MainTabActivity.tencentWeiboPlatform,
						MainTabActivity.sinaWeiboPlatform);
			}
		});

	}

}
