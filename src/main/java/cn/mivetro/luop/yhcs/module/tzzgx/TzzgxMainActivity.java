/*
 * Hosts three child activities as swipeable pages under a title bar, with a sliding cursor and
 * colored bottom labels marking the current page. onCreate starts XxplActivity, GszlActivity and
 * FxssActivity inside a LocalActivityManager and hands each one's window decor view to a ViewPager
 * as a page. This activity's lifecycle callbacks are forwarded to that manager. Tapping a label or
 * swiping selects a page, and onPageSelected recolors the labels and slides the cursor from the
 * old index to the new one. InitImageView must run before the page listener is built, because the
 * listener reads offset and bmpW when it is created.
 */
package cn.mivetro.luop.yhcs.module.tzzgx;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 投资者关系功能主类,包含三个标签页
 */
public class TzzgxMainActivity extends Activity {

	private final String title = "投资者关系"; // 页面标题内容
	private TabHost mTabHost;
	/**
	 * Created in single mode, so at most one embedded activity is kept resumed.
	 */
	private LocalActivityManager activityGroup;
	private ViewPager pager = null;
	/**
	 * Page views in tab order: index 0, 1 and 2 hold the three embedded activities and match the
	 * indexes used by the click listener and onPageSelected.
	 */
	private List<View> listViews;
	
	/**
	 * Ids under which the manager starts and tracks each embedded activity.
	 */
	private final String TAB_TZZGX_XXPL = "tab_tzzgx_xxpl";
	private final String TAB_TZZGX_GSZL = "tab_tzzgx_gszl";
	private final String TAB_TZZGX_FXSS = "tab_tzzgx_fxss";

	private TextView tzzgx_xxpl_text, tzzgx_gszl_text, tzzgx_fxss_text; // 底部标签的文字
	private RelativeLayout tzzgx_xxpl_layout, tzzgx_gszl_layout,
			tzzgx_fxss_layout; // 底部标签的布局
	private ImageView cursor;
	private RelativeLayout custom_title_btn_back;// 标题返回按钮
	private TextView custom_title_text;// 标题文字

	/**
	 * Pixels from the left edge of each third of the screen to the cursor image, so the image is
	 * centered in its tab.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected uses it as the start of the slide.
	 */
	private int currIndex = 0;
	private int bmpW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityGroup = new LocalActivityManager(this, true);
		// The manager is resumed before any child is started, so children started in initView run
		// alongside this activity.
		activityGroup.dispatchResume();
		setContentView(R.layout.tzzgx_main_layout);
		this.setTitle();
		this.initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityGroup.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing is passed so the embedded activities learn whether this pause ends the whole
		// screen.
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
		// Destroys the embedded activities along with this one.
		activityGroup.dispatchDestroy(isFinishing());
	}

	/**
	 * 初始化主类页面
	 */
	private void initView() {
		// Runs first so offset and bmpW are set before MyOnPageChangeListener is constructed at
		// the end of this method.
		this.InitImageView();
		listViews = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.tzzgx_viewpager);
		mTabHost = (TabHost) findViewById(R.id.tzzgx_main_tabhost);
		// The TabHost is given the same manager; the pages themselves come from the ViewPager.
		mTabHost.setup(activityGroup);
		// Each call starts a child activity at once and keeps its decor view as a ViewPager page.
		listViews.add(this.getView(TAB_TZZGX_XXPL, new Intent(this, 
				XxplActivity.class)));
		listViews.add(this.getView(TAB_TZZGX_GSZL, new Intent(this,
				GszlActivity.class)));
		listViews.add(this.getView(TAB_TZZGX_FXSS, new Intent(this,
				FxssActivity.class)));

		tzzgx_xxpl_layout = (RelativeLayout) findViewById(R.id.tzzgx_xxpl_layout);
		tzzgx_gszl_layout = (RelativeLayout) findViewById(R.id.tzzgx_gszl_layout);
		tzzgx_fxss_layout = (RelativeLayout) findViewById(R.id.tzzgx_fxss_layout);

		tzzgx_xxpl_layout.setOnClickListener(myClickListener);
		tzzgx_gszl_layout.setOnClickListener(myClickListener);
		tzzgx_fxss_layout.setOnClickListener(myClickListener);

		tzzgx_xxpl_text = (TextView) findViewById(R.id.tzzgx_xxpl_text);
		tzzgx_gszl_text = (TextView) findViewById(R.id.tzzgx_gszl_text);
		tzzgx_fxss_text = (TextView) findViewById(R.id.tzzgx_fxss_text);

		tzzgx_xxpl_text.setText(getString(R.string.tzzgx_xxpl_text));
		tzzgx_gszl_text.setText(getString(R.string.tzzgx_gszl_text));
		tzzgx_fxss_text.setText(getString(R.string.tzzgx_fxss_text));

		tzzgx_xxpl_text.setTextColor(getResources().getColor(R.color.red));
		tzzgx_gszl_text.setTextColor(getResources().getColor(
				R.color.app_font_large_color));
		tzzgx_fxss_text.setTextColor(getResources().getColor(
				R.color.app_font_large_color));

		pager.setAdapter(new MyPageAdapter(listViews));
		// Set before the listener is attached, so no cursor animation runs for the initial page;
		// the matrix from InitImageView already places the cursor under page 0.
		pager.setCurrentItem(0);

		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化图片的位移像素
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.tzzgx_cursor);
		// The drawable is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_animation).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor within one third of the screen; for example, a 1080 px screen and a
		// 120 px image give (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tzzgx_xxpl_layout:
				tzzgx_xxpl_text.setTextColor(getResources().getColor(R.color.red));
				tzzgx_gszl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_fxss_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				// When the page changes, setCurrentItem fires onPageSelected, which moves the
				// cursor and sets the same colors again.
				pager.setCurrentItem(0);
				break;

			case R.id.tzzgx_gszl_layout:
				tzzgx_xxpl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_gszl_text.setTextColor(getResources().getColor(R.color.red));
				tzzgx_fxss_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				pager.setCurrentItem(1);
				break;

			case R.id.tzzgx_fxss_layout:
				tzzgx_xxpl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_gszl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_fxss_text.setTextColor(getResources().getColor(R.color.red));
				pager.setCurrentItem(2);
				break;
			}
		}
	};

	private View getView(String id, Intent intent) {
		// Starts or reuses the child activity under this id and returns its window's root view for
		// use as a page.
		return activityGroup.startActivity(id, intent).getDecorView();
	}

	/**
	 * ViewPager的监听事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between centered cursor positions of neighboring tabs; with offset 120 and bmpW
		 * 120 it is 360, one third of a 1080 px screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		/**
		 * Distance from the first tab to the third, for example 720 with the numbers above.
		 */
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Each case builds a slide from the old page's x position (0, one or two) to the new
			// page's.
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				tzzgx_xxpl_text.setTextColor(getResources().getColor(R.color.red));
				tzzgx_gszl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_fxss_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				tzzgx_xxpl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_gszl_text.setTextColor(getResources().getColor(R.color.red));
				tzzgx_fxss_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				tzzgx_xxpl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_gszl_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				tzzgx_fxss_text.setTextColor(getResources().getColor(R.color.red));
				break;
			}
			// Recorded before the animation starts so the next selection slides from this page.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The slide lasts 300 ms.
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		// Fills in the shared title bar; its back button closes this whole screen together with
		// its embedded pages.
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing here also reaches onDestroy, which destroys the embedded activities.
				finish();
			}
		});
	}
}
