/*
 * A PagerAdapter that repeats a wrapped adapter's pages LOOPS times and maps each outer position
 * to position modulo the real page count. Creating, destroying and matching views all go to the
 * wrapped adapter, so it alone owns the page views. With 3 real pages there are 3000 positions and
 * paging starts at 1500, which leaves 1500 pages to either side.
 */
package cn.mivetro.luop.yhcs.viewtools.viewPager;

import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环的 PagerAdapter：把真实 adapter 的页重复 LOOPS 遍，
 * 位置 position 对应真实的第 position % 真实页数 页。
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {
	/**
	 * Half of LOOPS sets the start round, so 500 rounds lie on each side of the start.
	 */
	private static final int LOOPS = 1000;
	private android.support.v4.view.PagerAdapter adapter;

	public InfiniteLoopViewPagerAdapter(android.support.v4.view.PagerAdapter adapter) {
		this.adapter = adapter;
	}

	/** 起始位置：中间的一轮的第 0 页，向左向右都能翻 */
	int getStartPosition() {
		// A whole number of rounds, so it always maps to real page 0: 3 pages × 500 = 1500, and
		// 1500 % 3 = 0.
		return adapter.getCount() * (LOOPS / 2);
	}

	@Override
	public int getCount() {
		return adapter.getCount() * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Outer position 1501 with 3 real pages creates real page 1; the wrapped adapter's
		// returned object is what isViewFromObject later matches.
		return adapter.instantiateItem(container, position % adapter.getCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Hands back the same object instantiateItem returned for that position, mapped to the
		// same real page.
		adapter.destroyItem(container, position % adapter.getCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}
}
