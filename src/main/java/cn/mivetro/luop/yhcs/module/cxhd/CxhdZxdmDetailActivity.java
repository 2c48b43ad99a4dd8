/*
 * Shows the images of one item, chosen by the id passed in, as a swipeable pager with a page
 * counter and a share button. onCreate reads the extras, wires the title bar in setTitle and then,
 * in initView, fills the share bean's text fields and starts getData. A background task fetches
 * the item's detail; handleData collects each attachlocation URL into the list, hands it to an
 * ImagePagerAdapter and points the share images at the first page. The page change listener keeps
 * the counter and share image URLs in step with the visible page, reading the same list the
 * adapter uses.
 */
package cn.mivetro.luop.yhcs.module.cxhd;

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

public class CxhdZxdmDetailActivity extends BaseActivity {
	//控件相关
	private RelativeLayout custom_title_btn_back;
	/**
	 * custom_title_pagenum_text stays hidden until handleData has at least one image to count.
	 */
	private TextView custom_title_text, custom_title_pagenum_text;
	private Button custom_title_btn_share;
	private ViewPager pager;
	private String id;
	private String title;
	/**
	 * Image URLs in server order; the adapter and the page listener both index into this one list,
	 * so pager position and list index are the same.
	 */
	private List<String> list;
	private String moreShareStr;
	
