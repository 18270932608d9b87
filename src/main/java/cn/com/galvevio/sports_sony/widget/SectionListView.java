/*
 * A list view that pins a section header over the top of its rows. The adapter must implement
 * SectionAdapter. After setAdapter, setSectionView installs the header and makes the list its own
 * scroll listener, so each scroll and each layout pass calls configureSection with the first
 * visible position. configureSection asks the adapter whether the header is hidden, pinned at the
 * top or being pushed up, then places it. dispatchDraw paints the header after the rows, and a
 * listener set by callers receives forwarded scroll callbacks.
 */
package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SectionListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Contract the adapter must meet: getSectionState maps a position to one of the three
	 * constants, and configureSectionView fills the single shared header view for that position;
	 * this list passes MAX_ALPHA in both visible cases.
	 */
	public interface SectionAdapter {
		public static final int SECTION_GONE = 0;
		public static final int SECTION_VISIBLE = 1;
		public static final int SECTION_PUSHED_UP = 2;

		public int getSectionState(int position);

		public void configureSectionView(View sectionView, int position,
				int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private View mSectionView;

	private int mSectionViewWidth;
	private int mSectionViewHeight;
	private boolean mSectionViewVisible;

	private AbsListView.OnScrollListener mOnScrollListener;

	public SectionListView(Context context) {
		super(context);
	}

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is let through, but any other adapter must implement SectionAdapter
		// because configureSection casts to it.
		if (adapter != null && !(adapter instanceof SectionAdapter)) {
			throw new IllegalArgumentException("The " + adapter.getClass()
					+ " needds to be of implements SectionAdapter interface");
		}
		super.setAdapter(adapter);
	}

	/**
	 * Throws unless an adapter is already set. Registering this view with the base class as scroll
	 * listener is what makes configureSection run while scrolling.
	 */
	public void setSectionView(View v) {
		mSectionView = v;
		if (getAdapter() == null) {
			throw new IllegalArgumentException("Must called behind setAdapter()");
		}
		super.setOnScrollListener(this);
		if (mSectionView != null) {
			setVerticalFadingEdgeEnabled(false);
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * Does not hand the listener to the base class, so this view stays the real listener; the
	 * caller's listener only gets the callbacks forwarded from onScrollStateChanged and onScroll,
	 * and only once setSectionView has registered this view.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mSectionView != null) {
			// The header is not added as a child here, so it is measured by hand and its size
			// cached for onLayout and configureSection.
			measureChild(mSectionView, widthMeasureSpec, heightMeasureSpec);
			mSectionViewWidth = mSectionView.getMeasuredWidth();
			mSectionViewHeight = mSectionView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mSectionView != null) {
			mSectionView.layout(0, 0, mSectionViewWidth, mSectionViewHeight);
			// Re-evaluates the header after every layout, since rows can change without a scroll
			// event.
			configureSection(getFirstVisiblePosition());
		}
	}

	public void configureSection(int position) {
		if (mSectionView != null) {
			// With no rows there is no first child to measure against, so the header is hidden.
			if (this.getChildCount() == 0) {
				mSectionViewVisible = false;
				return;
			}

			final SectionAdapter adapter = (SectionAdapter) getAdapter();
			final int state = adapter.getSectionState(position);

			// A state other than the three constants matches no case and leaves the previous
			// visibility as it was.
			switch (state) {
			case SectionAdapter.SECTION_GONE:
				mSectionViewVisible = false;
				break;

			case SectionAdapter.SECTION_VISIBLE:
				adapter.configureSectionView(mSectionView, position,
						MAX_ALPHA);
				// Only re-lays out when the header was left shifted by a push-up, so most scroll
				// events cost no layout call.
				if (mSectionView.getTop() != 0) {
					mSectionView.layout(0, 0, mSectionViewWidth,
							mSectionViewHeight);
				}
				mSectionViewVisible = true;
				break;

			case SectionAdapter.SECTION_PUSHED_UP:
				int alpha = SectionListView.MAX_ALPHA;
				int top = 0;
				
				View firstView = this.getChildAt(0);
				int bottom = firstView.getBottom();
				// Uses the header's laid-out height, while the layout call below uses the measured
				// height.
				int sectionHeaderHeight = mSectionView.getHeight();

				// Push the section header up as the next section approaches
				if (bottom < sectionHeaderHeight) {
					// Example: a first-row bottom of 30 and a header height of 50 give top -20, so
					// the header spans -20 to 30 and its lower edge follows the first row's
					// bottom.
					top = (bottom - sectionHeaderHeight);
				}

				adapter.configureSectionView(mSectionView, position, alpha);
				if (mSectionView.getTop() != top) {
					mSectionView.layout(0, top, mSectionViewWidth, top
							+ mSectionViewHeight);
				}
				mSectionViewVisible = true;
				
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		configureSection(firstVisibleItem);

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The header is not a child, so it is drawn here explicitly, over the rows, and only while
		// configureSection last marked it visible.
		if (mSectionViewVisible) {
			drawChild(canvas, mSectionView, getDrawingTime());
		}
	}
}
