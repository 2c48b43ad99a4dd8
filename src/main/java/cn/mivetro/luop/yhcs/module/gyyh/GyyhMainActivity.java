/*
 * Runs a four-page "about" screen in which each page is the decor view of a child activity that a
 * LocalActivityManager starts, shown in a ViewPager under four clickable header labels. A header
 * click selects its page. Any page selection, whether from a click or a swipe, turns that label
 * red, greys the others and slides the cursor image under it with a TranslateAnimation. The
 * manager must exist before setContentView and init, because init starts the children through it,
 * and each lifecycle override forwards its state to the manager. Back navigation reads and clears
 * the shared MainTabActivity.gyyhType flag: it finishes this screen when the flag is set and
 * otherwise switches the main tab host to tab 0.
 */
package cn.mivetro.luop.yhcs.module.gyyh;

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

/**
 * 关于页面主框架
 */
public class GyyhMainActivity extends Activity {
	/* 标题 */
	private String title = "关于示例公司";
	/* 返回 */
	private RelativeLayout custom_title_btn_back;
	/* 自定义头部的文本显示框 */
	private TextView custom_title_text;
	/* 页卡容器 */
	private ViewPager pager = null;
	/** 每页的数据 **/
	private List<View> listViews;
	/**
	 * Only setup(activityGroup) is called on it here, which binds the TabHost to the same activity
	 * manager that owns the pages.
	 */
	private TabHost mTabHost;
	/**
	 * Owns the four embedded child activities; the true argument to its constructor is the
	 * single-activity mode flag.
	 */
	private LocalActivityManager activityGroup;

	/**
	 * Each tag is the id under which one child activity is started and kept in activityGroup.
	 */
	private final String TAB_GYYH_YHJJ = "tab_gyyh_yhjj";
	private final String TAB_GYYH_PPTX = "tab_gyyh_pptx";
	private final String TAB_GYYH_XXGG = "tab_gyyh_xxgg";
	private final String TAB_GYYH_DWGH = "tab_gyyh_dwgh";

	/**
	 * Header labels; the one for the selected page is red and the rest use app_font_large_color.
	 */
	private TextView gyyh_yhjj_text;
	private TextView gyyh_pptx_text;
	private TextView gyyh_xxgg_text;
	private TextView gyyh_dwgh_text;

	/**
	 * Clickable header containers, all handled by myClickListener; their order matches page
	 * indexes 0 to 3.
	 */
	private RelativeLayout gyyh_yhjj_layout;
	private RelativeLayout gyyh_pptx_layout;
	private RelativeLayout gyyh_xxgg_layout;
	private RelativeLayout gyyh_dwgh_layout;

	/**
	 * 滚动条图片
	 */
	private ImageView cursor;
	/**
	 * 滚动条图片宽度
	 */
	private int bmpW;
	/**
	 * 滚动条偏移量
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected uses it as the animation start and then
	 * overwrites it.
	 */
	private int currIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setContentView and init, since init starts the child activities through
		// it.
		activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchResume();
		setContentView(R.layout.gyyh_main_layout);
		/* 加载标题内容 */
		setTitle();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle override passes its step on to the embedded children so they follow this
		// host.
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

	private void init() {
		// Must run before the page listener is built at the end of init, because that listener's
		// step fields read offset and bmpW when it is constructed.
		InitImageView();
		// The order of the adds fixes the page indexes (0 yhjj, 1 pptx, 2 xxgg, 3 dwgh) that the
		// click handler and onPageSelected rely on.
		listViews = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.gyyh_viewpager);
		mTabHost = (TabHost) findViewById(R.id.gyyh_main_tabhost);
		mTabHost.setup(activityGroup);

		/* 添加tab */
		listViews.add(getView(TAB_GYYH_YHJJ, new Intent(this,
				GyyhYhjjActivity.class)));
		listViews.add(getView(TAB_GYYH_PPTX, new Intent(this,
				GyyhPptxActivity.class)));
		listViews.add(getView(TAB_GYYH_XXGG, new Intent(this,
				GyyhXxggActivity.class)));
		listViews.add(getView(TAB_GYYH_DWGH, new Intent(this,
				GyyhDwghActivity.class)));

		gyyh_yhjj_layout = (RelativeLayout) findViewById(R.id.gyyh_yhjj_layout);
		gyyh_pptx_layout = (RelativeLayout) findViewById(R.id.gyyh_pptx_layout);
		gyyh_xxgg_layout = (RelativeLayout) findViewById(R.id.gyyh_xxgg_layout);
		gyyh_dwgh_layout = (RelativeLayout) findViewById(R.id.gyyh_dwgh_layout);

		gyyh_yhjj_layout.setOnClickListener(myClickListener);
		gyyh_pptx_layout.setOnClickListener(myClickListener);
		gyyh_xxgg_layout.setOnClickListener(myClickListener);
		gyyh_dwgh_layout.setOnClickListener(myClickListener);