	/**
	 * Holds the texts and image URLs given to ShareView; texts are set in initView, image URLs
	 * only after data arrives and on each page change.
	 */
	private ShareSDKBean myShareSDKBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cxhd_zxdm_detail_layout, true);
		// Both extras come from the list screen's item click; publishDate serves as the title
		// shown and is embedded in the share texts.
		id  = getIntent().getExtras().getString("id");
		title = getIntent().getExtras().getString("publishDate");
		// setTitle must run before getData so the counter view is looked up before handleData or
		// the page listener use it.
		setTitle();
		initView();
	}

	private void initView(){
		myShareSDKBean = new ShareSDKBean();
		// Each share target gets the publish date in its title or text; image URLs are left for
		// handleData.
		myShareSDKBean.setMoreStr("跟大家分享一下，示例超市的最新DM：" + title + "。下载示例官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setSinaWeiboText("跟大家分享一下，示例超市的最新DM：" + title + "。");
		myShareSDKBean.setSinaWeiboTextUrl("下载示例官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setTencentWeiboText("跟大家分享一下，示例超市的最新DM：" + title + "。");
		myShareSDKBean.setTencentWeiboTextUrl("下载示例官方APP，了解更多 http://www.shop.example/apps/download.asp");
		myShareSDKBean.setqZoneTitle("跟大家分享一下，示例超市的最新DM：" + title + "。");
		myShareSDKBean.setqZoneTitleUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setqZoneText("点击下载示例官方APP，了解更多。");
		myShareSDKBean.setWechatTitle("跟大家分享一下，示例超市的最新DM：" + title + "。");
		myShareSDKBean.setWechatText("点击下载示例官方APP，了解更多。");
		myShareSDKBean.setWechatUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setQQTitle("跟大家分享一下，示例超市的最新DM：" + title + "。");
		myShareSDKBean.setQQTitleUrl("http://www.shop.example/apps/download.asp");
		myShareSDKBean.setQQText("点击下载示例官方APP，了解更多。");
		
		list = new ArrayList<String>();
		pager = (ViewPager) findViewById(R.id.cxhd_zxdm_detail_viewpager);
		// The listener is attached before any adapter exists; pages can only be selected once
		// handleData sets one.
		pager.setOnPageChangeListener(myPageChangeListener);
		getData();
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		if (!NetUtil.isNetConnected(CxhdZxdmDetailActivity.this)) {
			Toast.makeText(CxhdZxdmDetailActivity.this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		}else {
			// Here the wait dialog is attached to this activity itself.
			showWaitDialog(CxhdZxdmDetailActivity.this, getString(R.string.Loading));
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					// id is the extra read in onCreate.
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
	
	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void handleData(String result) {
		try {
			if (result.equals("-1")) {
				Toast.makeText(CxhdZxdmDetailActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(result);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						// Each element must have an attachlocation key; a missing one throws into
						// the catch before any adapter is set.
						list.add(jsonObj.getString("attachlocation"));
					}
					// The adapter receives the list instance itself, the same one onPageSelected
					// reads.
					pager.setAdapter(new ImagePagerAdapter(list));
					// An empty data array leaves the counter hidden and the share images unset.
					if (list.isEmpty()) {
						return;
					}
					custom_title_pagenum_text.setVisibility(View.VISIBLE);
					// With 5 images the counter starts at "1/5" for index 0; onPageSelected
					// updates it as the user swipes.
					custom_title_pagenum_text.setText("1/"+list.size());
					//设置分享插件的Url
					myShareSDKBean.setSinaWeiboImageUrl(list.get(0));
					myShareSDKBean.setTencentWeiboImageUrl(list.get(0));
					myShareSDKBean.setqZoneImageUrl(list.get(0));
					// WeChat always gets the fixed logo image rather than a page image, here and
					// in onPageSelected.
					myShareSDKBean.setWechatImageUrl("http://www.shop.example/apps/logo.jpg");
					myShareSDKBean.setQQImageUrl(list.get(0));
				} else {
					Toast.makeText(CxhdZxdmDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(CxhdZxdmDetailActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}

	}
	
	/**
	 * 设置标题栏
	 */
	private void setTitle(){
		custom_title_text = (TextView)findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_pagenum_text = (TextView)findViewById(R.id.custom_title_pagenum_text);
		custom_title_btn_back = (RelativeLayout)findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CxhdZxdmDetailActivity.this.finish();
			}
		});
		custom_title_btn_share =(Button)findViewById(R.id.custom_title_btn_share);
		custom_title_btn_share.setVisibility(View.VISIBLE);
		
		custom_title_btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ShareView is built on each tap from the current bean, so it uses whatever
				// image URLs the latest page change stored; the platform objects come from static
				// fields of MainTabActivity.
				new ShareView(getWindowManager(), CxhdZxdmDetailActivity.this, myShareSDKBean, MainTabActivity.mQQAuth,
						MainTabActivity.mTencent, MainTabActivity.qqPlatform, MainTabActivity.qZonePlatform,
						MainTabActivity.wechatPlatform, MainTabActivity.wechatMomentsPlatform,
						MainTabActivity.tencentWeiboPlatform, MainTabActivity.sinaWeiboPlatform);
			}
		});
	}
	
	//页面切换监听事件
	private ViewPager.OnPageChangeListener myPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int page) {
			// page is zero-based and equals the list index; with 5 images, selecting page 2 shares
			// list.get(2) and shows "3/5".
			myShareSDKBean.setSinaWeiboImageUrl(list.get(page));
			myShareSDKBean.setTencentWeiboImageUrl(list.get(page));
			myShareSDKBean.setqZoneImageUrl(list.get(page));
			myShareSDKBean.setWechatImageUrl("http://www.shop.example/apps/logo.jpg");
			myShareSDKBean.setQQImageUrl(list.get(page));
			custom_title_pagenum_text.setText((page+1)+"/"+list.size());
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
	};
	
	
	/**
	 * 适配器，加载海报图片
	 *
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private List<String> lists;
		private LayoutInflater inflater;
		/**
		 * Keeps the caller's list reference; getCount reads its current size.
		 */
		public ImagePagerAdapter(List<String> lists) {
			this.lists = lists;
			inflater = getLayoutInflater();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view created in instantiateItem once the pager drops that page.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return lists.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching so it can be added explicitly below at index 0.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.td_qk_detail_image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.td_qk_detail_loading);
			// Uses the activity's imageLoader and options; the spinner shows while loading and
			// hides on success or failure, with a toast on failure.
			imageLoader.displayImage(lists.get(position), imageView, options, 
					new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Toast.makeText(CxhdZxdmDetailActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
			// The inflated page itself is returned as the page key, which isViewFromObject and
			// destroyItem rely on.
			view.addView(imageLayout, 0);
			return imageLayout;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// True only for the exact view returned by instantiateItem.
			return view.equals(object);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}
		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}
	}
}
