/*
 * A plain subclass of the support ViewPager with only its two constructors, so
 * InfiniteLoopViewPager and layouts can name it from this package.
 */
package cn.mivetro.luop.yhcs.viewtools.viewPager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页轮播用的 ViewPager：即 support-v4 的 ViewPager（含 OnPageChangeListener）。
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
