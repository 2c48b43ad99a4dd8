/*
 * Hosts the three news lists in a swipeable pager: each list activity is started inside a
 * LocalActivityManager and its decor view becomes one ViewPager page. Tapping a header label or
 * swiping changes the page, and the page-change listener slides a cursor image under the selected
 * label and colors that label red and the others in the normal font color. Lifecycle callbacks are
 * forwarded to the manager so the child activities follow this one. Back goes through the title
 * bar's back button, whose action depends on static state in MainTabActivity.
 */
package cn.mivetro.luop.yhcs.module.news;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 新闻中心  －  分页实现
 */
public class NewsMainActivity extends Activity {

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
	
	private ViewPager pager = null;//页卡内容
	private List<View> listViews;// Tab页面列表
	private final String TAB_ZXZX = "tab_zxzx";
	private final String TAB_YJXW = "tab_yjxw";
	private final String TAB_ZBGG = "tab_zbgg";
	
	private ImageView cursor;// 动画图片
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true argument puts the manager in single mode, where at most one child activity is
		// kept resumed.
		activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchResume();
		setContentView(R.layout.news_main_layout);
		
		setTitle();//标题
		
		init();//界面初始化
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding keeps the children started in getView in step with this activity's own
		// lifecycle.
		activityGroup.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the children are finishing together with this
		// activity.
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
	 * 界面初始化
	 */
	private void init() {
		// Must run before MyOnPageChangeListener is created below, because that listener reads
		// offset and bmpW when it is constructed.
		InitImageView();//初始化滚动条，进去时不滚动
		
		listViews = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.news_viewpager);
		
		mTabHost = (TabHost) findViewById(R.id.news_center_tabhost);
		// A TabHost needs the activity manager passed to setup before it can host activity
		// content.
		mTabHost.setup(activityGroup);
		
		news_zxzx_layout = (RelativeLayout) findViewById(R.id.news_zxzx_layout);//公司新闻
		news_yjxw_layout = (RelativeLayout) findViewById(R.id.news_yjxw_layout);//业界新闻
		news_zbgg_layout = (RelativeLayout) findViewById(R.id.news_zbgg_layout);//招标公告
		
		news_zxzx_layout.setOnClickListener(myClickListener);
		news_yjxw_layout.setOnClickListener(myClickListener);
		news_zbgg_layout.setOnClickListener(myClickListener);
		
		news_zxzx_text = (TextView) findViewById(R.id.news_zxzx_text);//公司新闻
		news_yjxw_text = (TextView) findViewById(R.id.news_yjxw_text);//业界新闻
		news_zbgg_text = (TextView) findViewById(R.id.news_zbgg_text);//招标公告
		news_zxzx_text.setText(getString(R.string.news_zxzx_text));//公司新闻
		news_yjxw_text.setText(getString(R.string.news_yjxw_text));//业界新闻
		news_zbgg_text.setText(getString(R.string.news_zbgg_text));//招标公告
		
		// The order of these adds fixes the page indices 0, 1 and 2 that the click handler and
		// onPageSelected rely on.
		listViews.add(getView(TAB_ZXZX, new Intent(this, NewsZxzxActivity.class)));//#1
		listViews.add(getView(TAB_YJXW, new Intent(this, NewsYjxwActivity.class)));//#2
		listViews.add(getView(TAB_ZBGG, new Intent(this, NewsZbggActivity.class)));//#3
		
