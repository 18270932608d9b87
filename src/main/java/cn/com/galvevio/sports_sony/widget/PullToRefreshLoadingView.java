package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Define an view that shows the Pull To Refresh UI. This is designed to be
 * placed <var>inside</var> a PullToRefreshView.
 * 
 */
public abstract class PullToRefreshLoadingView extends FrameLayout {

	/**
	 * Subclasses override the protected hooks. These base versions only forward to the optional
	 * listeners.
	 */
	public PullToRefreshLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ===========================================================
	// Fields
	// ===========================================================
	PullDistanceChangeListener mPullDistanceChangeListener;
	/**
	 * Both listeners may be null, and each hook does nothing while its listener is unset.
	 * PullLoading overrides the hooks without calling super, so listeners set on it receive no
	 * state callbacks.
	 */
	PullStateChangeListener mPullStateChangeListener;

	// ===========================================================
	// Listener
	// ===========================================================
	public interface PullStateChangeListener {
		/** header or footer is refreshing */
		void refresh();

		/** header or footer is reset */
		void reset();

		/** show header or footer */
		void pull();

		/** pulled back below the refresh threshold */
		void pullOnRefresh();

		/** pulled past the refresh threshold, release to refresh */
		void releaseToRefresh();
	}

	/**
	 * Receives the signed scroll offset from PullToRefreshView.pullEvent: negative or zero while a
	 * header is pulled, positive or zero for a footer.
	 */
	public interface PullDistanceChangeListener {
		/** PullToRefreshView height changed */
		void pullDistanceHeight(int distance);
	}

	public void setPullStateChangeListener(PullStateChangeListener listener) {
		this.mPullStateChangeListener = listener;
	}

	public void setPullDistanceChangeListener(PullDistanceChangeListener listener) {
		this.mPullDistanceChangeListener = listener;
	}

	// ===========================================================
	// internal Methods
	// ===========================================================
	protected void reset() {
		if (null != mPullStateChangeListener) {
			mPullStateChangeListener.reset();
		}
	}

	protected void refresh() {
		if (null != mPullStateChangeListener) {
			mPullStateChangeListener.refresh();
		}
	}

	protected void pull() {
		if (null != mPullStateChangeListener) {
			mPullStateChangeListener.pull();
		}
	}

	/**
	 * Forwards to pullOnRefresh; sent when a pull falls back below the refresh threshold.
	 */
	protected void pullToRefresh() {
		if (null != mPullStateChangeListener) {
			mPullStateChangeListener.pullOnRefresh();
		}
	}

	protected void releaseToRefresh() {
		if (null != mPullStateChangeListener) {
			mPullStateChangeListener.releaseToRefresh();
		}
	}

	/**
	 * Called on every drag move with the new offset, before any state change for that move.
	 */
	protected void PullDistanceHeight(int dy) {
		if (null != mPullDistanceChangeListener) {
			mPullDistanceChangeListener.pullDistanceHeight(dy);
		}
	}
}
