/*
 * Shows a pull-to-refresh list of news items for a team, league and match, fetching pages in the
 * background and opening a detail screen when an item is tapped. Arguments or saved state supply
 * the ids, and onActivityCreated wires up the adapter and listeners and makes the first request.
 * Every fetch goes through requestData, whose task hands its parser to initData. A refresh
 * restarts from the top and, when a league type is given, also starts an ad SDK request; scrolling
 * to the bottom loads the next page, using the last item's publish time as the cursor. LOADTYPE is
 * set only in setLoadMoreView; it records the footer state, and once it is LOADEND it blocks
 * further load-more.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.NewsListAdapter;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.NewsItem;
import cn.com.galvevio.sports_sony.parser.NewsParser;
import cn.com.galvevio.sports_sony.task.ProtocolTask;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.PullLoading;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;

import com.sydevo.sports.ad_sdk.AD_SDK;
import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.NewsAdParser;

import custom.android.util.Config;

import org.apache.http.client.methods.HttpUriRequest;

public class NewsListFragment extends BasicFragment {
	protected View mViews;
	protected ListView mListView;
	protected NewsListAdapter mAdapter;
	protected PullToRefreshView mPullToRefreshView;
	protected PullLoading mTopPull;

	protected View mLoadMoreView;
	protected ProgressBar mLoadingBar;
	protected TextView mLoadingMsg;
	protected ProtocolTask mProtocolTask;

	private Bundle mArgs;
	private String team_id;
	private String league_type;
	private String match_id;
	private String news_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state replaces the arguments because onSaveInstanceState writes the same keys; a
		// restore also sets isDataSetChanged so that notifyDataSetChanged will reload.
		mArgs = getArguments();
		if (null != savedInstanceState) {
			mArgs = savedInstanceState;
			isDataSetChanged = true;
		}
		if (null != mArgs) {
			// The array is positional: index 0 is the team id, 1 the league type and 2 the match
			// id. A shorter array leaves the later ids null, and extra entries are ignored.
			String[] ids = mArgs.getStringArray("key_id");
			for (int i = 0; null != ids && i < ids.length; i++) {
				switch (i) {
				case 0:
					team_id = ids[0];
					break;
				case 1:
					league_type = ids[1];
					break;
				case 2:
					match_id = ids[2];
					break;
				}
			}
			news_type = mArgs.getString("key_type");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("key_type", news_type);
		// Written under the argument keys so onCreate can read a restored bundle exactly like the
		// original arguments.
		outState.putStringArray("key_id", new String[] { team_id, league_type, match_id });
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViews = inflater.inflate(R.layout.fragment_news, null);
		mPullToRefreshView = (PullToRefreshView) mViews.findViewById(R.id.pull_to_refresh_View);
		mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
		mTopPull = (PullLoading) mViews.findViewById(R.id.pull_top_loading);
		mListView = (ListView) mViews.findViewById(R.id.pull_list);
		onCreateFooter(inflater);
		// The footer is attached before the adapter is set; setLoadMoreView later removes it and
		// adds it back as the load state changes.
		mListView.addFooterView(mLoadMoreView);
		return setContentView(mViews, mPullToRefreshView);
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
		mAdapter = new NewsListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The first load is a refresh, so it also starts the ad request when a league type is set.
		requestData(false);
	}

	@Override
	public void notifyDataSetChanged() {
		Config.e("notifyDataSetChanged:" + isDataSetChanged);
		// Acts only after a restore from saved state. It clears the flag first so repeated calls
		// don't reload again, then empties the list and refetches from the top.
		if (isDataSetChanged) {
			isDataSetChanged = false;
			setPageLoading();
			mListView.removeAllViewsInLayout();
			mAdapter.setList(null);
			requestData(false);
		}
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		// Updated on every scroll callback and read when scrolling stops, so load-more starts only
		// once the list comes to rest at the bottom.
		private boolean isScollToFoot = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			/** 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目 */
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScollToFoot) {
				requestData(true);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			/** 根据可见条目判断是否滚到底部 */
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isScollToFoot = true;
			} else {
				isScollToFoot = false;
			}
		}
	};

	private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onRefresh(int currentMode) {
			// With nothing in the list there is nothing to refresh, so the pull is closed without
			// a request.
			if (mListView.getCount() == 0) {
				mPullToRefreshView.onRefreshComplete();
			} else {
				requestData(false);
			}
		}
	};

	protected final int iPageCount = 20;
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Adapter positions are offset by the header rows, and the bounds check skips taps on
			// headers and on the loading footer; e.g. with one header, position 1 maps to item 0.
			int index = position - mListView.getHeaderViewsCount();
			if (index < 0 || index >= mAdapter.getCount()) {
				return;
			}
			NewsItem mItem = mAdapter.getItem(position - mListView.getHeaderViewsCount());
			// Every in-range tap marks the URL read and refreshes the adapter, even when the type
			// below matches no branch.
			SportsApp.addReaded(mItem.getUrl());
			mAdapter.notifyDataSetChanged();
			String type = mItem.getNews_type();
			Config.e(type + "");
			Intent intent = null;
			// Types 1, 3 and 4 open the text screen with modes 2, 1 and 4, and only type 1 passes
			// the video id. Type 2 opens the album screen with the comment count. Any other type
			// except ad_news builds no intent, so nothing is started.
			if ("1".equals(type)) {
				intent = SportsUtil.getNewsTextIntent(getActivity(), 2, mItem.getUrl(), mItem.getIpad_vid());
				intent.putExtra("key_title", getActivity().getString(R.string.news_video_title));
			} else if ("2".equals(type)) {
				intent = SportsUtil.getAblumActivityIntent(getActivity(), mItem.getUrl(), mItem.getComment_count());
			} else if ("3".equals(type)) {
				intent = SportsUtil.getNewsTextIntent(getActivity(), 1, mItem.getUrl(), "");
				intent.putExtra("key_title", getActivity().getString(R.string.news_text_title));
			} else if ("4".equals(type)) {
				intent = SportsUtil.getNewsTextIntent(getActivity(), 4, mItem.getUrl(), "");
				intent.putExtra("key_title", getActivity().getString(R.string.news_text_title));
			} else if ("ad_news".equals(mItem.getNews_type())) {
				intent = SportsUtil.getSecondActivityIntent(getActivity(), Constant.FRAGMENT_VIDEO_HIGH_LIGHT);
				intent.putExtra("key_title", "视频集锦");
				Bundle bundle = SportsUtil.getVideoHighlight(mItem.getUrl());
				intent.putExtras(bundle);
				// 如果有AD广告点击，则需要发送点击Monitor
				if (mNewsAdParser != null) {
					mNewsAdParser.sendDetectToSax(mNewsAdParser.getMonitor());
				}
			}
			if (null != intent) {
				startActivity(intent);
			}
		}
	};

	protected void requestData(final boolean isLoadMore) {
		// Once the list has ended, scroll-triggered load-more is ignored, while a refresh still
		// proceeds.
		if (LOADEND == LOADTYPE && isLoadMore) {
			return;
		}
		// 下拉刷新先取消正在执行(LOADING )的任务
		if (null != mProtocolTask && AsyncTask.Status.RUNNING == mProtocolTask.getStatus()) {
			mProtocolTask.cancel(true);
		}
		// 加载更多时获取最后一条的时间戳
		NewsItem lastItem = null;
		String pub_time = null;
		// lastItem stays null on an empty adapter. Only a load-more reads its publish time and
		// sends it as the cursor for the next page; a refresh passes null.
		if (mAdapter.getCount() > 0) {
			lastItem = mAdapter.getItem(mAdapter.getCount() - 1);
		}
		if (isLoadMore) {
			pub_time = lastItem.getPub_time();
		} else {
			initNewsListSdk();
		}
		HttpUriRequest request = SinaUrl.getNews(team_id, league_type, match_id, news_type, pub_time);
		// The loading footer appears only once at least a full page of 20 items is shown; setting
		// LOADING here also lifts an earlier LOADEND.
		if (mAdapter.getCount() >= iPageCount) {
			setLoadMoreView(LOADING);
		}
		NewsParser parser = new NewsParser();
		parser.setHttpUriRequest(request);
		mProtocolTask = new ProtocolTask();
		mProtocolTask.setOnProtocolTaskListener(new OnProtocolTaskListener() {
			@Override
			public void onPostExecute(BasicParser parser) {
				initData(isLoadMore, (NewsParser) parser);
			}
		});
		mProtocolTask.execute(parser);
	}

	protected void initData(boolean isLoadMore, NewsParser parser) {
		// The task can finish after the fragment is detached, and its views are then left
		// untouched.
		if (isDetached()) {
			return;
		}
		// Code 0 is success. BasicParser.Empty and every other code end loading, and only the
		// other codes show the network popup, and only while the activity has window focus.
		if (0 == parser.getCode()) {
			if (View.VISIBLE != mPullToRefreshView.getVisibility()) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
			}
			if (isLoadMore) {
				mAdapter.addList(parser.getList());
				// An empty page on load-more keeps the footer but shows the no-more-news text;
				// LOADNOMORE does not stop later requests.
				if (parser.getList().isEmpty()) {
					setLoadMoreView(LOADNOMORE);
				}
			} else {
				// The ad parser is merged only for league lists, and it may still be null if the
				// ad callback has not run yet.
				if (!TextUtils.isEmpty(league_type)) {
					parser.addListAd(mNewsAdParser);
				}
				mAdapter.setList(parser.getList());
				mTopPull.setLastRefreshDate(System.currentTimeMillis());
				// A first page shorter than 20 items, e.g. 12, means nothing more can follow, so
				// the footer is removed and load-more is disabled.
				if (parser.getList().size() < iPageCount) {
					setLoadMoreView(LOADEND);
				}
			}
		} else if (BasicParser.Empty == parser.getCode()) {
			setLoadMoreView(LOADEND);
		} else {
			if (null != getActivity() && getActivity().hasWindowFocus()) {
				AnimationUtil.startPop(getActivity(), AnimationUtil.SendPop.send_fail, "请检查网络连接");
			}
			setLoadMoreView(LOADEND);
		}
		// Runs for every outcome; setPageLoaded gets the result code together with the empty-state
		// icon and text.
		mPullToRefreshView.onRefreshComplete();
		setPageLoaded(parser.getCode(), R.drawable.ic_alert, "暂时木有相关新闻啦！");
	}

	/**
	 * Set asynchronously by the ad SDK callback and read by initData and the ad click branch; it
	 * holds the latest ad response.
	 */
	NewsAdParser mNewsAdParser;
	private AdSdkListenter mNewsListAdListener = new AdSdkListenter() {
		@Override
		public void onPostExecute(ADParser parser) {
			initNewsListAdData((NewsAdParser) parser);
		};
	};

	private void initNewsListSdk() {
		// 有联赛类型时才请求新闻列表广告
		if (!TextUtils.isEmpty(league_type)) {
			// A new SDK instance is made on each refresh, and its result arrives through
			// mNewsListAdListener.
			AD_SDK mNewsListSdk = new AD_SDK(getActivity(), mNewsListAdListener, SportsApp.getIMEI());
			mNewsListSdk.setNewsListParms(league_type);
		}
	}

	private void initNewsListAdData(NewsAdParser newsAdParser) {
		this.mNewsAdParser = newsAdParser;
	}

	/**
	 * Footer states stored in LOADTYPE; setLoadMoreView handles LOADFAILED the same way as
	 * LOADEND.
	 */
	protected final int LOADING = 1;
	protected final int LOADEND = 2;
	protected final int LOADFAILED = 3;
	protected final int LOADNOMORE = 4;
	protected int LOADTYPE = LOADING;

	/**
	 * The state is recorded before the views change, so requestData sees LOADEND even if the
	 * footer was already gone.
	 */
	protected void setLoadMoreView(int type) {
		LOADTYPE = type;
		switch (type) {
		case LOADING:
			// An earlier LOADEND may have removed the footer, so it is added back only when the
			// list has none.
			if (0 == mListView.getFooterViewsCount()) {
				mListView.addFooterView(mLoadMoreView);
			}
			mLoadingBar.setVisibility(View.VISIBLE);
			mLoadingMsg.setText(R.string.loading);
			break;
		case LOADFAILED:
		case LOADEND:
			if (0 < mListView.getFooterViewsCount()) {
				mLoadingBar.setVisibility(View.INVISIBLE);
				mListView.removeFooterView(mLoadMoreView);
			}
			break;
		case LOADNOMORE:
			mLoadingBar.setVisibility(View.INVISIBLE);
			mLoadingMsg.setText(R.string.tips_no_news);
			break;
		}
	}

}