		pager.setAdapter(new MyPageAdapter(listViews));//加入Tab的View
		pager.setOnPageChangeListener(new MyOnPageChangeListener());//切换动画
		// The first label starts red to match page 0 being shown.
		news_zxzx_text.setTextColor(this.getResources().getColor(R.color.red));
		news_yjxw_text.setTextColor(this.getResources().getColor(R.color.app_font_large_color));
		news_zbgg_text.setTextColor(this.getResources().getColor(R.color.app_font_large_color));
		pager.setCurrentItem(0);//显示#1界面，第一页
	}
	
	/**
	 * 初始化滚动条，进去时不滚动
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.news_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_animation).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕分辨率
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor in the first third of the screen with integer arithmetic: a 720 px
		// screen and a 120 px image give (240 - 120) / 2 = 60 px; an image wider than a third
		// makes the offset negative.
		offset = (screenW / 3 - bmpW) / 2;//界面3等份，需要显示的数量
		Matrix matrix = new Matrix();//变形矩阵
		matrix.postTranslate(offset, 0);//偏移，设置图片位置
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	/**
	 * 按钮监听
	 */
	private OnClickListener myClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				// Each label recolors the labels and moves the pager; when the page actually
				// changes, onPageSelected also runs and slides the cursor.
				case R.id.news_zxzx_layout:
					news_zxzx_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.red));
					news_yjxw_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_zbgg_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					pager.setCurrentItem(0);//显示#1界面，第一页
					break;
				case R.id.news_yjxw_layout:
					news_zxzx_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_yjxw_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.red));
					news_zbgg_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					pager.setCurrentItem(1);//显示#2界面
					break;
				case R.id.news_zbgg_layout:
					news_zxzx_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_yjxw_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_zbgg_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.red));
					pager.setCurrentItem(2);//显示#3界面
					break;
			}
		}
	};
	
	private View getView(String id, Intent intent) {//返回内容中的View
		// Starts the child activity under the given id and uses its window's decor view as the
		// page; the three id strings keep the children distinct.
		return activityGroup.startActivity(id, intent).getDecorView();//加入activityGroup 返回DecorView
	}
	
	/**
	 * 返回键：同标题栏返回
	 */
	@Override
	public void onBackPressed() {
		// Routes the hardware key through the title back button so both act the same.
		custom_title_btn_back.performClick();
	}

	/**
	 * 设置标题
	 */
	private void setTitle(){
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
				
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);//返回
		custom_title_btn_back.setOnClickListener(new OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				// When MainTabActivity.newsFlag is set it is cleared and this activity finishes;
				// otherwise the host switches to its first tab and checks the home radio button,
				// leaving this activity alive.
				if(MainTabActivity.newsFlag){//从新闻中心点进去的
					MainTabActivity.newsFlag = false;//新闻中心点 标志
					NewsMainActivity.this.finish();//跳回前页
				}else{
					MainTabActivity.home_radio.setChecked(true);//切换到首页
					MainTabActivity.mTabHost.setCurrentTab(0);//首页tab显示
				}
			}
		});
		
	}
	
	/**
	 * 切换动画
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * one is the width of one third of the screen, 2 * offset + bmpW, up to integer rounding:
		 * 2 * 60 + 120 = 240 on a 720 px screen; two is twice that, 480. Both are fixed when the
		 * listener is created.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0){
			// Animates from the previous page's position, taken from currIndex, to the new one;
			// going from page 2 to page 0 moves the cursor from two (480) to 0. The arguments are
			// fromX, toX, fromY, toY.
			Animation animation = null;//位移动画
			switch (arg0) {//需要显示的页
				case 0://显示第1个Tab
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);//偏移坐标动画
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);//偏移坐标动画
					}
					news_zxzx_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.red));
					news_yjxw_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_zbgg_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					break;
				case 1://显示第2个Tab
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					news_zxzx_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_yjxw_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.red));
					news_zbgg_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					break;
				case 2://显示第3个Tab
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					news_zxzx_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_yjxw_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.app_font_large_color));
					news_zbgg_text.setTextColor(NewsMainActivity.this.getResources().getColor(R.color.red));
					break;
			}
			// currIndex must be updated here so the next selection starts its animation from this
			// page.
			currIndex = arg0;
			// setFillAfter keeps the cursor at the end position; these X values are added on top
			// of the initial offset set by the matrix in InitImageView.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);//开启动画
		}
	}
}
