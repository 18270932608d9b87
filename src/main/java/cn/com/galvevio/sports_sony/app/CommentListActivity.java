/*
 * Shows the comment thread for an item described by the launching Intent: onCreate builds the
 * views and the embedded publishing fragment, passes the Intent extras to that fragment, then
 * requests the first page. Each request runs a ProtocolRunnable on a new Thread, and its parser
 * callback posts messages to MyHandler, which appends the items and updates the footer, the
 * refresh header and the title count. The field page is shared by the request, the callback and
 * the handler. It is set to the requested page before sending, results are accepted only when
 * tagged with that same page, and it is advanced after a non-empty page arrives. Tapping a row
 * opens a popup, placed from the last touch position, that either replies through the fragment or
 * copies the comment text.
 */
package cn.com.galvevio.sports_sony.app;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.CommentListAdapter;
import cn.com.galvevio.sports_sony.client.MainHotItem;
import cn.com.galvevio.sports_sony.comment.Comment;
import cn.com.galvevio.sports_sony.comment.CommentItem;
import cn.com.galvevio.sports_sony.fragment.CommentPubFragment;
import cn.com.galvevio.sports_sony.inter.SlideExitListener;
import cn.com.galvevio.sports_sony.parser.CommentParser;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.sports_sony.widget.LoadMoreListView;
import cn.com.galvevio.sports_sony.widget.PullDownView;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Screen listing a news or match comment thread, 20 comments per page, with pull-to-refresh,
 * load-more, and a reply/copy popup on tapped items. Requests run on a worker thread; their
 * results reach the parser on the UI thread and the list through mHandler.
 */
