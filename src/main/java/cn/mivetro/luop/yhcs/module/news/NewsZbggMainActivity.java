/*
 * Hosts three news list screens as pages of a ViewPager and keeps a row of three labels and a
 * sliding cursor image in step with the page shown. A LocalActivityManager starts
 * NewsZxzxActivity, NewsYjxwActivity and NewsZbggActivity as embedded activities, and their window
 * decor views become the pages; this activity relays its resume, pause, stop and destroy to them.
 * Tapping a label or swiping changes the page, and MyOnPageChangeListener then recolours the
 * labels, red for the chosen one, and slides the cursor between three fixed x positions. The
 * screen opens on the third page, and the back key acts like the title bar's back button.
 */
package cn.mivetro.luop.yhcs.module.news;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.MyPageAdapter;
import cn.mivetro.luop.yhcs.module.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsZbggMainActivity extends Activity {
	/**
	 * Created with singleMode true; it owns the embedded activities started by getView and
	 * receives this activity's lifecycle calls for them.
	 */
	private LocalActivityManager activityGroup;
	private RelativeLayout custom_title_btn_back;
	private TextView custom_title_text;
	private String title = "新闻中心";

	private RelativeLayout news_zxzx_layout;
	private RelativeLayout news_yjxw_layout;
	private RelativeLayout news_zbgg_layout;
	private TextView news_zxzx_text;
	private TextView news_yjxw_text;
	private TextView news_zbgg_text;
	private TabHost mTabHost;
	private final String TAB_ZXZX = "tab_zxzx";
	private final String TAB_YJXW = "tab_yjxw";
	private final String TAB_ZBGG = "tab_zbgg";

	private ViewPager pager = null;
	private List<View> listViews;
	private ImageView cursor;
	/**
	 * False until the first onPageSelected; it decides whether the cursor animation lasts 0 ms or
	 * 300 ms.
	 */
	private boolean cursorPlaced = false;
	/**
	 * Left margin in pixels that centres the cursor bitmap within one third of the screen width;
	 * set by InitImageView.
	 */
	private int offset = 0;
	private int bmpW;
	/**
	 * Index of the page the cursor currently marks; onPageSelected reads it as the start of each
	 * slide and then overwrites it.
	 */
	private int currIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dispatchResume runs before any child exists, so the children started later in init are
		// brought up to the manager's resumed state.
		activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchResume();
		setContentView(R.layout.news_main_layout);
		// setTitle must run before any back press, because onBackPressed clicks
		// custom_title_btn_back, which only setTitle assigns.
		setTitle();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityGroup.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() tells the manager whether the embedded activities should be finished along
		// with this one.
		activityGroup.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityGroup.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityGroup.dispatchDestroy(isFinishing());
	}

	private void init() {
		// InitImageView must come first: MyOnPageChangeListener, built further down, reads offset
		// and bmpW in its field initialisers.
		InitImageView();
		listViews = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.news_viewpager);

		mTabHost = (TabHost) findViewById(R.id.news_center_tabhost);
		mTabHost.setup(activityGroup);
		news_zxzx_layout = (RelativeLayout) findViewById(R.id.news_zxzx_layout);
		news_yjxw_layout = (RelativeLayout) findViewById(R.id.news_yjxw_layout);
		news_zbgg_layout = (RelativeLayout) findViewById(R.id.news_zbgg_layout);
		news_zxzx_layout.setOnClickListener(myClickListener);
		news_yjxw_layout.setOnClickListener(myClickListener);
		news_zbgg_layout.setOnClickListener(myClickListener);

		news_zxzx_text = (TextView) findViewById(R.id.news_zxzx_text);
		news_yjxw_text = (TextView) findViewById(R.id.news_yjxw_text);
		news_zbgg_text = (TextView) findViewById(R.id.news_zbgg_text);

		news_zxzx_text.setText(getString(R.string.news_zxzx_text));
		news_yjxw_text.setText(getString(R.string.news_yjxw_text));
		news_zbgg_text.setText(getString(R.string.news_zbgg_text));

		// The order of these three calls fixes the page indices used throughout: 0
		// NewsZxzxActivity, 1 NewsYjxwActivity, 2 NewsZbggActivity; each tab id is its key in the
		// manager.
		listViews.add(getView(TAB_ZXZX, new Intent(this, NewsZxzxActivity.class)));
		listViews.add(getView(TAB_YJXW, new Intent(this, NewsYjxwActivity.class)));
		listViews.add(getView(TAB_ZBGG, new Intent(this, NewsZbggActivity.class)));
		pager.setAdapter(new MyPageAdapter(listViews));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Labels are coloured by hand for the starting page, matching the colouring onPageSelected
		// applies for page 2.
		news_zxzx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
		news_yjxw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
		news_zbgg_text.setTextColor(getResources().getColor(R.color.red));
		// At this point cursorPlaced is still false, so the first onPageSelected moves the cursor with a
		// 0 ms animation.
		pager.setCurrentItem(2);//进入页面从招标公告开始
	}
	
	
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.news_cursor);
		// The bitmap is decoded only to learn its width in pixels.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_animation).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor in the first third of the screen; e.g. screenW 720 and bmpW 100 give
		// (240 - 100) / 2 = 70, while a bitmap wider than a third makes offset negative.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case colours its own label red and the other two in the normal font colour,
			// then moves the pager; onPageSelected applies the same colouring, so taps and swipes
			// end with the same look.
			switch (v.getId()) {
			case R.id.news_zxzx_layout:
				news_zxzx_text.setTextColor(getResources().getColor(R.color.red));
				news_yjxw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_zbgg_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				pager.setCurrentItem(0);
				break;
			case R.id.news_yjxw_layout:
				news_zxzx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_yjxw_text.setTextColor(getResources().getColor(R.color.red));
				news_zbgg_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				pager.setCurrentItem(1);
				break;
			case R.id.news_zbgg_layout:
				news_zxzx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_yjxw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_zbgg_text.setTextColor(getResources().getColor(R.color.red));
				pager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	};

	private View getView(String id, Intent intent) {
		// Starts the activity in the manager under the given id and returns its window's decor
		// view for use as a pager page.
		return activityGroup.startActivity(id, intent).getDecorView();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Both are fixed when the listener is built; with offset 70 and bmpW 100, one = 70 * 2 +
		 * 100 = 240 and two = 480, the cursor x for the second and third pages.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			// Each slide runs from the x of currIndex to the x of the new page, taken from 0, one
			// and two; e.g. going from page 2 to page 0 builds TranslateAnimation(two, 0, 0, 0).
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				news_zxzx_text.setTextColor(getResources().getColor(R.color.red));
				news_yjxw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_zbgg_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				news_zxzx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_yjxw_text.setTextColor(getResources().getColor(R.color.red));
				news_zbgg_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				news_zxzx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_yjxw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				news_zbgg_text.setTextColor(getResources().getColor(R.color.red));
				break;
			}
			// Stored before the animation starts so the next selection slides from this page.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			if(cursorPlaced){
				// From the second selection on, the slide lasts 300 ms.
				animation.setDuration(300);
			}else{
				animation.setDuration(0);
			}
			cursor.startAnimation(animation);
			cursorPlaced = true;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	// The back key does what the title back does.
	@Override
	public void onBackPressed() {
		custom_title_btn_back.performClick();
	}

	private void setTitle() {
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A set newsZbggFlag is cleared and this screen finishes; otherwise it stays and
				// MainTabActivity's tabs switch to index 0 with the home button checked.
				if (MainTabActivity.newsZbggFlag) {
					MainTabActivity.newsZbggFlag = false;
					finish();
				} else {
					MainTabActivity.home_radio.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTab(0);
				}
			}
		});
	}
}
