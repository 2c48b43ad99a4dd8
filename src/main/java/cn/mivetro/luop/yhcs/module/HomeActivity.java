/*
 * Home screen with an auto-advancing banner carousel and a set of tiles that each open a module
 * activity. The banner first shows built-in drawables; if the network is up, a background query
 * fetches a JSON list of image and link pairs, and a non-empty answer replaces the lists and
 * rebuilds the pager and its indicator dots. mHandler drives the auto-scroll: onResume posts the
 * first delayed message, each message re-arms the next while isRun is true and isDown is false,
 * and onPause clears them. A connectivity receiver, bound in onResume and unbound in onDestroy,
 * reruns the banner query whenever the network becomes available.
 */
package cn.mivetro.luop.yhcs.module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.cxhd.CxhdMainActivity;
import cn.mivetro.luop.yhcs.module.gyyh.GyyhMainActivity;
import cn.mivetro.luop.yhcs.module.news.NewsMainActivity;
import cn.mivetro.luop.yhcs.module.news.NewsZbggMainActivity;
import cn.mivetro.luop.yhcs.module.store.StoreHomeActivity;
import cn.mivetro.luop.yhcs.module.td.TdMainActivity;
import cn.mivetro.luop.yhcs.module.tzzgx.TzzgxMainActivity;
import cn.mivetro.luop.yhcs.module.xdkz.XdkzActivity;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.receiver.ConnectivityReceiver;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.viewtools.viewPager.InfiniteLoopViewPager;
import cn.mivetro.luop.yhcs.viewtools.viewPager.InfiniteLoopViewPagerAdapter;
import cn.mivetro.luop.yhcs.viewtools.viewPager.PagerAdapter;
import cn.mivetro.luop.yhcs.viewtools.viewPager.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类名: HomeActivity
 * @描述:主页面
 */

