/*
 * Hosts three child activities in one screen: each is started through a LocalActivityManager, and
 * its window's decor view becomes one page of a ViewPager. Swiping the pager or tapping one of
 * three header labels switches between the pages. The lifecycle callbacks below pass each state
 * change on to the manager, so the children are resumed, paused, stopped and destroyed along with
 * this activity. A cursor image under the labels slides one fixed step per page, and the selected
 * label turns red. InitImageView must run before the page listener is built, because the listener
 * reads offset and bmpW when it is created.
 */
package cn.mivetro.luop.yhcs.module.td;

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

import java.util.ArrayList;
import java.util.List;

/***
 * 同道的主Activity
 */
public class TdMainActivity extends Activity {
	private LocalActivityManager activityGroup;
	private String title ="同道";
	private List<View> listViews;
	private ViewPager pager = null;
	private TabHost mTabHost;
	private final String TAB_TD_HW = "tab_td_hw";
	private final String TAB_TD_QK = "tab_td_qk";
	private final String TAB_TD_BJB = "tab_td_bjb";
	private TextView td_hw_text, td_qk_text, td_bjb_text;
	private RelativeLayout td_hw_layout, td_qk_layout, td_bjb_layout;
	private RelativeLayout custom_title_btn_back;
	private TextView custom_title_text;
	private ImageView cursor;// 动画图片
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true argument puts the manager in single mode, where it keeps at most one child
		// resumed. It is created before setContentView because init needs it for both the tab host
		// and the child pages.
		this.activityGroup = new LocalActivityManager(this, true);
		// Moves the manager to the resumed state first, so the children started later in init are
		// brought up to that state as they launch.
		this.activityGroup.dispatchResume();
		setContentView(R.layout.td_main_layout);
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
	 * The page order is fixed by the add calls: index 0 is the hw child, 1 is qk and 2 is bjb. The
	 * click listener and onPageSelected both rely on these indices.
	 */
	private void init() {
		InitImageView();
		listViews = new ArrayList<View>();
		 pager = (ViewPager) findViewById(R.id.td_viewpager);
		  mTabHost = (TabHost) this.findViewById(R.id.td_center_tabhost);  
		  mTabHost.setup(activityGroup);
		 listViews.add(getView(TAB_TD_HW, new Intent(this, TdHwActivity.class)));
		 listViews.add(getView(TAB_TD_QK, new Intent(this, TdQkActivity.class)));
		 listViews.add(getView(TAB_TD_BJB, new Intent(this, TdBjbActivity.class)));
		 
		 td_hw_layout = (RelativeLayout)findViewById(R.id.td_hw_layout);
		 td_qk_layout = (RelativeLayout)findViewById(R.id.td_qk_layout);
		 td_bjb_layout = (RelativeLayout)findViewById(R.id.td_bjb_layout);
		 td_hw_layout.setOnClickListener(myClickListener);
		 td_qk_layout.setOnClickListener(myClickListener);
		 td_bjb_layout.setOnClickListener(myClickListener);
		 
		 td_hw_text = (TextView)findViewById(R.id.td_hw_text);
		 td_qk_text = (TextView)findViewById(R.id.td_qk_text);
		 td_bjb_text = (TextView)findViewById(R.id.td_bjb_text);
		 td_hw_text.setText(getString(R.string.td_hw_text));
		 td_qk_text.setText(getString(R.string.td_qk_text));
		 td_bjb_text.setText(getString(R.string.td_bjb_text));
		 
		 td_hw_text.setTextColor(getResources().getColor(R.color.red));
		 td_qk_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
		 td_bjb_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
		 
		  pager.setAdapter(new MyPageAdapter(listViews));
		  pager.setCurrentItem(0);
		  // The listener is registered after setCurrentItem(0), so the initial selection does not
		  // run onPageSelected and the cursor stays where InitImageView placed it.
		  pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Centers the cursor under the first of three equal label slots. For example, a 1080 px screen
	 * and a 120 px image give offset = (360 - 120) / 2 = 120, so the image covers x = 120 to 240
	 * inside the first 360 px slot.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.td_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_animation).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * One slot width is 2 * offset + bmpW, for example 2 * 120 + 120 = 360 on the screen
		 * above. two doubles it (720) for the third slot. Both are computed once, when the
		 * listener is constructed.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			// Each TranslateAnimation runs from the old slot's x to the new slot's x, both
			// measured from the matrix start position. For example, page 0 to page 2 runs from 0
			// to 720.
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				td_hw_text.setTextColor(getResources().getColor(R.color.red));
				td_qk_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_bjb_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				
				td_hw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_qk_text.setTextColor(getResources().getColor(R.color.red));
				td_bjb_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				
				td_hw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_qk_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_bjb_text.setTextColor(getResources().getColor(R.color.red));
				break;
			}
			// currIndex is updated only after the switch, because every case reads the previous
			// page from it to choose where the animation starts.
			currIndex = arg0;
			// fillAfter keeps the cursor drawn at its end point, since the animation does not move
			// the view itself.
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

	 /**
	  * The id string is the manager's key for the child. The decor view of the started child's
	  * window is returned for use as a pager page.
	  */
	 private View getView(String id, Intent intent) {  
       return activityGroup.startActivity(id, intent).getDecorView();  
	 }
	 
	 /**
	  * The back area finishes this activity, and the lifecycle callbacks above pass that on to the
	  * children.
	  */
	 private void setTitle() {
		 custom_title_text = (TextView)findViewById(R.id.custom_title_text);
		 custom_title_text.setText(title);
		 custom_title_btn_back = (RelativeLayout)findViewById(R.id.custom_title_btn_back);
		  custom_title_btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TdMainActivity.this.finish();
			}
		});
	 }
	 
	 /**
	  * A tap sets the label colors and switches the pager. When the page really changes,
	  * onPageSelected sets the same colors again and animates the cursor. Tapping the label of the
	  * current page only resets the colors.
	  */
	 private OnClickListener myClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.td_hw_layout:
				td_hw_text.setTextColor(getResources().getColor(R.color.red));
				td_qk_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_bjb_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				pager.setCurrentItem(0);
				break;
			case R.id.td_qk_layout:
				td_hw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_qk_text.setTextColor(getResources().getColor(R.color.red));
				td_bjb_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				pager.setCurrentItem(1);
				break;
			case R.id.td_bjb_layout:
				td_hw_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_qk_text.setTextColor(getResources().getColor(R.color.app_font_large_color));
				td_bjb_text.setTextColor(getResources().getColor(R.color.red));
				pager.setCurrentItem(2);
				break;

			default:
				break;
			}
		}
	};
}
