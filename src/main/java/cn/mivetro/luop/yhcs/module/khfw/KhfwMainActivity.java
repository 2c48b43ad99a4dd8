/*
 * Hosts three child activities as pages of a ViewPager under a title bar with a back button. A
 * LocalActivityManager starts each child, and its window's decor view becomes a page, so list
 * order gives page indices 0 to 2. Tapping a header recolors the labels and selects that page.
 * Every page selection recolors the labels again and slides the cursor image between the three
 * thirds of the screen. Lifecycle callbacks are forwarded to the manager, and back actions switch
 * MainTabActivity's shared tab host to its first tab instead of finishing.
 */
package cn.mivetro.luop.yhcs.module.khfw;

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

public class KhfwMainActivity extends Activity{
	
	/**
	 * Owns the embedded child activities. It is created in single-activity mode, and the tab host
	 * is set up with it.
	 */
	private LocalActivityManager activityGroup; 
	private RelativeLayout custom_title_btn_back;
	private TextView custom_title_text;
	private final String title = "积\t分";
	
	private RelativeLayout khfw_jfcx_layout,khfw_lpzs_layout,khfw_hyhd_layout;
	private TextView khfw_jfcx_text,khfw_lpzs_text,khfw_hyhd_text;
	
	private TabHost mTabHost;
	private List<View> listViews;
	private ViewPager pager=null;
	private final String TAB_KHFW_JFCX = "tab_khfw_jfcx";
	private final String TAB_KHFW_LPZS = "tab_khfw_lpzs";
	private final String TAB_KHFW_HYHD = "tab_khfw_hyhd";

	private ImageView cursor;
	/**
	 * Left margin that centers the cursor image within one third of the screen width.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently rests on. onPageSelected reads it as the animation start and then
	 * updates it.
	 */
	private int currIndex = 0;
	/**
	 * Pixel width of the cursor image, which the offset and per-page step are derived from.
	 */
	private int bmpW;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityGroup = new LocalActivityManager(this, true);
		// The children are resumed as soon as they are started below, because the manager is
		// already in the resumed state.
		activityGroup.dispatchResume();
		setContentView(R.layout.khfw_main_layout);
		setTitle();
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityGroup.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
	
	private void initView(){
		InitImageView();
		
		listViews = new ArrayList<View>();
		
		pager=(ViewPager)findViewById(R.id.khfw_viewpager);
		mTabHost = (TabHost) findViewById(R.id.khfw_main_tabhost);
		// The tab host must be bound to the manager before the children are started.
		mTabHost.setup(activityGroup);
		
		khfw_jfcx_layout = (RelativeLayout) findViewById(R.id.khfw_jfcx_layout);
		khfw_lpzs_layout = (RelativeLayout) findViewById(R.id.khfw_lpzs_layout);
		khfw_hyhd_layout = (RelativeLayout) findViewById(R.id.khfw_hyhd_layout);
		
		khfw_jfcx_layout.setOnClickListener(myClickListener);
		khfw_lpzs_layout.setOnClickListener(myClickListener);
		khfw_hyhd_layout.setOnClickListener(myClickListener);
		
		khfw_jfcx_text = (TextView) findViewById(R.id.khfw_jfcx_text);
		khfw_lpzs_text = (TextView) findViewById(R.id.khfw_lpzs_text);
		khfw_hyhd_text = (TextView) findViewById(R.id.khfw_hyhd_text);
		
		khfw_jfcx_text.setText(getString(R.string.khfw_jfcx_text));
		khfw_lpzs_text.setText(getString(R.string.khfw_lpzs_text));
		khfw_hyhd_text.setText(getString(R.string.khfw_hyhd_text));
		
		khfw_jfcx_text.setTextColor(getResources().getColor(R.color.red));
		khfw_lpzs_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
		khfw_hyhd_text.setTextColor(getResources().getColor(R.color.app_font_large_color));

		// Insertion order fixes the page indices: 0 for the first child, 1 for the second, 2 for
		// the third. The click cases and onPageSelected rely on these indices.
		listViews.add(getView(TAB_KHFW_JFCX,new Intent(this, Khfw_JfcxActivity.class)));
		listViews.add(getView(TAB_KHFW_LPZS,new Intent(this, Khfw_LpzsActivity.class)));
		listViews.add(getView(TAB_KHFW_HYHD,new Intent(this, Khfw_HyhdActivity.class)));
		pager.setAdapter(new MyPageAdapter(listViews));
		
		pager.setCurrentItem(0);
		// The listener is created here, after InitImageView, so its step fields use the computed
		// offset and bmpW rather than zero.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.khfw_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_animation).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the image in the first third. For example, with a width of 1080 and an image of
		// 120: 1080/3 = 360, 360 − 120 = 240, 240/2 = 120.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each header sets its own label red, greys the other two and selects its page. The
			// page change then triggers onPageSelected, which recolors again and moves the cursor.
			switch (v.getId()) {
			case R.id.khfw_jfcx_layout:
				khfw_jfcx_text.setTextColor(getResources().getColor(R.color.red));
				khfw_lpzs_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_hyhd_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				pager.setCurrentItem(0);
				break;
			case R.id.khfw_lpzs_layout:
				khfw_jfcx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_lpzs_text.setTextColor(getResources().getColor(R.color.red));
				khfw_hyhd_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				pager.setCurrentItem(1);
				break;
			case R.id.khfw_hyhd_layout:
				khfw_jfcx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_lpzs_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_hyhd_text.setTextColor(getResources().getColor(R.color.red));
				pager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	};
	
	private View getView(String id, Intent intent) {
		// The id keys the child inside the manager, and the child's decor view is used directly as
		// a ViewPager page.
		return activityGroup.startActivity(id, intent).getDecorView();
	}
	
	private void setTitle() {
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);

		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button and the back key do the same thing: return the main tab host to
				// tab 0 without finishing this activity.
				MainTabActivity.home_radio.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTab(0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * One step is one third of the screen. With offset 120 and bmpW 120, that is 2 × 120 + 120
         * = 360, so two = 720.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
 		
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Start and end x values are shifts from the matrix start position. For example,
			// moving from page 2 to page 0 animates from two back to 0.
			switch (arg0) {
			case 0:
				if(currIndex == 1){
					animation = new TranslateAnimation(one, 0, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				khfw_jfcx_text.setTextColor(getResources().getColor(R.color.red));
				khfw_lpzs_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_hyhd_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 1:
				if(currIndex == 0){
					animation = new TranslateAnimation(0, one, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				khfw_jfcx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_lpzs_text.setTextColor(getResources().getColor(R.color.red));
				khfw_hyhd_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 2:
				if(currIndex == 0){
					animation = new TranslateAnimation(0, two, 0, 0);
				}else if(currIndex == 1){
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				khfw_jfcx_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_lpzs_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				khfw_hyhd_text.setTextColor(getResources().getColor(R.color.red));
				break;
			default:
				break;
			}
			// Recorded after the switch, so the next selection animates from this page.
			currIndex = arg0;
			// Fill-after keeps the cursor at the end position, because the translation itself
			// never changes the view's layout.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
  }
}
