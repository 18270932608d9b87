package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Layout hosting a refreshable view with a pull-to-refresh header and/or footer.
 * 
 */
public class PullToRefreshView extends LinearLayout {
	// ===========================================================
	// Constants
	// ===========================================================
	/**
	 * State that the view is in Release-To-Refresh-ing.
	 */
	public static final int RELEASE_TO_REFRESH = 1;

	/**
	 * State that the view is in Refreshing.
	 */
	public static final int REFRESHING = 2;

	/**
	 * State when view is in PullToRefresh.
	 */
	public static final int PULL_TO_REFRESH = 0;

	/**
	 * State when view is in manual Refresh.
	 */
	public static final int MANUAL_REFRESHING = 3;

	/**
	 * The best is this RefreshableView can pull down to refresh, default.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;

	/**
	 * The best is this RefreshableView can pull up to refresh.
	 */
	public static final int MODE_PULL_UP_TO_REFRESH = 2;

	/**
	 * This RefreshableView can refresh as down or up.
	 */
	public static final int MODE_BOTH = 3;

	/**
	 * Friction applied to scrolling, use to reduce down/up height ratio
	 */
	static final float FRICTION = 2.0f;

	// ===========================================================
	// Fields
	// ===========================================================
	private int state;// 刷新样式，在真正刷新开始之前进行变化
	/**
	 * Minimum vertical movement, in pixels, before a drag is intercepted from the child.
	 */
	private int touchSlop;
	/**
	 * Y at ACTION_DOWN. Pull distance is measured from here, so it includes the touch slop.
	 */
	private float initialMotionY;
	private float lastMotionY;
	private float lastMotionX;
	/**
	 * Once true, the rest of the gesture is intercepted and handled in onTouchEvent.
	 */
	private boolean isBeingDragged = false;
	private SmoothScrollRunnable currentSmoothScrollRunnable;
	private PullToRefreshLoadingView mHeader;
	private PullToRefreshLoadingView mFooter;

	private boolean isPullToRefreshEnabled = true;// PullToRefresh can be enabled
	private View mRefreshableView;
	private boolean disableScrollingWhileRefreshing = true;
	/**
	 * Created on the constructing thread; smooth-scroll frames are posted to it.
	 */
	private final Handler handler = new Handler();
	/**
	 * findTrueChild overwrites this as header and footer are added, so setPullMode only lasts if
	 * called after the children are added.
	 */
	private int mode = MODE_PULL_DOWN_TO_REFRESH;// 默认为下拉刷新
	/**
	 * In MODE_BOTH this is the direction of the last pull and is set on each intercept. It also
	 * picks the view that setRefreshing and resetHeader act on.
	 */
	private int currentMode;// 判断是下拉还是上拉

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Whether Pull-to-Refresh is enabled
	 * @param enable
	 */
	public final void setPullToRefreshEnabled(boolean enable) {
		this.isPullToRefreshEnabled = enable;
	}

	/**
	 * Whether Pull-to-Refresh is enabled.
	 * @return enabled
	 */
	public final boolean isPullToRefreshEnabled() {
		return isPullToRefreshEnabled;
	}

	public final boolean isRefreshing() {
		return (state == REFRESHING || state == MANUAL_REFRESHING);
	}

