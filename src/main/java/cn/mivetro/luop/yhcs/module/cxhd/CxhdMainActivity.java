/*
 * Shows two child activities, CxhdZthdActivity and CxhdZxdmActivity, as swipeable pages in a
 * ViewPager. Each child is started through a LocalActivityManager, and its window's decor view
 * becomes one page. Two label layouts above the pager switch pages when tapped. Selecting a page
 * turns its label red and slides a cursor image between the left and right halves of the screen.
 * The lifecycle callbacks pass resume, pause, stop and destroy on to the manager so the children
 * follow the host.
 */
package cn.mivetro.luop.yhcs.module.cxhd;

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

public class CxhdMainActivity extends Activity {

	/**
	 * Owns the embedded child activities; every lifecycle override below forwards to it.
	 */
	private LocalActivityManager activityGroup;

	private TextView custom_title_text;
	private String title = "爱优惠";
	private RelativeLayout custom_title_btn_back;

	/**
	 * 主题活动
	 */
	private RelativeLayout cxhd_zthd_layout;
	private TextView cxhd_zthd_text;
	private final String TAB_CXHD_ZTHD = "tab_cxhd_zthd";

	/**
	 * 最新动态
	 */
	private RelativeLayout cxhd_zxdm_layout;
	private TextView cxhd_zxdm_text;
	private final String TAB_CXHD_ZXDM = "tab_cxhd_zxdm";

	private TabHost mTabHost;

	private ViewPager pager = null;
	private List<View> listViews;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ImageView cursor;// 动画图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing true keeps at most one child resumed at a time, and dispatchResume runs before
		// init() starts the children.
		activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchResume();
		setContentView(R.layout.cxhd_main_layout);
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

	/**
	 * 初始化
	 */
	private void init() {
		InitImageView();
		listViews = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.cxhd_viewpager);

		mTabHost = (TabHost) findViewById(R.id.cxhd_center_tabhost);
		// The tab host is bound to the same manager, but the visible pages come from the
		// ViewPager.
		mTabHost.setup(activityGroup);

		cxhd_zthd_layout = (RelativeLayout) findViewById(R.id.cxhd_zthd_layout);
		cxhd_zxdm_layout = (RelativeLayout) findViewById(R.id.cxhd_zxdm_layout);

		cxhd_zthd_layout.setOnClickListener(myClickListener);
		cxhd_zxdm_layout.setOnClickListener(myClickListener);

		cxhd_zthd_text = (TextView) findViewById(R.id.cxhd_zthd_text);
		cxhd_zxdm_text = (TextView) findViewById(R.id.cxhd_zxdm_text);

		cxhd_zthd_text.setText(getString(R.string.cxhd_zthd_text));
		cxhd_zxdm_text.setText(getString(R.string.cxhd_zxdm_text));

		// 默认标签主题活动为红色
		cxhd_zthd_text.setTextColor(getResources().getColor(R.color.red));
		cxhd_zxdm_text.setTextColor(getResources().getColor(
				R.color.app_font_large_color));

		// The order of these two calls sets the page index: the zthd view is page 0 and the zxdm
		// view is page 1, matching the switch cases below.
		listViews.add(getView(TAB_CXHD_ZTHD, new Intent(this,
				CxhdZthdActivity.class)));
		listViews.add(getView(TAB_CXHD_ZXDM, new Intent(this,
				CxhdZxdmActivity.class)));
		pager.setAdapter(new MyPageAdapter(listViews));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/*
	 * 初始化动画
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cxhd_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_animation).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in the left half of the screen. For example, a 1080 px screen and a
		// 100 px image give (540 - 100) / 2 = 220.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * ViewPager 页面滑动监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Equals about half the screen width, because 2*offset + bmpW = screenW/2 before rounding.
		 * With the numbers above, 2*220 + 100 = 540, the distance the cursor moves between the two
		 * labels.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// A slide is built only when moving between pages 0 and 1. currIndex still holds the
			// page being left, which sets the direction: from 1 to 0 the cursor moves from x=one
			// back to 0.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				cxhd_zthd_text.setTextColor(getResources().getColor(
						R.color.red));
				cxhd_zxdm_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				}
				cxhd_zthd_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				cxhd_zxdm_text.setTextColor(getResources().getColor(
						R.color.red));
				break;
			}
			// Stored after the switch, so the next selection knows where the cursor now sits.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * 标签切换事件栏
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tap recolours the labels and then moves the pager. Any real page change also
			// reaches onPageSelected, which recolours them again and runs the cursor animation.
			switch (v.getId()) {
			case R.id.cxhd_zthd_layout:
				cxhd_zthd_text.setTextColor(getResources().getColor(
						R.color.red));
				cxhd_zxdm_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				pager.setCurrentItem(0);
				break;
			case R.id.cxhd_zxdm_layout:
				cxhd_zthd_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				cxhd_zxdm_text.setTextColor(getResources().getColor(
						R.color.red));
				pager.setCurrentItem(1);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 为视图绑定Activity
	 */
	private View getView(String id, Intent intent) {
		// The id names the child within the manager, and the decor view of the started activity's
		// window becomes the page content.
		return activityGroup.startActivity(id, intent).getDecorView();
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {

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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Relies on the static home_radio and mTabHost of MainTabActivity already being set, and
		// returns the main tab bar to its first tab.
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}

}
