package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;

/**
 * Pull-down-to-update container for one list (comment list). Dragging down while the list is at
 * its top opens a header; letting go past the threshold calls UpdateHandle.onUpdate and keeps
 * the header open until endUpdate. setUpdateDate shows when the list was last updated.
 */
public class PullDownView extends LinearLayout {

	public interface UpdateHandle {
		void onUpdate();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_UPDATING = 3;

	private UpdateHandle mUpdateHandle;
	private LinearLayout mHeader;
	private TextView mLabel;
	private TextView mDate;
	private String[] mLabels;
	private int mState = STATE_NORMAL;
	private int mThreshold;
	private int mTouchSlop;
	private float mDownY;
	private boolean mDragging;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mLabels = context.getResources().getStringArray(R.array.pull_to_refresh_labels);
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		mDate = new TextView(context);
		mDate.setGravity(Gravity.CENTER);
		mDate.setVisibility(View.GONE);
		mHeader.addView(mLabel);
		mHeader.addView(mDate);
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setUpdateHandle(UpdateHandle handle) {
		mUpdateHandle = handle;
	}

	/**
	 * Closes the header after an update. The argument is not used.
	 */
	public void endUpdate(Object obj) {
		mState = STATE_NORMAL;
		setHeaderHeight(0);
	}

	/**
	 * Shows the time of the last update under the label; null hides it.
	 */
	public void setUpdateDate(String date) {
		if (TextUtils.isEmpty(date)) {
			mDate.setVisibility(View.GONE);
		} else {
			mDate.setText(getResources().getString(R.string.pull_to_refresh_date_label) + date);
			mDate.setVisibility(View.VISIBLE);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	private void setState(int state) {
		mState = state;
		if (state == STATE_PULL) {
			mLabel.setText(mLabels[0]);
		} else if (state == STATE_RELEASE) {
			mLabel.setText(mLabels[1]);
		} else if (state == STATE_UPDATING) {
			mLabel.setText(mLabels[2]);
		}
	}

	/**
	 * True when the content (the child after the header) shows its first row at the top, or is
	 * not a list.
	 */
	private boolean isContentAtTop() {
		if (getChildCount() < 2) {
			return false;
		}
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == STATE_UPDATING) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isContentAtTop()) {
				mDragging = true;
				mDownY = ev.getY();
				setState(STATE_PULL);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// The header follows half the finger's distance.
			int height = (int) ((ev.getY() - mDownY) / 2);
			setHeaderHeight(height);
			setState(height >= mThreshold ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mState == STATE_RELEASE) {
				setState(STATE_UPDATING);
				setHeaderHeight(mThreshold);
				if (mUpdateHandle != null) {
					mUpdateHandle.onUpdate();
				}
			} else {
				endUpdate(null);
			}
			return true;
		}
		return true;
	}
}