	/**
	 * run refresh and scroll to show the header or footer
	 * by default, doScroll true
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * run refresh and animate
	 * @param doScroll doScroll True to scroll the View to make it look like the
	 *                 user has pulled-to-refresh.
	 * 
	 */
	public final void setRefreshing(boolean doScroll) {
		// setRefreshingInternal sets REFRESHING. The state is set afterwards so MANUAL_REFRESHING
		// wins. Calls during any refresh are ignored.
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
			state = MANUAL_REFRESHING;
		}
	}

	public interface OnRefreshListener {
		/**
		 * onRefresh and load some data
		 */
		void onRefresh(int mode);
	}

	// OnRefreshListener
	private OnRefreshListener onRefreshListener;

	/**
	 * set OnRefreshListener
	 * @param listener
	 */
	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * Whether the current pull comes from the top.
	 * @return boolean True unless the current pull is from the bottom
	 */
	public final boolean hasPullFromTop() {
		return currentMode != MODE_PULL_UP_TO_REFRESH;
	}

	/**
	 * set pull mode
	 * @param type
	 */
	public void setPullMode(int type) {
		// Unknown values are ignored and the current mode is kept.
		switch (type) {
			case MODE_PULL_DOWN_TO_REFRESH:
			case MODE_PULL_UP_TO_REFRESH:
			case MODE_BOTH:
				this.mode = type;
				break;
			default:
				break;
		}
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		ViewGroup.LayoutParams lp = params;
		// Only the refreshable view gets height 0 and weight 1, so it fills the space left between
		// header and footer.
		if (findTrueChild(child)) {
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		}
		super.addView(child, index, lp);
	}

	// ===========================================================
	// override method
	// ===========================================================
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Negative padding equal to the header and footer heights pushes them out of sight.
		// Scrolling to -headerHeight or +footerHeight reveals them. It is applied only when the
		// layout changed.
		if (changed) {
			switch (mode) {
				case MODE_BOTH:
					setPadding(0, -getHeaderHeight(), 0, -getFooterHeight());/* hide header and footer */
					break;
				case MODE_PULL_DOWN_TO_REFRESH:
					setPadding(0, -getHeaderHeight(), 0, 0);/* hide header */
					break;
				case MODE_PULL_UP_TO_REFRESH:
					setPadding(0, 0, 0, -getFooterHeight());/* hide footer */
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullToRefreshEnabled) {
			return false;
		}
		// While refreshing, every touch is swallowed so the content cannot scroll.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		final int action = ev.getAction();

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}

		// A drag is already in progress, so every further move stays with this view.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					final float y = ev.getY(), x = ev.getX(), diff, oppositeDiff, absDiff;
					diff = y - lastMotionY;// move at lastMotionY
					absDiff = Math.abs(diff);
					oppositeDiff = Math.abs(x - lastMotionX);// x
					// Only mostly vertical moves past the slop are taken, so horizontal swipes
					// still reach the child.
					if (absDiff > touchSlop && absDiff > oppositeDiff) {// only move vertical to intercept
						if ((mode == MODE_BOTH || mode == MODE_PULL_DOWN_TO_REFRESH) && diff >= 0.0001f && isReadyForPullDown()) {
							lastMotionY = y;
							isBeingDragged = true;
							currentMode = MODE_PULL_DOWN_TO_REFRESH;
							mHeader.pull();
						} else if ((mode == MODE_BOTH || mode == MODE_PULL_UP_TO_REFRESH) && diff <= 0.0001f && isReadyForPullUp()) {
							lastMotionY = y;
							isBeingDragged = true;
							currentMode = MODE_PULL_UP_TO_REFRESH;
							mFooter.pull();
						}
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				lastMotionY = initialMotionY = ev.getY();
				lastMotionX = ev.getX();
				isBeingDragged = false;
				break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled) {
			return false;
		}
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		// Touches that start on a screen edge are left alone.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (isBeingDragged) {
					lastMotionY = event.getY();// move at lastMotionY
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					// Returning true on DOWN is what makes the later MOVE and UP events of this
					// gesture arrive here.
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					isBeingDragged = false;
					if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
						// Order matters: state is REFRESHING before onRefresh runs, so the
						// listener may call onRefreshComplete at once. Without a listener, a
						// release past the threshold only scrolls back.
						setRefreshingInternal(true);
						// Notify the listener of the refresh
						onRefreshListener.onRefresh(currentMode);
						return true;
					}
					// Not pulled far enough to refresh, just scroll back
					smoothScrollTo(0);
					return true;
				}
		}
		return false;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private void init() {
		this.touchSlop = ViewConfiguration.getTouchSlop();
		setOrientation(VERTICAL);
	}

	/**
	 * findTrueChild set header and footer
	 * @param child
	 * @return true if the child is the refreshable view
	 */
	private boolean findTrueChild(View child) {
		// The role depends on add order. A loading view added before the refreshable view becomes
		// the header; one added after it becomes the footer. Only AbsListView, ScrollView or
		// WebView count as refreshable.
		boolean isChild = false;
		if (child instanceof PullToRefreshLoadingView && mRefreshableView == null) {
			mHeader = (PullToRefreshLoadingView) child;
			mode = MODE_PULL_DOWN_TO_REFRESH;
		} else if (child instanceof PullToRefreshLoadingView && mRefreshableView != null) {
			mFooter = (PullToRefreshLoadingView) child;
			mode = (null == mHeader) ? MODE_PULL_UP_TO_REFRESH : MODE_BOTH;
		} else if (child instanceof AbsListView) {
			mRefreshableView = child;
			isChild = true;
		} else if (child instanceof ScrollView) {
			mRefreshableView = child;
			isChild = true;
		} else if (child instanceof WebView) {
			mRefreshableView = child;
			isChild = true;
		}
		// In MODE_BOTH currentMode is left alone and set per gesture in onInterceptTouchEvent.
		if (mode != MODE_BOTH) {
			currentMode = mode;
		}
		return isChild;
	}

	/**
	 * onRefreshComplete is called and PullToRefreshView has completed.
	 */
	public void onRefreshComplete() {
		// Does nothing when no pull or refresh is pending.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	/**
	 * Resets the View so it isn't visible anymore.
	 */
	protected void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;

		if (null != mHeader && currentMode == MODE_PULL_DOWN_TO_REFRESH) {
			mHeader.reset();
		}
		if (null != mFooter && currentMode == MODE_PULL_UP_TO_REFRESH) {
			mFooter.reset();
		}
		smoothScrollTo(0);
	}

	/**
	 * Called when the UI has been to be updated to be in the
	 * {@link #REFRESHING} or {@link #MANUAL_REFRESHING} state.
	 * 
	 * @param doScroll - Whether the UI should scroll for this event.
	 */
	protected void setRefreshingInternal(boolean doScroll) {
		state = REFRESHING;
		if (null != mHeader && currentMode == MODE_PULL_DOWN_TO_REFRESH) {
			mHeader.refresh();
		}
		if (null != mFooter && currentMode == MODE_PULL_UP_TO_REFRESH) {
			mFooter.refresh();
		}

		if (doScroll) {
			// A header is revealed by a negative scroll and a footer by a positive one, so the
			// active one stays fully shown while refreshing.
			smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -getHeaderHeight() : getFooterHeight());
		}
	}

	/**
	 * Smooth Scroll to position using the duration of
	 * {@link SmoothScrollRunnable#ANIMATION_DURATION_MS}ms.
	 * 
	 * @param scrollValue - Position to scroll to
	 */
	protected final void smoothScrollTo(int scrollValue) {
		if (null != currentSmoothScrollRunnable) {
			// Stops the previous animation so two runnables never fight over scrollY. Nothing is
			// posted if the view is already at the target.
			currentSmoothScrollRunnable.stop();
		}
		if (getScrollY() != scrollValue) {
			currentSmoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), scrollValue);
			handler.post(currentSmoothScrollRunnable);
		}
	}

	/**
	 * Pull-to-Refresh
	 * @return boolean
	 */
	private boolean pullEvent() {
		int oldHeight = getScrollY();
		int newHeight;
		float pullSpace;

		final float initialMotionValue, lastMotionValue;

		switch (currentMode) {
			case MODE_PULL_UP_TO_REFRESH:
				initialMotionValue = initialMotionY;
				lastMotionValue = lastMotionY;
				// Example with FRICTION 2: the finger moves 120 px up from the down point, so
				// pullSpace = 120 and newHeight = 60. Moving back past the start clamps to 0.
				pullSpace = Math.max(initialMotionValue - lastMotionValue, 0f);
				newHeight = Math.round(pullSpace / FRICTION);
				if (null != mFooter) {
					mFooter.PullDistanceHeight(newHeight);
				}
				break;
			default:
				initialMotionValue = initialMotionY;
				lastMotionValue = lastMotionY;
				// Mirror case: a move 120 px down gives -120, then -60.
				pullSpace = Math.min(initialMotionValue - lastMotionValue, 0f);
				newHeight = Math.round(pullSpace / FRICTION);
				if (null != mHeader) {
					mHeader.PullDistanceHeight(newHeight);
				}
				break;
		}

		setHeaderScroll(newHeight);

		final int threshold = (currentMode == MODE_PULL_UP_TO_REFRESH) ? getFooterHeight() : getHeaderHeight();
		if (newHeight != 0) {
			// Only a crossing of the threshold changes state. Each crossing notifies the loading
			// view once, not on every move.
			if (state == PULL_TO_REFRESH && threshold < Math.abs(newHeight)) {
				state = RELEASE_TO_REFRESH;
				switch (currentMode) {
					case MODE_PULL_UP_TO_REFRESH:
						mFooter.releaseToRefresh();
						break;
					case MODE_PULL_DOWN_TO_REFRESH:
						mHeader.releaseToRefresh();
						break;
				}
				return true;
			} else if (state == RELEASE_TO_REFRESH && // not RELEASE
					threshold >= Math.abs(newHeight)) {
				state = PULL_TO_REFRESH;
				switch (currentMode) {
					case MODE_PULL_UP_TO_REFRESH:
						mFooter.pullToRefresh();
						break;
					case MODE_PULL_DOWN_TO_REFRESH:
						mHeader.pullToRefresh();
						break;
				}
				return true;
			}
		}
		return oldHeight != newHeight;
	}

	/**
	 * setHeaderScroll
	 * @param y
	 */
	protected final void setHeaderScroll(int y) {
		// Scrolls the whole layout, so header, content and footer move together.
		scrollTo(0, y);
	}

	// ===========================================================
	// isReadyForPull
	// ===========================================================
	private boolean isReadyForPull() {
		boolean isReady = false;
		switch (mode) {
			case MODE_PULL_DOWN_TO_REFRESH:
				isReady = isReadyForPullDown();
				break;
			case MODE_PULL_UP_TO_REFRESH:
				isReady = isReadyForPullUp();
				break;
			case MODE_BOTH:
				if (isReadyForPullUp() || isReadyForPullDown()) {
					isReady = true;
				}
				break;
		}
		return isReady;
	}

	/**
	 * An empty list counts as ready. Views that are not lists are ready only at scrollY 0.
	 */
	private boolean isReadyForPullDown() {
		boolean isReady = false;
		if (mRefreshableView != null) {
			if (mRefreshableView instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mRefreshableView;
				isReady = isFirstItemVisible(absListView);
			} else {
				if (mRefreshableView.getScrollY() == 0) {
					isReady = true;
				}
			}
		}
		return isReady;
	}

	private boolean isReadyForPullUp() {
		boolean isReady = false;
		if (mRefreshableView == null) {
			isReady = false;
		}
		if (mRefreshableView instanceof AbsListView) {
			final AbsListView absListView = (AbsListView) mRefreshableView;
			isReady = isLastItemVisible(absListView);
		} else if (mRefreshableView instanceof ScrollView) {
			int offset = mRefreshableView.getScrollY();
			int range = mRefreshableView.getHeight();
			// Assumes the ScrollView has a child. Ready only when the bottom edge exactly meets
			// the child's height.
			int scrollRange = ((ScrollView) mRefreshableView).getChildAt(0).getHeight();
			isReady = (offset + range) == scrollRange;
		} else if (mRefreshableView instanceof WebView) {
			isReady = ((mRefreshableView.getScrollY() >= (((WebView) mRefreshableView).getContentHeight() * ((WebView) mRefreshableView).getScale() - mRefreshableView.getHeight())))
					? true
					: false;
		}
		return isReady;
	}

	/**
	 * isFirstItemVisible
	 * @param list AbsListView
	 * @return boolean
	 */
	private boolean isFirstItemVisible(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		} else if (list.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = list.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= list.getTop();
			}
		}
		return false;
	}

	private boolean isLastItemVisible(AbsListView list) {
		final int count = list.getCount();
		final int lastItemPosition = list.getLastVisiblePosition();

		if (count == 0) {
			return true;
		} else if (lastItemPosition == count - 1) {
			// getChildAt takes an index among visible children. Example: positions 40..49 visible,
			// count 50, index 49 - 40 = 9.
			final int lastVisibleChildIndex = lastItemPosition - list.getFirstVisiblePosition();
			final View lastVisibleChild = list.getChildAt(lastVisibleChildIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= list.getBottom();
			}
		}
		return false;
	}

	/**
	 * getHeaderHeight
	 * @return header||0
	 */
	private int getHeaderHeight() {
		return (mHeader == null ? 0 : mHeader.getHeight());
	}

	/**
	 * getFooterHeight
	 * @return footer||0
	 */
	private int getFooterHeight() {
		return (mFooter == null ? 0 : mFooter.getHeight());
	}

	// ===========================================================
	// Inner, Anonymous Classes, and Enumerations
	// ===========================================================
	final class SmoothScrollRunnable implements Runnable {
		static final int ANIMATION_DURATION_MS = 190;
		/**
		 * This is the frame delay, not a rate: integer 1000 / 60 = 16 ms.
		 */
		static final int ANIMATION_FPS = 1000 / 60;

		private final Interpolator interpolator;
		private final int scrollFromY;
		private final int scrollToY;
		private final Handler handler;

		private boolean continueRunning = true;

		private long startTime = -1;
		private int currentY = -1;

		public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
			this.handler = handler;
			this.scrollFromY = fromY;
			this.scrollToY = toY;
			this.interpolator = new AccelerateDecelerateInterpolator();
		}

		@Override
		public void run() {
			/* The first run only records the start time */
			if (startTime == -1) {
				// The clock starts at the first frame the handler runs, not when the runnable is
				// created.
				startTime = System.currentTimeMillis();
			} else {
				/* We do all calculations in long to reduce software float
				 * calculations. We use 1000 as it gives us good accuracy and
				 * small rounding errors */
				long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math.round((scrollFromY - scrollToY) * interpolator.getInterpolation(normalizedTime / 1000f));
				this.currentY = scrollFromY - deltaY;
				setHeaderScroll(currentY);
			}

			// Stops once the target is reached or after stop().
			if (continueRunning && scrollToY != currentY) {
				handler.postDelayed(this, ANIMATION_FPS);
			}
		}

		public void stop() {
			// The flag stops a frame already running from reposting; removeCallbacks drops one
			// that is still queued.
			this.continueRunning = false;
			this.handler.removeCallbacks(this);
		}
	}

}
