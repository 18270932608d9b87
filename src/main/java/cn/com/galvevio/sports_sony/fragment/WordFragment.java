/*
 * Shows live text commentary for one match, using the match id and discipline from the arguments
 * plus an optional MatchItem parsed from JSON. Each request runs through ProtocolTask with a
 * WordLiveParser and asks for entries relative to the adapter's first or last item id. It is
 * triggered by a first load, pull-to-refresh, reaching the bottom, and a handler timer. The timer
 * runs only while the fragment is resumed: first 10 s after resume, then every 20 s. initData puts
 * newer entries before, and older ones after, those already shown, removes the footer when no
 * older entries remain, and shows a no-content tip while the list stays empty.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.WordLiveListAdapter;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.parser.WordLiveItem;
import cn.com.galvevio.sports_sony.parser.WordLiveParser;
import cn.com.galvevio.sports_sony.task.ProtocolTask;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.PullLoading;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;

import custom.android.util.Config;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class WordFragment extends Fragment {

	private WordLiveListAdapter mAdapter;
	private View mView;
	private ListView mListView;
	
	private MatchItem matchItem;
	private String match_id = "";
	private String discipline = "";
	
	private View mLoadMoreView;
	private TextView mLoadingMsg;
	private ProgressBar mLoadingBar;
	
	private ProtocolTask mProtocolTask;
	private PullToRefreshView mPullToRefreshView;
	private PullLoading mTopPull;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mArgs = getArguments();
		if (mArgs != null) {
			match_id = mArgs.getString("key_id");
			discipline = mArgs.getString("key_type");
			// Malformed JSON is only logged. matchItem stays null and is still passed to the
			// adapter.
			String json = mArgs.getString("key_item_json");
			if(json!=null){
				try {
					matchItem = new MatchItem(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news, null);
		mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.pull_to_refresh_View);
		mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
		mTopPull = (PullLoading) mView.findViewById(R.id.pull_top_loading);
		mListView = (ListView) mView.findViewById(R.id.pull_list);
		onCreateFooter(inflater);
		mListView.addFooterView(mLoadMoreView);
		return mView;
	}
	
	private void onCreateFooter(LayoutInflater inflater) {
		mLoadMoreView = inflater.inflate(R.layout.item_loading, null);
		mLoadingBar = (ProgressBar) mLoadMoreView.findViewById(R.id.progressbar);
		mLoadingMsg = (TextView) mLoadMoreView.findViewById(R.id.message);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTopPull.getIcon().setImageResource(R.drawable.ic_pull_down_arrow);
		mTopPull.setLabels(getResources().getStringArray(R.array.pull_to_refresh_labels));
		mAdapter = new WordLiveListAdapter(getActivity(),discipline);
		mAdapter.setMatchItem(matchItem);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		requestData(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startTimingRefresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		endTimingRefresh();
	}
	
	private void startTimingRefresh() {
		if (!TextUtils.isEmpty(match_id)) {
			// Without a match id no timer starts. Later ticks are scheduled by RefreshHandle
			// itself every 20 s.
			handler.sendEmptyMessageDelayed(0, 10 * 1000);
		}
	}

	private void endTimingRefresh() {
		// Removing the pending tick stops polling while paused, so the next resume starts again
		// with a 10 s delay.
		if (handler.hasMessages(0)) {
			handler.removeMessages(0);
		}
	}
	
	/**
	 * Holds the fragment through a WeakReference, so a queued message does not keep a destroyed
	 * fragment in memory.
	 */
	private static class RefreshHandle extends Handler {
		
		WeakReference<WordFragment> mFragment;

		RefreshHandle(WordFragment mFragment) {
			this.mFragment = new WeakReference<WordFragment>(mFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Keeps polling while the live-text switch is on
				if (mFragment.get() != null && mFragment.get().getActivity() != null && SharedPreferenceData.getBooleanSp(mFragment.get().getActivity(), R.string.key_wordlive_switcher_status, true)) {
					// A hidden fragment skips the fetch but keeps the timer running. A fragment
					// already collected, a missing activity or a switch turned off ends the loop
					// until the next resume. The
					// switch counts as on when unset.
					if (mFragment.get().isVisible()) {
						mFragment.get().requestData(false);
					}
					sendEmptyMessageDelayed(0, 20 * 1000);
				}
				break;
			default:
				break;
			}
		};
	}
	
	private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener(){

		@Override
		public void onRefresh(int currentMode) {
			if(mListView.getCount() == 0){
				mPullToRefreshView.onRefreshComplete();
			}else{
				requestData(false);
			}
		}
    };
	
	/**
	 * Created with the fragment itself, so it already exists when onResume first schedules a tick.
	 */
	private Handler handler = new RefreshHandle(this);
	
	private void requestData(final boolean isLoadMore) {
		
		// A task that is still running is cancelled before a new one is created and stored in
		// mProtocolTask.
		if (mProtocolTask != null&&AsyncTask.Status.RUNNING==mProtocolTask.getStatus()) {
			mProtocolTask.cancel(true);
		}
		// Load older items after the last one, or newer items before the first one
		int order = 0;
		String orderid = "0";
		// An empty adapter sends order 0 with id "0" for a full first load. With 5 items, a
		// load-more sends -1 with the id of item 4, and a refresh sends 1 with the id of item 0.
		if(mAdapter.getCount()>0){
			if(isLoadMore){
				order = -1;
				orderid = mAdapter.getItem(mAdapter.getCount() - 1).getId();
			}else{
				order = 1;
				orderid = mAdapter.getItem(0).getId();
			}
		}
		HttpUriRequest httpRequest = SinaUrl.getWordUrl(match_id,order,orderid);
		WordLiveParser parser = new WordLiveParser();
		parser.setHttpUriRequest(httpRequest);
		mProtocolTask = new ProtocolTask();
		mProtocolTask.setOnProtocolTaskListener(new OnProtocolTaskListener() {
			
			@Override
			public void onPostExecute(BasicParser parser) {
				// Results that arrive while the fragment is hidden are dropped. A timer tick
				// retries later.
				if(isVisible()){
					initData(isLoadMore,(WordLiveParser)parser);
				}
			}
		});
		mProtocolTask.execute(parser);
	}
	
	private void initData(boolean isLoadMore, WordLiveParser parser) {
		if (parser.getCode() == 0) {
			List<WordLiveItem> mList = parser.getList();
			if (mPullToRefreshView.getVisibility() != View.VISIBLE) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
				Config.i(2);
			}
			if (isLoadMore) {
				mAdapter.addList(mList);
			} else {
				// On a refresh, new entries are inserted at position 0 when items exist. The first
				// load sets the list instead.
				if(mAdapter.getCount()>0){
					mAdapter.addList(0,mList);
				}else{
					mAdapter.setList(mList);
				}
				mTopPull.setLastRefreshDate(System.currentTimeMillis());
			}
		} else if (BasicParser.Empty == parser.getCode()) {
			// An empty answer to a load-more with items shown means nothing older remains, so the
			// footer is removed. Any other empty answer keeps or restores it.
			if (isLoadMore && mAdapter.getCount() > 0) {
				setLoadMoreView(false);
			} else {
				setLoadMoreView(true);
			}
		}else if(getActivity()!=null&&getActivity().hasWindowFocus()){
			AnimationUtil.startPop(getActivity(),AnimationUtil.SendPop.send_fail,"请检查网络连接");
		}
		// The refresh indicator is ended for every outcome, including failures.
		mPullToRefreshView.onRefreshComplete();
		
		// Checked after every outcome, so a list that is still empty shows the no-live-text tip
		// with code -3.
		if(mAdapter.getCount() == 0){
			SportsUtil.handlePageLoading(mView, -3,R.drawable.ic_alert,getString(R.string.tips_no_wordlive));
		}
	}

	private void setLoadMoreView(boolean value) {
		if (value) {
			// The footer count check keeps a single copy when the footer is shown again after a
			// removal.
			if(mListView.getFooterViewsCount()==0){
				mListView.addFooterView(mLoadMoreView);
			}
			mLoadingBar.setVisibility(View.VISIBLE);
			mLoadingMsg.setText(R.string.loading);
		} else {
			// Removal is checked the same way, so repeated empty results do not remove the footer
			// twice.
			if(mListView.getFooterViewsCount()>0){
				mListView.removeFooterView(mLoadMoreView);
			}
		}
	}
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		private boolean isScollToFoot;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (isScollToFoot) {
					requestData(true);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// This still fires after the footer is removed, so reaching the last entry keeps
			// asking for older ones.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isScollToFoot = true;
			} else {
				isScollToFoot = false;
			}
		}
	};
	
	
}