@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements
		ConnectivityReceiver.OnNetworkAvailableListener{
	private LinearLayout home_zxzx;// 资讯
	private RelativeLayout home_zbgg;// 招标公告
	private RelativeLayout home_gyyh; // 供应与求购
	private RelativeLayout home_tzzgx; // 投资
	private RelativeLayout home_xdzs;// 信贷
	private LinearLayout home_zthd; // 促销活动
	private LinearLayout home_qgsc; // 钱功市场
	private LinearLayout home_td; //土地
	private InfiniteLoopViewPager viewPager;
	/**
	 * Holds the indicator dots, one per banner page.
	 */
	private ViewGroup group;
	// 轮播图自动翻页
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
					if (isRun && !isDown) {
						mHandler.sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				case 1:
					if (isRun && !isDown) {
						mHandler.sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.e(e);
			}
		}
	};
	/**
	 * Milliseconds between automatic page turns, so six seconds.
	 */
	private int sleepTime = 6000;
	/**
	 * True from onResume until onPause; the handler re-arms only while it holds.
	 */
	public boolean isRun = false; 
	public boolean isDown = false;
	private InfiniteLoopViewPagerAdapter pagerAdapter;
	// 默认轮播图片
	private int[] imageViewIds = {
			R.drawable.viewpage_3,
			R.drawable.viewpage_3,
			R.drawable.viewpage_3
		};
	/**
	 * getCount reads this array's length. In network mode it is allocated at the banner count but
	 * its entries stay null, because instantiateItem creates fresh views there.
	 */
	public ImageView[] imageViews;// 滚动图片的数组
	private ImageView[] tips;// 焦点圆的数组
	
	public List<String> imageList;// 滚动图片的地址集合
	/**
	 * Parallel to imageList: urlList.get(i) is the link for image i.
	 */
	public List<String> urlList;// 点击图片跳转的地址集合
	private boolean useDefaultImages;// 为true时使用默认图片，否则使用网络图片
	private DisplayImageOptions bannerOptions;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0.
	 */
	private long firstTime;   
	
	private ConnectivityReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home_main_layout, true);
		receiver = new ConnectivityReceiver(this);
		receiver.setOnNetworkAvailableListener(this);

		// Loading, empty-URI and failed images all fall back to the same default banner drawable.
		bannerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.viewpage_3)
				.showImageForEmptyUri(R.drawable.viewpage_3)
				.showImageOnFail(R.drawable.viewpage_3).cacheOnDisc(true)
				.considerExifParams(true).build();
		// Default images are shown first; useDefaultImages turns false only after the banner query returns at
		// least one image.
		useDefaultImages=true;
		// The pager is built with defaults before the query starts, so something is shown while
		// the request runs.
		initViewPager();
		getViewPagerImage();
		initView();
	}
    
	private void getViewPagerImage() {
		// When offline, no query runs and the defaults stay; onNetworkAvailable retries later.
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
			return;
		}else {
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread; onPostExecute then handles the string on the UI
					// thread.
					InterfaceTool it = new InterfaceTool();
					return it.bannerQuery();
				}

				@Override
				protected void onPostExecute(String str) {
					super.onPostExecute(str);
					try {
						// "-1" is treated as an HTTP failure. A null result throws here and
						// reaches the catch, which shows the same toast.
						if (str.equals("-1")) {
							Toast.makeText(HomeActivity.this,
									HomeActivity.this.getString(R.string.pub_http_exception),
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json = new JSONObject(str);
							// A missing "success" or "msg" key throws JSONException, and the catch
							// shows the HTTP error toast.
							String result = json.getString("success");
							String msg = json.getString("msg");
							if (result.equals("true")) {
								JSONArray jsonArray = (JSONArray) json.get("data");
								// The pager keeps reading the lists it was built from: they are replaced,
								// not appended to, and only when an answer with banners arrives.
								List<String> images=new ArrayList<String>();
								List<String> urls=new ArrayList<String>();
								// Each entry needs both bannerimage and bannerurl. One missing key
								// aborts the whole answer through the catch, leaving the current
								// banners in place.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
									images.add(jsonObj.getString("bannerimage"));
									urls.add(jsonObj.getString("bannerurl"));
								}
								// An empty data array keeps what is showing.
								if (images.size() != 0) {
									imageList=images;
									urlList=urls;
									useDefaultImages=false;
									// Rebuilds the dots, adapter and listener from the new lists.
									initViewPager();
								}
							} else {
								Toast.makeText(HomeActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (Exception e) {
						Toast.makeText(HomeActivity.this,
								HomeActivity.this.getString(R.string.pub_http_exception),
								Toast.LENGTH_SHORT).show();
						Log.e(e);
					}
				}
			}.execute();
		}
	}	

	private void initView() {
		home_zxzx = (LinearLayout) findViewById(R.id.home_zxzx);// 资讯
		home_zbgg = (RelativeLayout) findViewById(R.id.home_zbgg);//招标公告
		home_gyyh = (RelativeLayout) findViewById(R.id.home_gyyh); //供应与求购
		home_tzzgx = (RelativeLayout) findViewById(R.id.home_tzzgx); //投资
		home_xdzs = (RelativeLayout) findViewById(R.id.home_xdzs);//信贷
		home_zthd = (LinearLayout) findViewById(R.id.home_zthd); //促销活动
		home_qgsc = (LinearLayout) findViewById(R.id.home_qgsc); //钱功市场
		home_td = (LinearLayout) findViewById(R.id.home_td);//土地
		
		// One listener serves every tile and dispatches by view id.
		home_zxzx.setOnClickListener(myClickListener);
		home_zbgg.setOnClickListener(myClickListener);
		home_gyyh.setOnClickListener(myClickListener);
		home_tzzgx.setOnClickListener(myClickListener);
		home_xdzs.setOnClickListener(myClickListener);
		home_zthd.setOnClickListener(myClickListener);
		home_qgsc.setOnClickListener(myClickListener);
		home_td.setOnClickListener(myClickListener);
		
	}

	private void initViewPager() {
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// Clears the old dots so repeated rebuilds do not stack them.
		group.removeAllViews();
		// 将导航的背景图片初始化
		if (useDefaultImages) {
			imageViews = new ImageView[imageViewIds.length];
			// With a single image or none, the dots are hidden.
			if (imageViewIds.length<=1) {
				group.setVisibility(View.GONE);
			}
			for (int i = 0; i < imageViewIds.length; i++) {
				imageViews[i] = new ImageView(this);
				imageViews[i].setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				imageViews[i].setBackgroundResource(imageViewIds[i]);
			}
			tips =new ImageView[imageViewIds.length];
		}else {
			imageViews = new ImageView[imageList.size()];
			if (imageList.size()<=1) {
				group.setVisibility(View.GONE);
			}
			tips =new ImageView[imageList.size()];
		}
		// Dot 0 starts focused, and each dot is 15 by 15 with a 10-pixel left margin.
		for (int i = 0; i < tips.length; i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 0, 0, 0);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView, layoutParams);
		}
		viewPager = (InfiniteLoopViewPager) findViewById(R.id.viewpager);
		// A new looping adapter wraps the inner adapter on every rebuild, and the pager also
		// receives mHandler.
		pagerAdapter = new InfiniteLoopViewPagerAdapter(new MyLoopViewPagerAdatper());
		viewPager.setInfinateAdapter(this, mHandler,pagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Inner adapter that the looping adapter wraps; its count comes from imageViews.length.
	 */
	private class MyLoopViewPagerAdatper extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view;
			if (!useDefaultImages) {
				ImageView img=new ImageView(HomeActivity.this);
				img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				img.setAdjustViewBounds(true);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(imageList.get(position), img, bannerOptions);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A link of "#" makes the image not clickable in effect; any other link
						// opens through a chooser with ACTION_VIEW.
						if (!urlList.get(position).equals("#")) {
							Intent it = new Intent(Intent.ACTION_VIEW);  
					        it.setData(Uri.parse(urlList.get(position))); 
					        it = Intent.createChooser(it, null);
					        startActivity(it);
						}
					}
				});
				container.addView(img);
				view = img;
			}else {
				ImageView di=imageViews[position];
				container.addView(di);
				view = imageViews[position];
			}
			return view;
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * These values match the pager's scroll states; every branch below does nothing.
		 */
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_DRAGGING = 1;
		public static final int SCROLL_STATE_SETTLING = 2;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 滚动完成后调用
		@Override
		public void onPageSelected(int position) {
			if (!useDefaultImages) {
				// The pager position is mapped back to a dot index. With 3 images, position 7
				// selects dot 1. imageList is never empty here: useDefaultImages only turns false, and the list
				// is only replaced, when an answer has banners.
				setImageBackground(position % imageList.size());
			}else {
				// With the three default drawables, position 4 selects dot 1.
				setImageBackground(position % imageViewIds.length);
			}
		}

		// 滚动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {

			switch (state) {
			case SCROLL_STATE_IDLE:// 0
				break;
			case SCROLL_STATE_DRAGGING:// 1
				break;
			case SCROLL_STATE_SETTLING:// 2
				break;
			}
		}
	}

	/**
	 * 功能：底端导航图标随viewpage切换而变换
	 * 
	 * @param selectItemsIndex
	 */
	private void setImageBackground(int selectItemsIndex) {
		// An index at or beyond tips.length leaves every dot unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		isRun = false;
		// Passing null removes all pending messages, which ends the auto-scroll chain.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver that onResume binds.
		receiver.unbind(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		receiver.bind(this);
		isRun = true;
		// The first automatic turn comes six seconds after each resume.
		mHandler.sendEmptyMessageDelayed(0, sleepTime);
	}
	
	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms finish the activity. A press at t followed by one at t+2000
		// exits, while one at t+3500 shows the hint again and restarts the window.
		if (System.currentTimeMillis()-firstTime<3000) {
			finish();
		}else {
			firstTime=System.currentTimeMillis();
			Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
		}
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_zxzx:
				// The static flag on MainTabActivity is set before the news screen starts.
				MainTabActivity.newsFlag=true;
				startActivity(new Intent(HomeActivity.this,NewsMainActivity.class)); 
				break;
			case R.id.home_zbgg:
				// Sets the announcement flag on MainTabActivity before that screen starts.
				MainTabActivity.newsZbggFlag=true;
				startActivity(new Intent(HomeActivity.this,NewsZbggMainActivity.class)); 
				break;
			case R.id.home_gyyh:
				// Sets gyyhType before GyyhMainActivity is started.
				MainTabActivity.gyyhType = true;
				startActivity(new Intent(HomeActivity.this, GyyhMainActivity.class));
				break;
			case R.id.home_tzzgx:
				startActivity(new Intent(HomeActivity.this, TzzgxMainActivity.class));
				break;
			case R.id.home_xdzs:
				startActivity(new Intent(HomeActivity.this, XdkzActivity.class));
				break;
			case R.id.home_zthd:
				startActivity(new Intent(HomeActivity.this, CxhdMainActivity.class));
				break;
			case R.id.home_qgsc:
				startActivity(new Intent(HomeActivity.this, StoreHomeActivity.class));
				break;
			case R.id.home_td:
				startActivity(new Intent(HomeActivity.this, TdMainActivity.class));
				break;

			default:
				break;
			}
		}
	};


	@Override
	public void onNetworkAvailable() {
		// May fire several times; each answer with banners rebuilds the pager.
		getViewPagerImage();
	}


	/**
	 * Losing the network does nothing, so the current banners stay on screen.
	 */
	@Override
	public void onNetworkUnavailable() {
		
	}

}
