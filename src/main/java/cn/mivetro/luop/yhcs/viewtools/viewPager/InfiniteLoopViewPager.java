/*
 * A ViewPager that opens at the middle of a looping adapter and reports touches to the home
 * screen. setInfinateAdapter stores the activity and handler and jumps, without animation, to the
 * adapter's start position. After that, each ACTION_DOWN sets the activity's isDown and drops any
 * queued message 0, and each up or cancel clears isDown and sends message 1. Touches before
 * setInfinateAdapter only page normally.
 */
package cn.mivetro.luop.yhcs.viewtools.viewPager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.mivetro.luop.yhcs.module.HomeActivity;

/**
 * 首页的循环轮播：从中间开始，可以一直向左或向右翻。
 * 手指按下时暂停自动翻页（HomeActivity.isDown = true，撤掉待发的消息 0），
 * 抬起后 isDown = false 并发消息 1，由 HomeActivity 重新开始计时。
 */
public class InfiniteLoopViewPager extends ViewPager {
	/**
	 * Both stay null until setInfinateAdapter; dispatchTouchEvent checks only activity, so the two
	 * must be set together.
	 */
	private HomeActivity activity;
	private Handler handler;

	public InfiniteLoopViewPager(Context context) {
		super(context);
	}

	public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfinateAdapter(HomeActivity activity, Handler handler,
			InfiniteLoopViewPagerAdapter adapter) {
		this.activity = activity;
		this.handler = handler;
		setAdapter(adapter);
		// Passing false jumps straight to the start position instead of scrolling through hundreds
		// of pages.
		setCurrentItem(adapter.getStartPosition(), false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (activity != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.isDown = true;
				// Drops a message 0 already queued but not yet handled.
				handler.removeMessages(0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activity.isDown = false;
				handler.sendEmptyMessage(1);
				break;
			}
		}
		// Always handed on afterwards, so swiping works while the timer is held.
		return super.dispatchTouchEvent(ev);
	}
}
