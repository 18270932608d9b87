/*
 * Shows a paged list of Weibo posts for a uid read from the arguments or from restored state.
 * requestData builds the request for the current page and runs it on a worker thread through
 * ProtocolRunnable. Its result reaches initData only while the fragment is visible, and initData
 * then replaces or appends to the adapter. Pull-to-refresh, reaching the bottom of the list, and
 * notifyDataSetChanged after a restore all call requestData. The shared page counter is reset to 1
 * for a reload, raised for load-more, and lowered again when a load-more fails.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.WeiboListAdapter;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.weibo.WeiboItem;
import cn.com.galvevio.sports_sony.weibo.WeiboParser;
import cn.com.galvevio.sports_sony.widget.PullLoading;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;

import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class WeiboFragment extends BasicFragment{

	private ListView mListView;
	private View mView;
	private Bundle mArgs;
	private WeiboListAdapter weiboListAdapter;
	protected Thread mThread;
	private PullLoading mTopPull;
	
	private String uid = null;
	private int page = 1;
	private View mLoadMoreView;
	private TextView mLoadingMsg;
	private ProgressBar mLoadingBar;
	private PullToRefreshView mPullToRefreshView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArgs = getArguments();
		// A restored bundle replaces the arguments as the source of the uid. It also sets
		// isDataSetChanged so the next notifyDataSetChanged reloads from page 1.
		if (savedInstanceState != null) {
			mArgs = savedInstanceState;
			isDataSetChanged = true;
		}
		if (mArgs != null) {
			uid = mArgs.getString("key_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_weibo, null);
        mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.pull_to_refresh_View);
        mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
		mListView = (ListView) mView.findViewById(R.id.pull_list);
		mTopPull = (PullLoading) mView.findViewById(R.id.pull_top_loading);
		onCreateFooter(inflater);
        // The footer is added here, before onActivityCreated sets the adapter, so it is in place
        // from the first layout.
        mListView.addFooterView(mLoadMoreView);
        return setContentView(mView,mPullToRefreshView);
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
		weiboListAdapter = new WeiboListAdapter(getActivity());
		mListView.setAdapter(weiboListAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		requestData(false);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The flag is cleared before reloading, so repeated calls reload only once per restore.
		if (isDataSetChanged) {
			isDataSetChanged = false;
			setPageLoading();
			weiboListAdapter.setList(null);
			requestData(false);
		}
	}

	private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener(){

        @Override
        public void onRefresh(int currentMode) {
            // With nothing in the list the gesture just ends without a request.
            if(mListView.getCount() == 0){
                mPullToRefreshView.onRefreshComplete();
            }else{
                page = 1;
                requestData(false);
           }
        }
    };
	
	private void requestData(final boolean isLoadMore) {
		
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
		}
		
		// Example: after page 3 a load-more asks for page 4, while a refresh or first load asks
		// for page 1.
		if (isLoadMore) {
			page++;
		}else{
			page = 1;
		}
		// Shows the spinner and loading text in the footer for every request, including refreshes.
		setLoadMoreView(true);
		
		HttpUriRequest httpRequest = SinaUrl.getWeibo(uid, page);
		mThread = new Thread(new ProtocolRunnable(httpRequest, new ProtocolParser() {

			@Override
			public void receive(String json) {
				if (isVisible()) {
					initData(json,isLoadMore);
				}
			}
		}));
		mThread.start();
	}
	
	private void initData(String json,boolean isLoadMore) {
		WeiboParser parser = new WeiboParser(json);
		// Only a null list counts as failure. An empty list still replaces or appends and is
		// reported as loaded with code 0.
		if (parser != null && parser.getList() != null) {
			List<WeiboItem> list = parser.getList();
			// The pull container is made visible on the first successful load.
			if (mPullToRefreshView.getVisibility() != View.VISIBLE) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
			}
			if (isLoadMore) {
				weiboListAdapter.addLiset(list);
			} else {
				weiboListAdapter.setList(list);
				// The refresh timestamp is updated only when the list is replaced, not when posts
				// are appended.
				mTopPull.setLastRefreshDate(System.currentTimeMillis());
			}
			mPullToRefreshView.onRefreshComplete();
			setPageLoaded(0,R.drawable.ic_alert,"");
		}else{
			// A failed load-more is asked for again on the next scroll, not skipped.
			if (isLoadMore) {
				page--;
			}
			// Reported with code -3 and a no-more-posts message for both first loads and load-more
			// failures.
			setPageLoaded(-3,R.drawable.ic_alert,"暂时没有相关微博了");
		}
	}
	
	private void setLoadMoreView(boolean value) {
		if (value) {
			mLoadingBar.setVisibility(View.VISIBLE);
			mLoadingMsg.setText(R.string.loading);
		} else {
			// Hiding the whole footer view, not only the spinner, is done only for false.
			mLoadingBar.setVisibility(View.GONE);
			mLoadMoreView.setVisibility(View.GONE);
		}
	}
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		private boolean isScollToFoot;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Waiting for the idle state means a fling to the bottom sends one request when it
			// stops, not one per scroll event.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (isScollToFoot) {
					requestData(true);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The footer counts as an item, so with 10 posts and a footer, 5 visible rows starting
			// at 6 gives 6 + 5 = 11, which equals the total of 11.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isScollToFoot = true;
			} else {
				isScollToFoot = false;
			}
		}
	};
}
