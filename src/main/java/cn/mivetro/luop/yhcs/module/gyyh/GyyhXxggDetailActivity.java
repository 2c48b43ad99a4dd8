/*
 * Shows a swipeable set of server images for one item, with a page counter and a share button.
 * onCreate reads the "id" and "publishDate" extras. setTitle binds the title bar, and initView
 * fills a ShareSDKBean with texts built from the title before calling getData. getData fetches in
 * the background, and handleData collects each "attachlocation" URL into list, builds an
 * ImagePagerAdapter over it and points the share images at the first entry. myPageChangeListener
 * then keeps the counter and share image URLs in step with the visible page.
 */
package cn.mivetro.luop.yhcs.module.gyyh;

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

public class GyyhXxggDetailActivity extends BaseActivity {

	private String id;
	private String title;
	/**
	 * Image URLs in page order. The adapter and page listener both read this instance, so a page
	 * index is also a list index.
	 */
	private List<String> list;

	private TextView custom_title_text;
	private TextView custom_title_pagenum_text;
	private RelativeLayout custom_title_btn_back;
	private Button custom_title_btn_share;

	private ShareSDKBean myShareSDKBean;
	private ViewPager pager;
	/**
	 * Never read or written in the shown code.
	 */
	private String moreShareStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gyyh_xxgg_detail_layout, true);

		// Both extras come from GyyhXxggActivity. publishDate becomes the title shown on screen
		// and the text inside every share message.
		id = getIntent().getExtras().getString("id");
		title = getIntent().getExtras().getString("publishDate");

		// Must come before initView, because handleData later writes custom_title_pagenum_text,
		// which setTitle looks up.
		setTitle();
		initView();
	}

	private void initView() {
		myShareSDKBean = new ShareSDKBean();
		// The title is copied into these texts once, so they do not change while the screen is
		// open.
		myShareSDKBean.setMoreStr("跟大家分享一下，好邻超市的形象广告：" + title
				+ "。下载好邻官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setSinaWeiboText("跟大家分享一下，好邻超市的形象广告：" + title + "。");
		myShareSDKBean
				.setSinaWeiboTextUrl("  下载好邻官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setTencentWeiboText("跟大家分享一下，好邻超市的形象广告：" + title + "。");
		myShareSDKBean
				.setTencentWeiboTextUrl("  下载好邻官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setqZoneTitle("跟大家分享一下，好邻超市的形象广告：" + title + "。");
		myShareSDKBean.setqZoneTitleUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setqZoneText("点击下载好邻官方APP，了解更多。");
		myShareSDKBean.setWechatTitle("跟大家分享一下，好邻超市的形象广告：" + title + "。");
		myShareSDKBean.setWechatText("点击下载好邻官方APP，了解更多。");
		myShareSDKBean.setWechatUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setQQTitle("跟大家分享一下，好邻超市的形象广告：" + title + "。");
		myShareSDKBean.setQQTitleUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setQQText("点击下载好邻官方APP，了解更多。");

		list = new ArrayList<String>();
		pager = (ViewPager) findViewById(R.id.gyyh_xxgg_detail_viewpager);
		// The listener is attached before any adapter exists. The adapter is only set in
		// handleData.
		pager.setOnPageChangeListener(myPageChangeListener);

		getData();
	}

	private void getData() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			// Unlike the grid screen, the wait dialog here is attached to this activity itself.
			showWaitDialog(this, getString(R.string.Loading));
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					return new InterfaceTool().tdQkDetail(id);
				}

				@Override
				protected void onPostExecute(String response) {
					dismissWaittingDialog();
					handleData(response);
				}
			}.execute();
		}
	}

	private void handleData(String response) {
		try {
			if (response.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONObject json = new JSONObject(response);
				String success = json.getString("success");
				String msg = json.getString("msg");

				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						// A missing "attachlocation" key throws, and the whole reply falls into
						// the catch.
						list.add(jsonObj.getString("attachlocation"));
					}

					// The adapter is set even for an empty list, so the pager is simply blank.
					pager.setAdapter(new ImagePagerAdapter(list));

					// An empty data array leaves the counter hidden and the share images unset.
					if (list.isEmpty()) {
						return;
					}
					custom_title_pagenum_text.setVisibility(View.VISIBLE);
					// The pager opens on page 0, so the counter starts at 1, for example "1/4" for
					// four images.
					custom_title_pagenum_text.setText("1/" + list.size());

					myShareSDKBean.setSinaWeiboImageUrl(list.get(0));
					myShareSDKBean.setTencentWeiboImageUrl(list.get(0));
					myShareSDKBean.setqZoneImageUrl(list.get(0));
					myShareSDKBean
							.setWechatImageUrl("http://www.shop.example/apps/logo.jpg");
					myShareSDKBean.setQQImageUrl(list.get(0));
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}

	/**
	 * Binds the title bar. Back closes this activity, and the share button is made visible here.
	 */
	private void setTitle() {
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_pagenum_text = (TextView) findViewById(R.id.custom_title_pagenum_text);

		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		custom_title_btn_share = (Button) findViewById(R.id.custom_title_btn_share);
		custom_title_btn_share.setVisibility(View.VISIBLE);
		custom_title_btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ShareView is built on every tap from the bean's current fields, so it
				// carries whichever image the last page change selected.
				new ShareView(GyyhXxggDetailActivity.this.getWindowManager(),
						GyyhXxggDetailActivity.this, myShareSDKBean, MainTabActivity.mQQAuth,
						MainTabActivity.mTencent, MainTabActivity.qqPlatform,
						MainTabActivity.qZonePlatform, MainTabActivity.wechatPlatform,
						MainTabActivity.wechatMomentsPlatform, MainTabActivity.tencentWeiboPlatform,
						MainTabActivity.sinaWeiboPlatform);
			}
		});
	}

	private ViewPager.OnPageChangeListener myPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int page) {
			// page is used directly as an index into list. That holds because the same list backs
			// the adapter.
			myShareSDKBean.setSinaWeiboImageUrl(list.get(page));
			myShareSDKBean.setTencentWeiboImageUrl(list.get(page));
			myShareSDKBean.setqZoneImageUrl(list.get(page));
			myShareSDKBean.setWechatImageUrl("http://www.shop.example/apps/logo.jpg");
			myShareSDKBean.setQQImageUrl(list.get(page));

			// page is 0-based, so the third of five pages shows "3/5". The same list backs the
			// adapter, so the count matches the pages.
			custom_title_pagenum_text.setText((page + 1) + "/" + list.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 页面适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * This is the outer list instance, passed in from handleData.
		 */
		private List<String> lists;
		private LayoutInflater inflater;

		public ImagePagerAdapter(List<String> lists) {
			this.lists = lists;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the page view returned by instantiateItem, so removing it detaches that
			// page.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with attachToRoot false and added by hand below, so the returned object is
			// the page view itself.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			final PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.td_qk_detail_image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.td_qk_detail_loading);

			// options, like imageLoader, is inherited from BaseActivity. The spinner is visible
			// only between the start and end of the load.
			imageLoader.displayImage(lists.get(position), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure a toast is shown and the spinner is hidden.
							Toast.makeText(GyyhXxggDetailActivity.this, "努力加载中...",
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// Adds the page to the container before returning it as the page's key.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object is the page view itself, so a page matches only its own view.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved. Pages are rebuilt from the list.
			return null;
		}
	}
}