		gyyh_yhjj_text = (TextView) findViewById(R.id.gyyh_yhjj_text);
		gyyh_pptx_text = (TextView) findViewById(R.id.gyyh_pptx_text);
		gyyh_xxgg_text = (TextView) findViewById(R.id.gyyh_xxgg_text);
		gyyh_dwgh_text = (TextView) findViewById(R.id.gyyh_dwgh_text);

		gyyh_yhjj_text.setText(getString(R.string.gyyh_yhjj_text));
		gyyh_pptx_text.setText(getString(R.string.gyyh_pptx_text));
		gyyh_xxgg_text.setText(getString(R.string.gyyh_xxgg_text));
		gyyh_dwgh_text.setText(getString(R.string.gyyh_dwgh_text));

		// Initial colours match page 0, the item selected below.
		gyyh_yhjj_text.setTextColor(getResources().getColor(R.color.red));
		gyyh_pptx_text.setTextColor(getResources().getColor(
				R.color.app_font_large_color));
		gyyh_xxgg_text.setTextColor(getResources().getColor(
				R.color.app_font_large_color));
		gyyh_dwgh_text.setTextColor(getResources().getColor(
				R.color.app_font_large_color));

		// Pages are the child activities' decor views collected above.
		pager.setAdapter(new MyPageAdapter(listViews));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.gyyh_cursor);
		// The tab_animation bitmap's width is used as the cursor width.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_animation).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within the first quarter of the screen, e.g. screen 1080 and bitmap
		// 60 give (270 - 60) / 2 = 105.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// The offset is applied through the image matrix, so later animations move relative to
		// this starting position.
		matrix.postTranslate(offset, 0);
		// 将动画图片平移到这个位置
		cursor.setImageMatrix(matrix);
	}

	private View getView(String id, Intent intent) {
		// Starts the child activity under the given id and returns its window's decor view, so it
		// can be used as a pager page.
		return activityGroup.startActivity(id, intent).getDecorView();
	}

	/**
	 * 设置返回按钮和标题文字
	 */
	private void setTitle() {
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When gyyhType is set, this screen was opened as a separate activity, so it is
				// finished and the flag is reset.
				if (MainTabActivity.gyyhType) {
					MainTabActivity.gyyhType = false;
					GyyhMainActivity.this.finish();
				} else {
					// Otherwise it is a tab of the main host, and going home means checking the
					// home radio and switching to tab 0 without finishing.
					MainTabActivity.home_radio.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTab(0);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same rule as the title back button.
		if (MainTabActivity.gyyhType) {
			MainTabActivity.gyyhType = false;
			this.finish();
		} else {
			MainTabActivity.home_radio.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * 头标点击监听
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case recolours the labels and selects its page; when the page actually changes,
			// the pager also calls onPageSelected, which animates the cursor.
			switch (v.getId()) {
			case R.id.gyyh_yhjj_layout:
				gyyh_yhjj_text.setTextColor(getResources().getColor(
						R.color.red));
				gyyh_pptx_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_xxgg_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_dwgh_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				pager.setCurrentItem(0);
				break;
			case R.id.gyyh_pptx_layout:
				gyyh_yhjj_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_pptx_text
						.setTextColor(getResources().getColor(R.color.red));
				gyyh_xxgg_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_dwgh_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				pager.setCurrentItem(1);
				break;
			case R.id.gyyh_xxgg_layout:
				gyyh_yhjj_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_pptx_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_xxgg_text
						.setTextColor(getResources().getColor(R.color.red));
				gyyh_dwgh_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				pager.setCurrentItem(2);
				break;
			case R.id.gyyh_dwgh_layout:
				gyyh_yhjj_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_pptx_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_xxgg_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_dwgh_text
						.setTextColor(getResources().getColor(R.color.red));
				pager.setCurrentItem(3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns page selections into cursor slides and label colours.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between adjacent tab positions, e.g. offset 105 and bmpW 60 give 270, so two is
		 * 540 and three is 810; all three are fixed when the listener is created.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// In each case the animation runs from the x of currIndex to the x of the new page,
			// both measured from the cursor's matrix position, and then the labels are recoloured.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				gyyh_yhjj_text.setTextColor(getResources().getColor(R.color.red));
				gyyh_pptx_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_xxgg_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_dwgh_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				gyyh_yhjj_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_pptx_text
						.setTextColor(getResources().getColor(R.color.red));
				gyyh_xxgg_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_dwgh_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				gyyh_yhjj_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_pptx_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_xxgg_text
						.setTextColor(getResources().getColor(R.color.red));
				gyyh_dwgh_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				gyyh_yhjj_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_pptx_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_xxgg_text.setTextColor(getResources().getColor(
						R.color.app_font_large_color));
				gyyh_dwgh_text
						.setTextColor(getResources().getColor(R.color.red));
				break;
			default:
				break;
			}
			// Stored before the animation starts, so the next selection begins from this page.
			currIndex = arg0;
			// The animation does not move the view itself, so fill-after is what keeps the cursor
			// at the new tab.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
}
