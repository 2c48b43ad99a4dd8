/*
 * Pager adapter over a fixed list of prebuilt views. When the pager asks for a page, the adapter
 * attaches that view to the container, and it detaches the view when the page leaves.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分页的适配器：每页是一个子 Activity 的 DecorView
 */
public class MyPageAdapter extends PagerAdapter {

	private List<View> listViews;

	public MyPageAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// A view can have only one parent, so destroyItem must have removed it before the same
		// position is instantiated again.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the view itself, so an identity comparison
		// is enough.
		return view == object;
	}
}
