/*
 * Extends ListView so that it calls a load-more listener when scrolling stops with the last row in
 * view, and hands mostly horizontal drags to other views. It registers itself as its own scroll
 * listener and forwards each scroll event to any listener the caller set. isLoadingMore blocks
 * repeat loads until the caller calls onLoadMoreComplete. Separately, changeToState steps an
 * OnRefreshListener through numbered states and calls its hooks on each change.
 */
package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.galvevio.utils.SinaUtils;

@SuppressWarnings("deprecation")
public class LoadMoreListView extends ListView implements
		android.widget.AbsListView.OnScrollListener {
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public interface OnRefreshListener {

		public void onRefresh();

		public void onLoad();

		public void displayLoadState();

		public void clearRefreshState();

		public void clearLoadState();

		public void clearAddState();
	}

	/**
	 * @描述加载更多的状态
	 */
	public static final int STATE_LOAD = 2;
	/**
	 * @描述刷新的状态
	 */
	public static final int STATE_REFRESH = 3;
	public static final int STATE_ADD = 4;
	public static final int STATE_NORMAL = 1;
	public static final int STATE_NULL = 0;
	protected static final int STATE_FISRT_SUB = 3;
	/**
	 * @描述存放状态
	 */
	protected int mState = STATE_NULL;

	private int mCurrentScrollState;
	private android.widget.AbsListView.OnScrollListener mOnScrollListener;
	private OnLoadMoreListener mOnLoadMoreListener = null;
	private OnRefreshListener mOnRefreshListener;
	private boolean isScollToFoot = false;
	private boolean isLoadingMore = false;
	private float xDistance, yDistance, xLast, yLast;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Registers this class with the real ListView. The overridden setOnScrollListener below only
	 * stores the caller's listener, so the caller can't displace this one.
	 */
	private void init(Context context) {
		super.setOnScrollListener(this);
	}

	public void setOnScrollListener(
			android.widget.AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with 20 items, first visible 15 and 5 visible, 15+5 gives 20, so the list is at
		// its foot. An empty list also matches, since 0+0 equals 0.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			isScollToFoot = true;

		} else {
			isScollToFoot = false;
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
		if (mCurrentScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// A load fires only on the idle state after a scroll that ended at the foot, and only
			// once until onLoadMoreComplete clears the flag.
			if (!isLoadingMore && isScollToFoot) {
				isLoadingMore = true;
				onLoadMore();
			}
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDistance = 0;
			xDistance = 0;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Distances add up over the whole gesture. When the horizontal total passes the
			// vertical one, e.g. 30 against 12, false is returned so the list does not take the
			// touch.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void onLoadMoreComplete() {
		SinaUtils.log(getClass(), "onLoadMoreComplete");
		isLoadingMore = false;
	}

	public void onLoadMore() {
		SinaUtils.log(getClass(), "onLoadMore");
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public void changeToState(int state) {
		// Asking for the current state again does nothing, so its hooks are not called twice.
		if (mState == state) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			if (mOnRefreshListener != null) {
				mOnRefreshListener.clearRefreshState();
				mOnRefreshListener.clearAddState();
				mOnRefreshListener.clearLoadState();
			}
			// Returning to normal from refresh or load jumps to the first row when any rows exist.
			if (mState == STATE_REFRESH) {
				if (getChildCount() > 0) {
					setSelection(0);
				}
			} else if (mState == STATE_LOAD) {
				if (getChildCount() > 0) {
					setSelection(0);
				}
			}
			break;
		case STATE_REFRESH:
			if (mOnRefreshListener != null) {
				mOnRefreshListener.clearAddState();
				mOnRefreshListener.onRefresh();
			}
			break;
		case STATE_ADD:
			if (mOnRefreshListener != null) {
				mOnRefreshListener.clearRefreshState();
			}
			break;
		case STATE_LOAD:
			if (mOnRefreshListener != null) {
				mOnRefreshListener.displayLoadState();
				mOnRefreshListener.onLoad();
			}
			break;
		}
		// Set only after the hooks run, so they still see the previous state in mState.
		mState = state;

	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}
}
