/*
 * Lets the user pick one of three remind modes (1, 2, 3) from a radio group. The group is set from
 * the mode stored in MsgRemindModel; a user pick that differs from it starts a RemindTask that
 * sends the mode to the server while a progress view is shown. On completion a toast reports the
 * result and registered listeners are told the remind setting changed. Success closes the
 * activity; failure re-checks the stored mode.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.inter.ListenerManager;
import cn.com.galvevio.sports_sony.model.MsgRemindModel;

public class RemindFragment extends Fragment {
	private View mViews;
	private RadioGroup mModes = null;
	private View progress = null;
	private RemindTask mRemindTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViews = inflater.inflate(R.layout.fragment_remind, container, false);
		mModes = (RadioGroup) mViews.findViewById(R.id.modes);
		progress = mViews.findViewById(R.id.layout_progress);
		return mViews;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before refreshRemindMode, whose check fires this listener; that call finds the mode
		// equal to the stored one and starts no task.
		mModes.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		refreshRemindMode();
	}

	/*
	 * mode 1 : R.id.mode_ordinary, 2 : R.id.mode_craze, 3 : R.id.mode_free
	 */
	private void refreshRemindMode() {
		// Any stored value other than 1, 2 or 3 leaves the group unchecked.
		int mode = MsgRemindModel.getInstance().getRemindMode(SportsApp.getContext());
		if (mode == 1) {
			mModes.check(R.id.mode_ordinary);
		} else if (mode == 2) {
			mModes.check(R.id.mode_craze);
		} else if (mode == 3) {
			mModes.check(R.id.mode_free);
		}
	}

	private void handleRemindTask(int mode) {
		// Only one sync runs at a time; a pick made while a task is still pending or running is
		// dropped.
		if (mRemindTask == null || AsyncTask.Status.FINISHED == mRemindTask.getStatus()) {
			mRemindTask = new RemindTask();
			mRemindTask.execute(mode);
		}
	}

	private RadioGroup.OnCheckedChangeListener radioGroupCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any unknown checked id, such as -1 after the group is cleared, is treated as mode 1.
			int mode = 1;
			switch (checkedId) {
			case R.id.mode_ordinary:
				mode = 1;
				break;
			case R.id.mode_craze:
				mode = 2;
				break;
			case R.id.mode_free:
				mode = 3;
				break;
			}
			// Comparing with the stored mode means programmatic checks from refreshRemindMode
			// never start a sync.
			if (mode != MsgRemindModel.getInstance().getRemindMode(SportsApp.getContext())) {
				handleRemindTask(mode);
			}
		}

	};

	private class RemindTask extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			int mode = params[0];
			// Runs off the main thread; the Boolean result drives the toast and what happens next.
			return MsgRemindModel.getInstance().SyncToServer(SportsApp.getContext(), mode);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progress.setVisibility(View.GONE);
			int resId = result ? R.string.change_remind_success : R.string.change_remind_failed;
			Toast.makeText(SportsApp.getContext(), resId, Toast.LENGTH_SHORT).show();
			// 通知其他模块刷新
			ListenerManager.onSportsChanged(ListenerManager.TYPE_REMIND_CHANGE, null);
			// The fragment may be detached when the result arrives. On failure refreshRemindMode
			// re-checks the stored mode, and the listener sees no difference, so no new sync
			// starts.
			if (RemindFragment.this.getActivity() != null) {
				if (result) {
					RemindFragment.this.getActivity().finish();
				} else {
					refreshRemindMode();
				}
			}
		}
	}
}
