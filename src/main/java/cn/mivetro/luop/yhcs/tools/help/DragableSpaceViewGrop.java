/*
 * Pages its children side by side by scrolling its own content. onMeasure sizes each child to the
 * full view, onLayout puts child i at i times the width, and touch handling moves the scroll
 * offset. A drag starts in onInterceptTouchEvent once the finger passes the touch slop, and
 * onTouchEvent then follows the finger between the first and last page. On release, snapToScreen
 * starts a Scroller whose steps a Runnable applies on each animation frame.
 */
package cn.mivetro.luop.yhcs.tools.help;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 帮助页的容器：子 View 各占满一屏，横向并排；左右拖动，松手后停在最近的一页（快速滑动翻到下一页）。
 */
public class DragableSpaceViewGrop extends ViewGroup {
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurrentScreen;
	private float mLastX;
	private boolean mDragging;
	private int mTouchSlop, mMinFlingVelocity;

	public DragableSpaceViewGrop(Context context) {
		super(context);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		// Four times the platform minimum, in pixels per second, so only a firm swipe can override
		// the nearest-page rule.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// For example, a width of 480 puts child 2 from 960 to 1440.
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		// Re-applying the offset keeps the current page in view after a size change.
		scrollTo(mCurrentScreen * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			// A touch during a running snap is taken over at once.
			mDragging = !mScroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mLastX) > mTouchSlop) {
			mDragging = true;
			// Resetting the start point avoids a jump by the slop distance on the first scroll.
			mLastX = ev.getX();
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained lazily because an intercepted drag reaches this method first as a move, not a
		// down.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * width;
			// For example, scroll 400, last x 300 and x 250 give 450, clamped between 0 and (child
			// count minus 1) times the width.
			int target = Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x)));
			scrollTo(target, 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Picks the nearest page by rounding: scroll 700 with width 480 gives (700 + 240) /
			// 480 = 1.
			int screen = width == 0 ? mCurrentScreen : (getScrollX() + width / 2) / width;
			// Positive velocity means the finger moved right, toward the previous page; a fling
			// step counts from the page held before the drag.
			if (velocity > mMinFlingVelocity && mCurrentScreen > 0) {
				screen = mCurrentScreen - 1;
			} else if (velocity < -mMinFlingVelocity && mCurrentScreen < getChildCount() - 1) {
				screen = mCurrentScreen + 1;
			}
			snapToScreen(screen);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		mCurrentScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so 240 px takes 240 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		postOnAnimation(mScroll);
	}

	/** 每一帧把滚动推进一步，直到停在目标页 */
	private Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			// Returns false once the scroll is finished or aborted, which ends the repost loop.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};
}
