/*
 * Gives subclasses a page with three states: content shown, a spinner while loading, or an icon
 * with a message. setContentView must run before any state method, because those methods use the
 * views it looks up.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;

public abstract class BasicFragment extends Fragment {

	protected View mParentView;

	protected View mLoadView;

	protected View mContentView;

	protected ProgressBar mProgress;

	protected ImageView mLoadIcon;

	protected TextView mLoadMsg;

	protected boolean isDataSetChanged;

	/**
	 * Looks up the load views inside parentView by fixed ids, so the parent layout must contain
	 * page_load, progressbar, icon and message; it returns parentView so onCreateView can return
	 * it directly.
	 */
	protected View setContentView(View parentView, View contentView) {

		this.mParentView = parentView;
		this.mContentView = contentView;

		mLoadView = mParentView.findViewById(R.id.page_load);
		mProgress = (ProgressBar) mParentView.findViewById(R.id.progressbar);
		mLoadIcon = (ImageView) mParentView.findViewById(R.id.icon);
		mLoadMsg = (TextView) mParentView.findViewById(R.id.message);

		return parentView;
	}

	protected void setPageLoading() {
		mProgress.setVisibility(View.VISIBLE);

		mContentView.setVisibility(View.GONE);
		mLoadIcon.setVisibility(View.GONE);
		mLoadMsg.setVisibility(View.GONE);
	}

	protected void setPageLoaded() {
		mContentView.setVisibility(View.VISIBLE);

		mProgress.setVisibility(View.GONE);
		mLoadIcon.setVisibility(View.GONE);
		mLoadMsg.setVisibility(View.GONE);
	}

	/**
	 * The icon and text are set whatever the type but are shown only for a non-zero type; content
	 * then goes INVISIBLE and keeps its layout space, unlike the GONE used while loading.
	 */
	protected void setPageLoaded(int type, int iconId, String msg) {
		mProgress.setVisibility(View.GONE);
		mLoadIcon.setImageResource(iconId);
		mLoadMsg.setText(msg);

		switch (type) {
			// 0: content loaded, any other value shows the icon and message
			case 0:
				mContentView.setVisibility(View.VISIBLE);
				mLoadIcon.setVisibility(View.GONE);
				mLoadMsg.setVisibility(View.GONE);
				break;
			default:
				mContentView.setVisibility(View.INVISIBLE);
				mLoadIcon.setVisibility(View.VISIBLE);
				mLoadMsg.setVisibility(View.VISIBLE);
				break;
		}
	}

	public abstract void notifyDataSetChanged();
}
