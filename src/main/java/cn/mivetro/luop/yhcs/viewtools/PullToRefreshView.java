/*
 * Turns a vertical layout around one scrolling list into pull-to-refresh and pull-to-load-more.
 * onFinishInflate takes the layout's first child as the list, puts a header above it (hidden by a
 * negative top margin) and a footer below it. The touch handlers start a pull only after the
 * finger passes the touch slop while the list cannot scroll further that way. From then on, moving
 * the header's top margin shifts the whole column, revealing either the header or the footer.
 * Releasing past one bar height sets that bar to REFRESHING and calls its listener. It stays there
 * until the matching complete method puts the margin back to -mBarHeight, and no new pull starts
 * while either bar is refreshing.
 */
package cn.mivetro.luop.yhcs.viewtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;

/**
 * 下拉刷新、上拉加载更多：包住一个列表（布局里的唯一子 View）。
 * 列表在顶部时下拉露出头部（refresh_header），松手后回调 OnHeaderRefreshListener；
 * 列表在底部时上拉露出尾部（refresh_footer），松手后回调 OnFooterRefreshListener。
 * 头部隐藏在上方（负的 topMargin），拉动时只改这个 margin，整列内容随之移动。
 * onHeaderRefreshComplete / onFooterRefreshComplete 可重复调用。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Bar states: PULL while short of the threshold, RELEASE once letting go would refresh,
	 * REFRESHING until a complete call.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	/**
	 * Direction of the current gesture; NONE means no pull has started since the last ACTION_DOWN,
	 * UP or CANCEL.
	 */
	private static final int NONE = 0, DOWN = 1, UP = 2;

	private View mHeader, mFooter, mTarget;
	private ImageView mHeaderImage, mFooterImage;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderText, mFooterText;
	/**
	 * mBarHeight is the height of both header and footer in pixels, and also the pull distance
	 * needed to reach RELEASE.
	 */
	private int mBarHeight, mTouchSlop;
	private int mHeaderState = PULL, mFooterState = PULL, mPull = NONE;
	/**
	 * Y of the last ACTION_DOWN in this view's coordinates; every dy in a gesture is measured from
	 * it.
	 */
	private float mDownY;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp converted to pixels: at density 2.0 a bar is 120 px tall.
		mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header is inserted at index 0; afterwards index 0 would be the header,
		// not the list.
		mTarget = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeader = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// A top margin equal to minus the bar height places the header wholly above the visible
		// area while the list starts at the top.
		lp.topMargin = -mBarHeight;
		// Index 0 keeps the header above the list, so changing its margin moves the list and
		// footer with it.
		addView(mHeader, 0, lp);
		mFooter = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooter.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.pull_to_load_num_text);
		// Appended after the list, so the footer comes into view only when the header margin goes
		// below -mBarHeight.
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
		// Sets the initial arrow, progress and text of both bars, which would otherwise show
		// whatever the layouts hold.
		setHeaderState(PULL);
		setFooterState(PULL);
	}

	/** 列表还能朝 direction（-1 向上，1 向下）滚动吗 */
	private boolean canScroll(int direction) {
		// AbsListView answers through canScrollList; any other child through canScrollVertically.
		// With no child, both directions count as unscrollable, so a pull can start either way.
		if (mTarget instanceof AbsListView) {
			return ((AbsListView) mTarget).canScrollList(direction);
		}
		return mTarget != null && mTarget.canScrollVertically(direction);
	}

	/** 手指移动 dy 后，是否开始下拉或上拉 */
	private boolean startPull(float dy) {
		// Refuses a new pull while either bar is refreshing, so a second listener call cannot
		// overlap the first.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// A positive dy means the finger moved down. A down-pull needs the list at its top (cannot
		// scroll by -1): with a slop of 8 px, dy = 10 at the top starts DOWN.
		if (dy > mTouchSlop && !canScroll(-1)) {
			mPull = DOWN;
		} else if (dy < -mTouchSlop && !canScroll(1)) {
			mPull = UP;
		}
		// If neither test passes, mPull stays NONE and the next move tries again with a larger dy.
		return mPull != NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			mPull = NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && mPull == NONE) {
			// Returning true here takes the gesture from the list, which then gets a cancel, and
			// later moves come to onTouchEvent.
			return startPull(e.getY() - mDownY);
		}
		// Once a pull has started, keeps intercepting for the rest of the gesture.
		return mPull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - mDownY;
		switch (e.getAction()) {
		// This DOWN arrives only when no child took it. Returning true keeps the following moves
		// coming here.
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPull = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Covers gestures that never went through the intercept path, such as a touch on empty
			// space below the list items.
			if (mPull == NONE && !startPull(dy)) {
				return true;
			}
			// Damping example: a 300 px drag gives dist 150. With 120 px bars that passes
			// mBarHeight, so the state becomes RELEASE.
			int dist = (int) Math.abs(dy / 2); // 阻尼：拉动距离的一半
			if (mPull == DOWN) {
				// If the finger goes back above its start, dist is clamped to 0, so the header
				// never moves above its hidden position.
				dist = dy > 0 ? dist : 0;
				// The margin runs from -mBarHeight upward: dist 40 with 120 px bars gives -80,
				// showing the lower 40 px of the header.
				setHeaderMargin(dist - mBarHeight);
				setHeaderState(dist >= mBarHeight ? RELEASE : PULL);
			} else {
				dist = dy < 0 ? dist : 0;
				// Pulling up makes the header margin more negative, shifting the list up by dist
				// and uncovering the footer underneath.
				setHeaderMargin(-mBarHeight - dist);
				setFooterState(dist >= mBarHeight ? RELEASE : PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A CANCEL counts as not released: the bar snaps back without refreshing even if it
			// was in RELEASE.
			boolean release = e.getAction() == MotionEvent.ACTION_UP;
			if (mPull == DOWN) {
				if (release && mHeaderState == RELEASE) {
					// Margin 0 keeps the whole header in view while refreshing. The listener is
					// called after the state change, so it sees REFRESHING.
					setHeaderMargin(0);
					setHeaderState(REFRESHING);
					if (mOnHeaderRefreshListener != null) {
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					}
				} else {
					setHeaderMargin(-mBarHeight);
					setHeaderState(PULL);
				}
			} else if (mPull == UP) {
				if (release && mFooterState == RELEASE) {
					// One bar height beyond the resting -mBarHeight keeps the full footer in view
					// while loading.
					setHeaderMargin(-2 * mBarHeight);
					setFooterState(REFRESHING);
					if (mOnFooterRefreshListener != null) {
						mOnFooterRefreshListener.onFooterRefresh(this);
					}
				} else {
					setHeaderMargin(-mBarHeight);
					setFooterState(PULL);
				}
			}
			// Clears the direction so the next gesture must pass startPull again.
			mPull = NONE;
			return true;
		}
		// Actions other than down, move, up and cancel get LinearLayout's default handling.
		return super.onTouchEvent(e);
	}

	private void setHeaderMargin(int margin) {
		// Both bars are driven only through the header's margin. setLayoutParams requests the new
		// layout that moves the column.
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = margin;
		mHeader.setLayoutParams(lp);
	}

	/**
	 * Keeps the field and the header's look in step; startPull and onHeaderRefreshComplete read
	 * the field.
	 */
	private void setHeaderState(int state) {
		mHeaderState = state;
		showState(state, mHeaderImage, mHeaderProgress, mHeaderText,
				R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label,
				R.string.pull_to_refresh_refreshing_label);
	}

	/**
	 * Footer counterpart of setHeaderState, using the footer's views and strings.
	 */
	private void setFooterState(int state) {
		mFooterState = state;
		showState(state, mFooterImage, mFooterProgress, mFooterText,
				R.string.pull_to_refresh_footer_pull_label,
				R.string.pull_to_refresh_footer_release_label,
				R.string.pull_to_refresh_footer_refreshing_label);
	}

	private static void showState(int state, ImageView image, ProgressBar progress,
			TextView text, int pull, int release, int refreshing) {
		// The arrow is hidden while refreshing and turned 180 degrees in RELEASE. The progress bar
		// shows only while refreshing, and the text picks one of the three string ids by state.
		image.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		image.setRotation(state == RELEASE ? 180 : 0);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		text.setText(state == PULL ? pull : state == RELEASE ? release : refreshing);
	}

	/** 下拉刷新结束：收起头部（未在刷新时什么也不做） */
	public void onHeaderRefreshComplete() {
		// The guard makes extra or early calls do nothing, so a caller may call this after every
		// load.
		if (mHeaderState == REFRESHING) {
			// Resets the header margin for both bars because the footer, too, is shown only
			// through that margin.
			setHeaderMargin(-mBarHeight);
			setHeaderState(PULL);
		}
	}

	/** 上拉加载结束：收起尾部（未在加载时什么也不做） */
	public void onFooterRefreshComplete() {
		if (mFooterState == REFRESHING) {
			// Returns the column to its resting place, which also hides the footer.
			setHeaderMargin(-mBarHeight);
			setFooterState(PULL);
		}
	}

	/**
	 * Only one listener is held; a later call replaces it. Without a listener, a release still
	 * enters REFRESHING and stays there until onHeaderRefreshComplete.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Receives this view so the handler can call onHeaderRefreshComplete on it when its load ends.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * Receives this view so the handler can call onFooterRefreshComplete on it when its load ends.
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
