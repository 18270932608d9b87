/*
 * Shows a hot-news list with pull-to-refresh, a paged load-more footer and an auto-rotating
 * focus-image carousel as the list header. requestData runs a NewsHotParser for one page on a
 * ProtocolTask, and initData then replaces or appends the adapter's list and sets the footer state
 * through setLoadMoreView. For a first-page response, initData also starts the focus-ad SDK. That
 * SDK's callback merges the ad into the same parser's focus list and calls initFocusData to fill
 * the carousel. The news-list ad requested on each refresh is kept in mNewsAdParser and handed to
 * the next first page's addListAd, possibly still null. Taps on list rows or carousel pages both
 * go through handleClick, and a Handler message every five seconds advances the carousel unless
 * the user is dragging it.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.NewsHotFocusAdapter;
import cn.com.galvevio.sports_sony.adapter.NewsHotListAdapter;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.NewsHotItem;
import cn.com.galvevio.sports_sony.parser.NewsHotParser;
import cn.com.galvevio.sports_sony.task.ProtocolTask;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.PullLoading;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView.OnRefreshListener;
import cn.com.galvevio.sports_sony.widget.SlidingMenu;

import com.sydevo.sports.ad_sdk.AD_SDK;
import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.FocusADParser;
import com.sydevo.sports.ad_sdk.util.NewsAdParser;

import org.apache.http.client.methods.HttpUriRequest;

public class NewsHotFragment extends BasicFragment {
	protected View mViews;
	protected ProtocolTask mProtocolTask;
	protected ListView mListView;
	protected PullToRefreshView mPullToRefreshView;
	protected PullLoading mTopPull;

	protected NewsHotListAdapter mAdapter;
	protected NewsHotFocusAdapter mFocusAdapter;
	protected View mHeaderView;
	/** 加载更多view */
	protected View mLoadMoreView;
	/** 加载更多显示 */
	protected ProgressBar mLoadingBar;
	protected TextView mLoadingMsg;

	/**
	 * Page size threshold: a first page shorter than this ends paging, and the loading footer is
	 * shown only once the adapter already holds at least this many items.
	 */
	protected final int iPageCount = 20;
	/**
	 * 1-based page number, reset to 1 on refresh and incremented on each successful load-more.
	 */
	private int iPage = 1;

	private ViewPager mViewPager;
	private LinearLayout mFocusIndexView;
	private TextView mNewsTitle;
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViews = inflater.inflate(R.layout.fragment_news, null);

		mPullToRefreshView = (PullToRefreshView) mViews
				.findViewById(R.id.pull_to_refresh_View);
		mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);

		mTopPull = (PullLoading) mViews.findViewById(R.id.pull_top_loading);

		mListView = (ListView) mViews.findViewById(R.id.pull_list);

		// Header and footer are attached here, before onActivityCreated calls setAdapter, because
		// older ListView versions reject addHeaderView after an adapter is set.
		onCreateHeader(inflater);
		onCreateFooter(inflater);

		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mLoadMoreView);
		return mViews;
	}

	private void onCreateHeader(LayoutInflater inflater) {
		// headview
		mHeaderView = inflater.inflate(
				R.layout.layout_newshot_focus, null);

		mViewPager = (ViewPager) mHeaderView.findViewById(R.id.viewpager);

		// Gives the carousel a 2:1 shape from the screen width, e.g. 1080 px wide makes it 540 px
		// tall.
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		int height = width / 2;
		mViewPager.getLayoutParams().height = height;

		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		mNewsTitle = (TextView) mHeaderView.findViewById(R.id.title);
		mFocusIndexView = (LinearLayout) mHeaderView
				.findViewById(R.id.points);
	}

	private void onCreateFooter(LayoutInflater inflater) {
		// footview
		mLoadMoreView = inflater.inflate(R.layout.item_loading, null);
		mLoadingBar = (ProgressBar) mLoadMoreView
				.findViewById(R.id.progressbar);
		mLoadingMsg = (TextView) mLoadMoreView.findViewById(R.id.message);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTopPull.getIcon().setImageResource(R.drawable.ic_pull_down_arrow);
		mTopPull.setLabels(getResources().getStringArray(
				R.array.pull_to_refresh_labels));

		mAdapter = new NewsHotListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);

		// Only a MainActivity host supplies a sliding menu; onHiddenChanged later removes and
		// re-adds the header to its ignored views as the fragment is hidden or shown.
		if (getActivity() instanceof MainActivity) {
			mSlidingMenu = ((MainActivity) getActivity()).getmSlidingMenu();
			mSlidingMenu.addIgnoredView(mHeaderView);
		}

		// First load of page 1, which also starts both ad requests.
		requestData(false);
	}

	@Override
	public void notifyDataSetChanged() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The carousel message reposts itself on every tick, so it must be removed here or the
		// loop would keep running against this fragment's views after destruction.
		if(mHandler.hasMessages(MSG_FOCUSCHANGE)) {
			mHandler.removeMessages(MSG_FOCUSCHANGE);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (mSlidingMenu != null) {
			if (hidden) {
				mSlidingMenu.removeIgnoredView(mHeaderView);
			} else {
				mSlidingMenu.addIgnoredView(mHeaderView);
			}
		}
	}

	/**
	 * Chooses an Intent from the item's content_type string; unknown types leave intent null and
	 * nothing starts. Calls while the fragment is not visible, or with a null item, are ignored.
	 * Both ad types also report their monitor data through the stored ad parser when one exists.
	 */
	private void handleClick(NewsHotItem item) {
		Intent intent = null;
		if (isVisible() && item != null) {
			String type = item.getContent_type();

			if ("text".equals(type)) { // 文字图片
				intent = SportsUtil.getNewsTextIntent(getActivity(),
						1, item.getUrl(), "");
				intent.putExtra("key_title", "新闻");

			} else if ("video".equals(type)) { // 视频
				intent = SportsUtil.getNewsTextIntent(getActivity(),
						2, item.getUrl(), item.getIpad_vid(), item);
				intent.putExtra("key_title", "视频");

			} else if ("slide".equals(type)) { // 相册
				intent = SportsUtil.getAblumActivityIntent(getActivity(),
						item.getUrl(), item.getShow_count() + "");

			} else if ("101".equals(type)) { // 视频集锦
				intent = SportsUtil.getSecondActivityIntent(getActivity(),
						Constant.FRAGMENT_VIDEO_HIGH_LIGHT);
				intent.putExtra("key_title", "视频集锦");
				Bundle bundle = SportsUtil.getVideoHighlight(item.getUrl());
				intent.putExtras(bundle);
				
			} else if ("102".equals(type)) { // 直播
				// Live items pass the item's toString() rather than a URL.
				intent = SportsUtil.getNewsTextIntent(getActivity(),
						3, item.toString(), "");
				intent.putExtra("key_title", "直播");
				
			} else if ("103".equals(type)) { // 专题
				intent = SportsUtil.getSubjectIntent(getActivity(), "专题",
						item.getUrl());
				
			} else if ("106".equals(type) || 
					"107".equals(type)) { // 外链wap
				intent = SportsUtil.getNewsToWebIntent(getActivity(), "",
						item.getUrl());
				
			} else if ("108".equals(type)) {	//视频集锦
				intent = SportsUtil.getSecondActivityIntent(getActivity(),
						Constant.FRAGMENT_NEWS_SUBJECT);
				intent.putExtra("key_title", "专题");
				Bundle bundle = SportsUtil.getVideoHighlight(item.getTitle(), item.getTitle_en());
				intent.putExtras(bundle);
				
			} else if ("ad_focus".equals(type)) { //焦点图广告
				intent = SportsUtil.getBasicWebIntent(getActivity(), "", item.getUrl());
				if(mFocusADParser != null) {
					mFocusADParser.sendDetectToSax(mFocusADParser.getFocusMonitor());
				}
			} else if ("ad_news".equals(type)) { //广告
				intent = SportsUtil.getSecondActivityIntent(getActivity(),
						Constant.FRAGMENT_VIDEO_HIGH_LIGHT);
				intent.putExtra("key_title", "视频集锦");
				Bundle bundle = SportsUtil.getVideoHighlight(item.getUrl());
				intent.putExtras(bundle);
				
				if(mNewsAdParser != null) {
					mNewsAdParser.sendDetectToSax(mNewsAdParser.getMonitor());
				}
			}
			if (intent != null) {
				getActivity().startActivity(intent);
			}
		}
	}
	
	/**
	 * Load-more is refused once LOADTYPE is LOADEND, and a still-running task is cancelled so only
	 * the latest request reaches initData. iPage advances only in initData after a successful
	 * load-more, so a failed load-more retries the same page. For example, after two successful
	 * load-mores iPage is 3 and the next request asks for page 4.
	 */
	protected void requestData(final boolean isLoadMore) {
		if (LOADEND == LOADTYPE && isLoadMore) {
			return;
		}

		if (null != mProtocolTask
				&& AsyncTask.Status.RUNNING == mProtocolTask.getStatus()) {
			mProtocolTask.cancel(true);
		}

		int page = 1;
		if (isLoadMore) {
			page = iPage + 1;
		} else {
			iPage = 1;
			initNewsListSdk();
		}

		HttpUriRequest httpRequest = SinaUrl.getNewsHot(page);
		// 加载更多显示
		if (mAdapter.getCount() >= iPageCount) {
			setLoadMoreView(LOADING);
		}
		NewsHotParser parser = new NewsHotParser();
		parser.setHttpUriRequest(httpRequest);
		mProtocolTask = new ProtocolTask();
		mProtocolTask
				.setOnProtocolTaskListener(new OnProtocolTaskListener() {
					@Override
					public void onPostExecute(BasicParser parser) {
						// isLoadMore is captured per request so each response is handled as either
						// a refresh or an append.
						initData(isLoadMore, (NewsHotParser)parser);
					}
				});
		mProtocolTask.execute(parser);
	}

	/**
	 * Returns early if the host activity is gone. Every refresh response starts the focus-ad SDK,
	 * even one that failed, before its code is checked. Code 0 fills the list, BasicParser.Empty
	 * marks the end, and any other code shows a network popup and marks the load as failed. Each
	 * remaining path ends the refresh animation and passes the code to handlePageLoading.
	 */
	protected void initData(final boolean isLoadMore, NewsHotParser parser) {
		if (null == getActivity() || getActivity().isFinishing()) {
			return;
		}
		if (!isLoadMore) {
			initFousAdSdk(parser);
		}

		if (parser.getCode() == 0) {
			if (PullToRefreshView.VISIBLE != mPullToRefreshView
					.getVisibility()) {
				mPullToRefreshView.setVisibility(PullToRefreshView.VISIBLE);
			}
			// 翻页数据
			if (isLoadMore) {
				mAdapter.addList(parser.getNewsList());
				iPage++;

				// iPage is still incremented for an empty page, and the footer switches to its
				// no-more-news message.
				if (parser.getNewsList().isEmpty()) {
					setLoadMoreView(LOADNOMORE);
				}
			} else {  //第一页
				// Inserts the stored news-list ad into this first page before it replaces the
				// adapter's list.
				parser.addListAd(mNewsAdParser);
				mAdapter.setList(parser.getNewsList());
				mListView.setSelection(0);
				mTopPull.setLastRefreshDate(System.currentTimeMillis());

				// A short first page, e.g. 15 of 20 items, removes the footer and blocks
				// load-more.
				if (parser.getNewsList().size() < iPageCount) {
					setLoadMoreView(LOADEND);
				}
			}
		} else if (BasicParser.Empty == parser.getCode()) {
			// 末页
			setLoadMoreView(LOADEND);
		} else {
			// 提示异常
			if (null != getActivity() && getActivity().hasWindowFocus()) {
				AnimationUtil.startPop(getActivity(),
						AnimationUtil.SendPop.send_fail, "请检查网络连接");
			}
			setLoadMoreView(LOADFAILED);
		}
		mPullToRefreshView.onRefreshComplete();

		SportsUtil.handlePageLoading(mViews, parser.getCode(),
				R.drawable.ic_alert, "暂时木有相关新闻啦！");
	}
	
	/**
	 * The adapter is created once and reused across refreshes. The indicator dots are rebuilt on
	 * every call, one per focus item, and the dot at the pager's current index is highlighted. The
	 * rotation loop is started only if no tick is pending, so repeated refreshes do not stack
	 * messages.
	 */
	protected void initFocusData(NewsHotParser parser) {
		
		if(mFocusAdapter == null) {
			mFocusAdapter = new NewsHotFocusAdapter(getActivity(), mOnClickListener);
			mViewPager.setAdapter(mFocusAdapter);
		}
		
		final int len = parser.getFocusList().size();
		mFocusIndexView.removeAllViews();
		
		int lastFocusIndex = mViewPager.getCurrentItem();

		for (int i = 0; i < len; i++) {
			ImageView iv = new ImageView(getActivity());
			if (lastFocusIndex == i) {
				iv.setImageResource(R.drawable.btn_pic_focus);
			} else {
				iv.setImageResource(R.drawable.btn_pic_unfocus);
			}
			iv.setPadding(4, 2, 2, 2);
			mFocusIndexView.addView(iv);
		}
		
		mFocusAdapter.setData(parser.getFocusList());
		updateFocusChanged(lastFocusIndex);
		if (!mHandler.hasMessages(MSG_FOCUSCHANGE)) {
			mHandler.sendEmptyMessageDelayed(MSG_FOCUSCHANGE, CYCLE_FOCUSCHANGE);
		}
	}

	private void updateFocusChanged(int position) {
		// Positions outside the adapter's current data are ignored, which leaves the title and
		// dots unchanged.
		if(position < mFocusAdapter.getCount()) {
			mNewsTitle.setText(mFocusAdapter.getPageTitle(position));
			final int len = mFocusIndexView.getChildCount();
			for (int i = 0; i < len; i++) {
				ImageView iv = (ImageView) mFocusIndexView.getChildAt(i);
				if (position == i) {
					iv.setImageResource(R.drawable.btn_pic_focus);
				} else {
					iv.setImageResource(R.drawable.btn_pic_unfocus);
				}
			}
		}
	}

	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		// Set by onScroll when the last list item, which is the footer while attached, is visible;
		// a load-more fires only when scrolling stops in that state.
		private boolean isScollToFoot;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& isScollToFoot) {
				requestData(true);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if ((firstVisibleItem + visibleItemCount) == (totalItemCount)) {
				isScollToFoot = true;
			} else {
				isScollToFoot = false;
			}
		}
	};

	// 下拉刷新
	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh(int currentMode) {
			// When the list reports zero items, the pull just ends without a request.
			if (0 == mListView.getCount()) {
				mPullToRefreshView.onRefreshComplete();
			} else {
				requestData(false);
			}
		}
	};

	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A carousel tap opens the item of the currently shown page, not the view that was
			// clicked.
			int position = mViewPager.getCurrentItem();
			if(position < mFocusAdapter.getCount()) {
				NewsHotItem item = mFocusAdapter.getItem(position);
				handleClick(item);
			}
		}
	};
	
	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// ListView positions count header views, so with one header a tap at position 3 is
			// adapter index 2. Taps on the header or footer fall outside the range and are
			// dropped.
			position -= ((ListView) parent).getHeaderViewsCount();
			if (position < 0 || position >= mAdapter.getCount()) {
				return;
			}

			NewsHotItem item = mAdapter.getItem(position);
			handleClick(item);
			
			// Records the URL as read and redraws the rows to show that state.
			SportsApp.addReaded(item.getUrl());
			mAdapter.notifyDataSetChanged();
		}
	};

	protected void setLoadMoreView(int type) {
		// LOADTYPE holds the last footer state. Only LOADEND stops requestData's load-more, so
		// after LOADFAILED scrolling to the end tries again.
		LOADTYPE = type;
		switch (type) {
		case LOADING:
			// A footer removed by LOADEND or LOADFAILED is re-attached when loading starts again.
			if (0 == mListView.getFooterViewsCount()) {
				mListView.addFooterView(mLoadMoreView);
			}
			mLoadingBar.setVisibility(View.VISIBLE);
			mLoadingMsg.setText(R.string.loading);
			break;

		case LOADEND:
		case LOADFAILED:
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

	private final int MSG_FOCUSCHANGE = 1;
	private final int CYCLE_FOCUSCHANGE = 5000; // 5s切换
	/**
	 * Each tick moves the carousel one page forward and wraps past the end. With 4 items, index 3
	 * becomes 4, which equals the count, so it is reset to 0. A tick is skipped while isBusy but
	 * is always rescheduled five seconds later.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_FOCUSCHANGE:
				if(!isBusy) {
					// 滚动焦点图
					int index = mViewPager.getCurrentItem() + 1;
					if (mViewPager != null && index == mFocusAdapter.getCount()) {
						index = 0;
					}
					mViewPager.setCurrentItem(index, true);
				}
				
				sendEmptyMessageDelayed(MSG_FOCUSCHANGE, CYCLE_FOCUSCHANGE);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Set by the page listener while the pager is dragging or settling, so auto-rotation does not
	 * fight the user.
	 */
	boolean isBusy = false;

	OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			updateFocusChanged(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Any state other than idle counts as busy.
			switch (arg0) {
			case ViewPager.SCROLL_STATE_IDLE:
				isBusy = false;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING: // viewpager被拖出
			case ViewPager.SCROLL_STATE_SETTLING: // viewpager拖出后，放手会自动恢复到准确位置
			default:
				isBusy = true;
				break;
			}
		}
	};
	
	/**
	 * Footer states that setLoadMoreView stores in LOADTYPE.
	 */
	protected final int LOADING = 1;
	protected final int LOADEND = 2;
	protected final int LOADFAILED = 3;
	protected final int LOADNOMORE = 4;
	protected int LOADTYPE = LOADING;
	
	/**
	 * The last first-page parser, kept so the focus-ad callback can merge its ad into that
	 * parser's focus list.
	 */
	NewsHotParser mAdParser;
	FocusADParser mFocusADParser;
	NewsAdParser mNewsAdParser;
	
	private AdSdkListenter mAdSdkListenter = new AdSdkListenter() {
		
		@Override
		public void onPostExecute(ADParser parser) {
			// Kept so handleClick can report the focus ad's monitor data when an ad page is
			// tapped.
			mFocusADParser = (FocusADParser)parser;
			initFocusData(mAdParser.addFocusAD((FocusADParser)parser));
		}
	};
	
	private void initFousAdSdk(NewsHotParser parser) {
		// The parser must be stored before the SDK call, because the result arrives later in
		// mAdSdkListenter, which reads mAdParser.
		mAdParser = parser;
		AD_SDK sdk = new AD_SDK(getActivity(), mAdSdkListenter, SportsApp.getIMEI());
		sdk.setFocusImageParms();
	}
	
	//新闻列表广告
	private void initNewsListSdk() {
		// Requested on every refresh; the result only replaces mNewsAdParser through
		// mNewsListAdListener.
		AD_SDK sdk = new AD_SDK(getActivity(), mNewsListAdListener, SportsApp.getIMEI());
		sdk.setNewsListParms("sports");
	}
	
	private AdSdkListenter mNewsListAdListener = new AdSdkListenter() {
		
		@Override
		public void onPostExecute(ADParser parser) {
			initNewsListAdData((NewsAdParser)parser);
		}
	};
	
	private void initNewsListAdData(NewsAdParser parser) {
		// Only stored here; it reaches the list through addListAd on the next first-page response.
		mNewsAdParser = parser;
	}
}