public class CommentListActivity extends FragmentActivity implements
		PullDownView.UpdateHandle {

	private String news_title = null;
	private String news_url = null;
	private int comment_type = 0;
	private long comment_num = 0;
	private String channel = null;
	private String newsid = null;
	/**
	 * Zero-based page index. requestData sets it before sending and updateListView increments it
	 * after a non-empty page, so it then names the next page to fetch.
	 */
	private int page = 0;
	private Comment comment = null;
	/**
	 * Backing list shared with commentAdapter; updateListView is the only method that changes it.
	 */
	private List<CommentItem> commentList = new ArrayList<CommentItem>();
	private CommentListAdapter commentAdapter = null;
	private PullDownView pullDownView = null;
	private LoadMoreListView listView = null;
	private View view_Footer = null;
	private TextView tv_title = null;
	private TextView tv_Footer_NextPage = null;
	private TextView tv_Footer_Notice = null;
	private View view_Footer_progressBar = null;
	private MyHandler mHandler = null;
	/**
	 * Thread of the latest request; requestData interrupts it if it is still alive before starting
	 * a new one.
	 */
	private Thread getCommentThread = null;
	private LinearLayout mLayout = null;
	RelativeLayout rel_no_data = null;
	private ImageView mLeftView = null;
	boolean isFromAlbum;
	private MainHotItem matchdata;
	private CommentParser mCommentParser;
	private CommentPubFragment mCommentPubView = null;
	private final CommentListActivity activity = this;
	/**
	 * Row last tapped; read by the popup's reply and copy actions.
	 */
	private CommentItem currentItem = null;
	private GestureDetector leftRightGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must follow initView, because initDate calls setData or setMatchData on the fragment
		// that initView creates.
		initDate();
		loadComments(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// mCommentPubView is never null here, since initView always creates it during onCreate.
		mCommentPubView.CommentWidgetStop();
		super.onPause();
	}

	private void initView() {
		setContentView(R.layout.comment);
		mHandler = new MyHandler();
		// mInflater must be set here, before addFooter uses it.
		mInflater = LayoutInflater.from(this);
		mView = mInflater.inflate(R.layout.comment, null);
		tv_title = (TextView) findViewById(R.id.tv_comment_num);
		mLeftView = (ImageView) findViewById(R.id.iv_comment_title_left);
		rel_no_data = (RelativeLayout) findViewById(R.id.rel_no_comment);
		// The fragment is created with the "CommentList" flag set to true and placed into the
		// publishing container.
		if (mCommentPubView == null) {
			Bundle args = new Bundle();
			args.putBoolean("CommentList", true);
			mCommentPubView = (CommentPubFragment) CommentPubFragment
					.instantiate(this, CommentPubFragment.class.getName(), args);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.LinearLayout_commentlist_pub, mCommentPubView)
					.commit();
		}
		mLayout = (LinearLayout) findViewById(R.id.Layout_CommentList);
		pullDownView = (PullDownView) findViewById(R.id.PullDownView_Comment);
		listView = (LoadMoreListView) findViewById(R.id.comment_listview);
		// The footer is added before setCommentListAdapter runs; older platform versions of
		// ListView only accept footers added before the adapter is set.
		addFooter();
		pullDownView.setUpdateHandle(this);
		// a horizontal swipe closes this screen
		leftRightGesture = new GestureDetector(getApplicationContext(),
				mSlideExitListener);
		setCommentListAdapter();
		setViewListener();
	}

	SlideExitListener mSlideExitListener = new SlideExitListener() {

		@Override
		public void onExit() {
			finish();
		}
	};

	/**
	 * Without extras, channel and newsid stay null and the fragment gets no data. comment_type 1
	 * or 3 passes news data to the fragment, 2 passes match data, and any other value passes
	 * nothing.
	 */
	private void initDate() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			news_url = intent.getExtras().getString("newsurl");
			channel = intent.getExtras().getString("channel");
			newsid = intent.getExtras().getString("newsid");
			comment_type = intent.getExtras().getInt("comenttype");
			news_title = intent.getExtras().getString("newstitle");
			String count = intent.getExtras().getString("totalcount");
			isFromAlbum = intent.getBooleanExtra("isFromAlbum", false);
			matchdata = (MainHotItem) intent.getSerializableExtra("Match");
			if (comment_type == 1
					|| comment_type == 3) {
				mCommentPubView.setData(comment_type, news_title, news_url,
						count, channel, newsid);
			} else if (comment_type == 2) {
				mCommentPubView
						.setMatchData(comment_type, count, matchdata);
			}
		}
	}

	public int getCommentListType() {
		return comment_type;
	}

	private void setCommentListAdapter() {
		commentAdapter = new CommentListAdapter(this, commentList);
		listView.setAdapter(commentAdapter);
	}

	public void addFooter() {
		view_Footer = mInflater.inflate(R.layout.footer_view, null);
		tv_Footer_NextPage = (TextView) view_Footer
				.findViewById(R.id.FooterView_TextView_NextPage);
		tv_Footer_Notice = (TextView) view_Footer
				.findViewById(R.id.FooterView_TextView_Notice);
		view_Footer_progressBar = view_Footer
				.findViewById(R.id.FooterView_TextProgressBar);
		listView.addFooterView(view_Footer);
	}

	/**
	 * Sets the visibility of the progress bar, the next-page text and the notice text. The notice
	 * text is replaced even when it is hidden.
	 */
	private void changeFooterView(int visibility_ProgressBar,
			int visibility_NextPage, int visibility_Notice, int noticeResid) {
		if (view_Footer != null) {
			view_Footer_progressBar.setVisibility(visibility_ProgressBar);
			tv_Footer_NextPage.setVisibility(visibility_NextPage);
			tv_Footer_Notice.setVisibility(visibility_Notice);
			tv_Footer_Notice.setText(noticeResid);
		}
	}

	/**
	 * Picks the footer from the page just received. A full page (20 or more items) shows the
	 * next-page text, which loadMore checks. A shorter page shows the last-page notice, and an
	 * empty commentList shows no-data. Example: 35 items loaded and the last page had 15, so
	 * last_page is shown.
	 */
	private void changeFooterView(List<?> list) {
		if (commentList.size() > 0) {
			if (list != null && (list.size() >= 20)) {
				changeFooterView(View.GONE, View.VISIBLE, View.GONE,
						R.string.no_data);
			} else {
				changeFooterView(View.GONE, View.GONE, View.VISIBLE,
						R.string.last_page);
			}
		} else {
			changeFooterView(View.GONE, View.GONE, View.VISIBLE,
					R.string.no_data);
		}
	}

	public void setViewListener() {
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// prepareRefresh only queues WEB_REQUEST. loadComments then resets page to 0
				// synchronously, so the handler sees page 0 when it runs.
				prepareRefresh();
				loadComments(false);
			}

			@Override
			public void onLoad() {
			}

			@Override
			public void displayLoadState() {
			}

			@Override
			public void clearRefreshState() {
				pullDownView.endUpdate(null);
			}

			@Override
			public void clearLoadState() {
			}

			@Override
			public void clearAddState() {
			}
		});

		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

		AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == listView.getCount()) {
					listView.changeToState(3);
				}
				// Only rows backed by adapter items open the popup, so the footer row does not.
				if (position < commentAdapter.getCount()) {
					currentItem = commentAdapter.getItem(position);
					// getChildAt indexes visible children only. Example: position 12 with first
					// visible position 9 gives child 3.
					int index = position - listView.getFirstVisiblePosition();
					MakePopWindow(CommentListActivity.this,
							listView.getChildAt(index));
				}
			}
		};
		listView.setOnItemClickListener(onItemClick);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Records where the touch landed so MakePopWindow can place the popup at the touch
				// height. Returning false lets the list still handle the touch.
				location[0] = event.getX();
				location[1] = event.getY();
				return false;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Every scroll closes the popup, because it is shown at a fixed window position
				// that no longer matches the row.
				DimissPopWindow();
			}
		});
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_comment_title_left:
					finish();
					break;
				default:
					break;
				}
			}
		};
		mLeftView.setOnClickListener(onClickListener);
	}

	private void prepareRefresh() {
		Message msg = mHandler.obtainMessage(MyHandler.WEB_REQUEST);
		mHandler.sendMessage(msg);
	}

	private void refreshCompleted(String time) {
		Message msg = mHandler.obtainMessage(MyHandler.WEB_REFRESH_COMPLETE);
		msg.getData().putString("time", time);
		mHandler.sendMessage(msg);
	}

	/**
	 * Signals only for a positive page, so a first-page request never reports a load-more
	 * completion.
	 */
	private void loadMoreCompleted(int page) {
		if (page > 0) {
			Message msg = mHandler.obtainMessage(MyHandler.WEB_LOADMORE_COMPLETE);
			mHandler.sendMessage(msg);
		}
	}

	private void loadComments(boolean isNext) {
		if (isNext == false) {
			page = 0;
		}
		requestData(page);
	}
	/**
	 * Runs on the UI thread. msg.arg1 is the page the request was made for, and a mismatch with
	 * page means a stale result, which is dropped. Page 0 clears the list first. Example: page is
	 * 2 and the result has arg1 2 with 20 items, so they are appended, page becomes 3 and the
	 * footer offers the next page.
	 */
	private void updateListView(Message msg) {
		if (msg.arg1 == page) {
			if (page == 0) {
				commentList.clear();
			}
			if (msg.obj != null) {
				List<CommentItem> list = (List<CommentItem>) msg.obj;
				if (list != null) {
					if (!list.isEmpty()) {
						commentList.addAll(list);
						page++;
					} 
				}
				changeFooterView(list);
			} else {
				changeFooterView(null);
			}
			commentAdapter.notifyDataSetChanged();
		}
	}

	private void notifyLoadCommentsOver(List<CommentItem> list, int page) {
		Message msg = mHandler.obtainMessage(MyHandler.WEB_SUCCESS);
		msg.arg1 = page;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * Builds the request for mpage and runs it on a new thread. Results are tagged with mpage so
	 * updateListView can discard late replies.
	 */
	private void requestData(final int mpage) {
		page = mpage;
		if (getCommentThread != null && getCommentThread.isAlive()) {
			getCommentThread.interrupt();
		}
		// group is 1 when the Intent came from an album, otherwise 0.
		int group = 0;
		if (isFromAlbum) {
			group = 1;
		}
		
		
		// The server numbers pages from 1, so local page 0 is sent as 1.
		HttpUriRequest httpRequest = SinaUrl.getCommentsOfNews(channel,newsid,group,page+1);

		// Without a request, a first-page load still ends its refresh state, and the layout shows
		// the alert with code -1.
		if (httpRequest == null) {
			if (page == 0) {
				refreshCompleted(SinaUtils.getCurrentFullTime());
			}
			SportsUtil.handlePageLoading(mLayout, -1,
					R.drawable.ic_alert, "");
		} else {
			ProtocolRunnable connectRun = new ProtocolRunnable(httpRequest,
					new ProtocolParser() {
						@Override
						public void receive(String paramString) {
							if (paramString != null) {
								mCommentParser = new CommentParser(paramString);
								// Code 0 is success. Any other code clears comment, so no list is
								// delivered for this response.
								if (mCommentParser.getCode() == 0) {
									comment = mCommentParser.getComment();
									setCommentCount();
								} else {
									comment = null;
									Message msg = mHandler
											.obtainMessage(MyHandler.SLIDEEXIT_ACTIVITY);
									msg.obj = mCommentParser
											.getMsg();
									mHandler.sendMessage(msg);
								}

								if (comment != null) {
									List<CommentItem> list = comment
											.getCmntList();
									// Passes mpage rather than page. page may have changed by the
									// time this runs, and updateListView compares against it.
									notifyLoadCommentsOver(list, mpage);
								}

								// WEB_SUCCESS is queued before the completion message, so the
								// handler has already merged the items when it updates the header
								// or footer.
								if (page == 0) {
									refreshCompleted(SinaUtils
											.getCurrentFullTime());
								} else {
									loadMoreCompleted(page);
								}
								SportsUtil.handlePageLoading(
										mLayout,
										mCommentParser.getCode(),
										R.drawable.ic_alert,
										mCommentParser.getMsg());
							} else {
								// A null response shows the alert with code -1 and sends no list
								// or completion message.
								SportsUtil.handlePageLoading(mLayout,
										-1,
										R.drawable.ic_alert, "");
							}
						}
					});

			getCommentThread = new Thread(connectRun);
			getCommentThread.start();
		}

	}

	/**
	 * Stores the count to show and lets MyHandler update the title on the UI thread.
	 */
	private void setCommentCount() {
		if (comment!= null && comment.getCount() != null) {
			comment_num = comment.getCount()
					.getShow();
			Message msg = mHandler
					.obtainMessage(MyHandler.UPDATE_COMMENT_NUMBER);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The next-page text is visible only after a full page (see changeFooterView(List)). Otherwise
	 * this just ends the load-more state; any positive argument makes loadMoreCompleted post its
	 * message.
	 */
	private void loadMore() {
		if (tv_Footer_NextPage.getVisibility() == View.VISIBLE) {
			loadComments(true);
		} else {
			loadMoreCompleted(1);
		}
	}

	@Override
	public void onUpdate() {
		listView.changeToState(3);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getSupportFragmentManager().findFragmentById(R.id.content_frame);
		Rect frame = new Rect();
		float x = ev.getX();
		float y = ev.getY();
		// The gesture detector only sees touches inside mLayout's visible rectangle, and only when
		// that rectangle's top is nonzero. The event is still dispatched normally either way, so a
		// swipe can close the screen while the list also scrolls.
		mLayout.getGlobalVisibleRect(frame);
		if (frame.left < x && x < frame.right && frame.top < y && y < frame.bottom
				&& frame.top != 0) {
			leftRightGesture.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	
	@Override
	public void finish() {
		// Closes the popup before the window goes away.
		DimissPopWindow();
		super.finish();
		// Replaces the default transition: no enter animation, and this screen slides out to the
		// right.
		overridePendingTransition(0, R.anim.out_to_right);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the WeiboModel singleton.
		WeiboModel.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created in initView on the UI thread, so every message is handled there. This is where list,
	 * footer and title changes happen.
	 */
	private class MyHandler extends Handler {

		private static final int UPDATE_COMMENT_NUMBER = 0X04;
		private static final int WEB_LOADMORE_COMPLETE = 0X05;
		private static final int WEB_SUCCESS = 0X01;
		private static final int WEB_REFRESH_COMPLETE = 0X03;
		private static final int WEB_REQUEST = 0X02;
		private static final int SLIDEEXIT_ACTIVITY = 0X06;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEB_SUCCESS:
				updateListView(msg);
				break;
			case WEB_REQUEST:
				// A first-page request hides the footer items and sets the list state. A later
				// page shows the footer progress bar instead.
				if (page == 0) {
					changeFooterView(View.GONE, View.GONE, View.INVISIBLE,
							R.string.no_data);
					listView.changeToState(3);
				} else {
					changeFooterView(View.VISIBLE, View.GONE, View.GONE,
							R.string.no_data);
				}
				break;
			case WEB_REFRESH_COMPLETE:
				// Uses page <= 1 because WEB_SUCCESS is handled first and raises page from 0 to 1
				// after a non-empty first page.
				if (page <= 1) {
					changeFooterView(commentList);
					String time = msg.getData().getString("time");
					// A timestamp with at least one comment shows the update time and hides the
					// empty view. Otherwise the no-comment view is shown.
					if (time != null && commentList.size() > 0) {
						listView.changeToState(1);
						pullDownView.setUpdateDate(time);
						rel_no_data.setVisibility(View.GONE);
					} else {
						listView.changeToState(1);
						pullDownView.setUpdateDate(null);
						rel_no_data.setVisibility(View.VISIBLE);
					}
				}
				break;
			case UPDATE_COMMENT_NUMBER:
				if (comment != null && comment.getCount() != null) {
					// Title reads "已有 N 条评论", with the count N in red.
					tv_title.setText(Html.fromHtml(("已有" + "<font color=red>"
							+ comment_num + "</font>" + "条评论")));
				}
				break;
			case WEB_LOADMORE_COMPLETE:
				listView.onLoadMoreComplete();
				break;
			default:
				break;
			}
		}
	}
	private PopupWindow pop;
	private View mView;
	private LayoutInflater mInflater;
	private ImageView replyView;
	private ImageView copyView;
	private float[] location =  new float[2];
	/**
	 * Places the popup at the last touch height: the list's window Y plus the touch Y within the
	 * list. x is half the screen width minus the copy icon's width. Example: list at 150, touch at
	 * 300, screen 720 and icon 60 give x 300 and y 450. Any earlier popup is closed first, and
	 * nothing is shown when the row view is null.
	 */
	private void MakePopWindow(Context context, View position) {
		int[] listPos = new int[2];
		listView.getLocationInWindow(listPos);
		int y = (int) location[1] + listPos[1];
		DimissPopWindow();
		View view = mInflater.inflate(R.layout.coment_reply, null);
		setReplyView(view);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setFocusable(false);
		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.comment_copy_p);
		int w = 0;
		if(image!=null){
			w= image.getWidth();
		}
		int x = getWindowManager().getDefaultDisplay().getWidth()/2 - w;
		if(position!= null){
			pop.showAtLocation(position, Gravity.NO_GRAVITY, x, y);
		}
	}

	/**
	 * pop is cleared only when it was showing; a popup that is not showing keeps its reference.
	 */
	private void DimissPopWindow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	/**
	 * Reply and copy share one listener. Reply hands the tapped item's mid to the fragment so it
	 * can answer that comment.
	 */
	private void setReplyView(View view) {
		replyView = (ImageView) view.findViewById(R.id.iv_comment_reply);
		copyView = (ImageView) view.findViewById(R.id.iv_comment_copy);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_comment_reply:
					mCommentPubView.commentReply(currentItem.getMid());
					break;
				case R.id.iv_comment_copy:
					CommentCopy();
					break;
				default:
					break;
				}	
			}
		};
		replyView.setOnClickListener(listener);
		copyView.setOnClickListener(listener);
	}
	
	
	@SuppressLint("NewApi")
	private void CommentCopy() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		if (currentItem!= null) {
			String cotent = currentItem.getContent();
			ClipData clip = ClipData.newPlainText("", cotent);
			clipboard.setPrimaryClip(clip); 
			DimissPopWindow();
		}
	}
}
