/*
 * Reads and posts comments on CommentListActivity, opened either from an article's bar or from an
 * intent that names a channel and news id. openFromArticle signals ready through the article's
 * JavaScript bridge, waits for the page load call, clicks the view-comments button and builds the
 * comment screen from the intent that click started. The publish box and the reply pop-up are
 * separate windows, found through top as the last window added. After a post, pullToRefresh drags
 * the list down and waits for the expected count. Comments posted in a test stay on the server, so
 * later counts in that test go up by one per post.
 */
package cn.com.galvevio.sports_sony.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.until;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.CommentListActivity;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.client.ClientManager;
import cn.com.galvevio.sports_sony.fragment.NewsContentFragment;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboLogin;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import stubs.server.StubServer;

/**
 * Reading and posting comments from an article's bottom bar, against the stand-in comment server
 * (stubs.server.CommentsModule, stubs/data/comments).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The comment screen the article's "view comments" button opens. */
	private static CommentListActivity openFromArticle(String url) throws Exception {
		// Opens the article as a NewsTextActivity from its address.
		Intent intent = SportsUtil.getNewsTextIntent(RuntimeEnvironment.getApplication(), 1, url, "");
		Activity article = Robolectric.buildActivity(NewsTextActivity.class, intent).setup().get();
		WebView page = (WebView) article.findViewById(R.id.wv_news_text_content);
		((NewsContentFragment) shadowOf(page).getJavascriptInterface("sendApp")).getAction("ready:##sendToApp##");
		// getLastLoadedUrl may be null before any load, and String.valueOf turns that into "null",
		// so the poll never throws; it waits for the fragment's javascript:load( call.
		until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:load("));
		article.findViewById(R.id.tv_view_comment).performClick();
		Intent opened = shadowOf(article).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), opened.getComponent().getClassName());
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, opened).setup().get();
		// The count title gets this prefix only once the count has arrived.
		until(() -> title(list).startsWith("已有"));
		return list;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_comment_num)).getText().toString();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.comment_listview);
	}

	/**
	 * Builds the row from the adapter without a recycled view, so rows that are off screen can be
	 * read too.
	 */
	private static String row(Activity a, int i, int id) {
		ListView list = list(a);
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its top, pulls it down past the threshold, and waits for the reload. */
	private static void pullToRefresh(Activity a, String expectedTitle) throws Exception {
		// The pull starts only with the list at its top, and idling applies the selection first.
		list(a).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = a.findViewById(R.id.PullDownView_Comment);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves to 60 and to 600, then up: a 590 px drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
		until(() -> title(a).equals(expectedTitle));
		assertEquals(expectedTitle, title(a));
	}

	/** The window added last: the publish overlay or the reply pop-up. */
	private static View top(Activity a) {
		// The shadow lists the windows in the order they were added, so the last one is the
		// newest.
		ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
		List<View> views = wm.getViews();
		return views.get(views.size() - 1);
	}

	/** Types into the publish overlay the bar opened and sends it. */
	private static void publish(Activity a, String text) throws Exception {
		// The publish box must already be the top window, so callers open it first.
		View overlay = top(a);
		((EditText) overlay.findViewById(R.id.EditText_Comment)).setText(text);
		overlay.findViewById(R.id.bt_Publish).performClick();
		// Text that is only whitespace is refused with a toast and no pop-up, so only non-blank
		// text waits for the sent pop-up.
		if (!text.trim().isEmpty()) {
			sent(a);
		}
	}

	/** Waits for the pop-up that tells the comment was sent. */
	private static void sent(Activity a) throws Exception {
		// Polls until the top window holds the pop-up's text view, then checks its message.
		until(() -> top(a).findViewById(R.id.pop_text) != null);
		assertEquals("发送成功", ((TextView) top(a).findViewById(R.id.pop_text)).getText().toString());
	}

	@Test
	public void articleCommentsListNewestFirstWithRepliesAndAPostShowsOnTop() throws Exception {
		CommentListActivity screen = openFromArticle("http://sports.galvevio.com.cn/n/n01.shtml");
		// The title counts 4 while the list has 2 rows; footers are subtracted. Row 0 carries its
		// replies in slots inside the row.
		assertEquals("已有4条评论", title(screen));
		assertEquals(2, list(screen).getAdapter().getCount() - list(screen).getFooterViewsCount());
		// Slot 5 holds the comment itself, and slots 4 and 3 hold its replies, newest first.
		assertEquals("第二个进球太漂亮了", row(screen, 0, R.id.TextView_CommentReplyItem_Content_5));
		// its two replies, the newest in the slot next to it
		assertEquals("回放看了，确实犯规", row(screen, 0, R.id.TextView_CommentReplyItem_Content_4));
		assertEquals("裁判那个点球有争议", row(screen, 0, R.id.TextView_CommentReplyItem_Content_3));
		assertEquals("红队老球迷  (北京):", row(screen, 1, R.id.TextView_CommentReplyItem_Name_5));

		// a new comment from the bar, then a pull: it is on top and the count is one up
		screen.findViewById(R.id.EditText_Comment).performClick();
		// The bar's click opened the publish box, which is the top window here.
		publish(screen, "红队冬歇期后也要保持");
		pullToRefresh(screen, "已有5条评论");
		assertEquals("红队冬歇期后也要保持", row(screen, 0, R.id.TextView_CommentReplyItem_Content_5));

		// a reply to the second row, through its pop-up, goes under that comment
		ListView list = list(screen);
		// Clicking a row opens its pop-up as the top window, and its reply button opens the
		// publish box for that comment.
		list.performItemClick(list.getChildAt(1), 1, 1);
		top(screen).findViewById(R.id.iv_comment_reply).performClick();
		publish(screen, "同意楼上");
		pullToRefresh(screen, "已有6条评论");
		// After the reply, row 1 shows it in slot 4, under the comment it answers in slot 5.
		assertEquals("同意楼上", row(screen, 1, R.id.TextView_CommentReplyItem_Content_4));
		assertEquals("第二个进球太漂亮了", row(screen, 1, R.id.TextView_CommentReplyItem_Content_5));

		// the pop-up's copy puts the comment's text on the clipboard
		list.performItemClick(list.getChildAt(0), 0, 0);
		top(screen).findViewById(R.id.iv_comment_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// The comment copied is row 0's, the newest one posted above.
		assertEquals("红队冬歇期后也要保持", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void itemWithoutCommentsShowsTheNoCommentViewAndAnEmptyPostIsRefused() throws Exception {
		CommentListActivity screen = openFromArticle("http://sports.galvevio.com.cn/n/f1.shtml");
		assertEquals("已有0条评论", title(screen));
		// With no comments, the no-comment view is visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_no_comment).getVisibility());

		screen.findViewById(R.id.EditText_Comment).performClick();
		// Only whitespace: the post is refused with the notice_content_is_null toast, and the
		// publish box stays open as the top window.
		publish(screen, "   ");
		assertEquals(screen.getString(R.string.notice_content_is_null), ShadowToast.getTextOfLatestToast());
		// the face grid adds a face's name to the text
		View overlay = top(screen);
		((EditText) overlay.findViewById(R.id.EditText_Comment)).setText("第一条评论");
		overlay.findViewById(R.id.bt_face).performClick();
		GridView faces = (GridView) overlay.findViewById(R.id.face_gridview);
		faces.performItemClick(null, 0, 0);
		overlay.findViewById(R.id.bt_Publish).performClick();
		sent(screen);
		pullToRefresh(screen, "已有1条评论");
		String face = screen.getResources().getStringArray(R.array.face_names)[0];
		assertEquals("第一条评论" + face, row(screen, 0, R.id.TextView_CommentReplyItem_Content_5));
		// Once a comment exists, the no-comment view is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.rel_no_comment).getVisibility());
	}

	@Test
	public void aThreadOfSevenRepliesShowsTheNewestFiveInSlotsAndTheOlderTwoAbove() throws Exception {
		Intent intent = SportsUtil.getCommentActivityIntent(RuntimeEnvironment.getApplication());
		// The extra names comenttype, channel and newsid are used as the screen reads them.
		intent.putExtra("comenttype", 1).putExtra("channel", "ty").putExtra("newsid", "n02");
		CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		until(() -> title(screen).startsWith("已有"));
		ListView list = list(screen);
		View row = list.getAdapter().getView(0, null, list);
		// The thread has seven replies. The newest five fill slots 4 down to 0, and the older two
		// are added as children of this layout.
		ViewGroup older = (ViewGroup) row.findViewById(R.id.LinearLayout_CommentReplyItem_0);
		assertEquals(2, older.getChildCount());
		assertEquals("第一个最快", ((TextView) older.getChildAt(0).findViewById(R.id.TextView_CommentItem_Content)).getText().toString());
		assertEquals("等着冬歇期后", row(screen, 0, R.id.TextView_CommentReplyItem_Content_4));
		assertEquals("边路速度太快", row(screen, 0, R.id.TextView_CommentReplyItem_Content_0));
	}

	@Test
	public void aCommentPostedWithAWeiboAccountBoundCarriesItsName() throws Exception {
		// Signs in through WeiboLogin with the login action and waits until it finishes; the
		// finally block signs out, so later tests run without a bound account.
		Intent login = new Intent("COM.ACP.SDK.ACTION.LOGIN").setClass(RuntimeEnvironment.getApplication(), WeiboLogin.class);
		Activity signIn = Robolectric.buildActivity(WeiboLogin.class, login).setup().get();
		until(signIn::isFinishing);
		try {
			Intent intent = SportsUtil.getCommentActivityIntent(RuntimeEnvironment.getApplication());
			intent.putExtra("comenttype", 1).putExtra("channel", "ty").putExtra("newsid", "n02");
			CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
			until(() -> title(screen).startsWith("已有"));
			String before = title(screen);
			screen.findViewById(R.id.EditText_Comment).performClick();
			// sharing to Weibo starts on with an account bound; switched off, only the comment goes
			top(screen).findViewById(R.id.tv_comment_share_p).performClick();
			publish(screen, "绑定微博后发的评论");
			// Takes the count from the title's digits, e.g. a title holding 9 gives 9, so the pull
			// waits for a title holding 10.
			pullToRefresh(screen, "已有" + (Integer.parseInt(before.replaceAll("\\D", "")) + 1) + "条评论");
			// Row 0's name slot shows the bound account's name.
			assertEquals("体育迷阿杰  (本地):", row(screen, 0, R.id.TextView_CommentReplyItem_Name_5));
		} finally {
			WeiboModel.getInstance().logout(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void aFullPageOfTwentyLoadsTheNextOneAtTheFoot() throws Exception {
		// Posts 21 comments straight through ClientManager before the screen opens, one more than
		// the first page shows.
		for (int i = 1; i <= 21; i++) {
			ClientManager.getInstace().submitComment("ty", "n05", "第" + i + "条", null);
		}
		Intent intent = SportsUtil.getCommentActivityIntent(RuntimeEnvironment.getApplication());
		intent.putExtra("comenttype", 1).putExtra("channel", "ty").putExtra("newsid", "n05");
		CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		until(() -> title(screen).startsWith("已有"));
		ListView list = list(screen);
		// The first page holds 20 rows plus one footer, with the newest, number 21, on top.
		assertEquals(20, list.getAdapter().getCount() - 1);
		assertEquals("第21条", row(screen, 0, R.id.TextView_CommentReplyItem_Content_5));

		// at the foot, a drag that ends there asks for page 2
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Drags up 100 px and holds until the up at 500 ms, which asks for the next page.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 200, 0));
		// Waits until the second page has added rows, then expects 21 with the oldest comment
		// last, at index 20.
		until(() -> list.getAdapter().getCount() - 1 > 20);
		assertEquals(21, list.getAdapter().getCount() - 1);
		assertEquals("第1条", row(screen, 20, R.id.TextView_CommentReplyItem_Content_5));
	}
}
