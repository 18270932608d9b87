/*
 * Opens AlbumImage2Activity three ways: by clicking an item in a team news list, by following a
 * link in a subject page's WebView, and by a direct intent with a short link or an unknown album
 * address. Each test reads the album screen's page counter, title, intro, picture and comment
 * count. The helper open builds the activity and waits until it either shows a page counter or
 * shows its message view, so the same helper also serves the failure case. The helper picture
 * waits for the pager page that is in view to have a drawable. Waiting is done by
 * testutil.Jobs.until, which polls a condition.
 */
package cn.com.galvevio.sports_sony.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.AlbumImage2Activity;
import cn.com.galvevio.sports_sony.app.CommentListActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.imagetouch.ImageViewTouch;
import stubs.server.StubServer;

/**
 * Photo albums from a news list, a subject page and a short link, against the stand-in albums and
 * comment servers (stubs.server.AlbumsModule, CommentsModule).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Reads the text of a view that must be a TextView; any other view type throws
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds and sets up the album from the intent, then waits for either outcome: a filled page
	 * counter (album loaded) or a visible message view (no album).
	 */
	private static AlbumImage2Activity open(Intent intent) throws InterruptedException {
		AlbumImage2Activity album = Robolectric.buildActivity(AlbumImage2Activity.class, intent).setup().get();
		until(() -> text(album, R.id.album_text_page).length() > 0
				|| album.findViewById(R.id.message).getVisibility() == View.VISIBLE);
		return album;
	}

	/** The picture shown on the pager's current page, once it has arrived. */
	private static ImageViewTouch picture(AlbumImage2Activity album) throws InterruptedException {
		ViewPager pager = (ViewPager) album.findViewById(R.id.album_viewPager);
		// A one-element array, because the lambda below cannot assign a local variable.
		ImageViewTouch[] shown = new ImageViewTouch[1];
		until(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageViewTouch v = (ImageViewTouch) pager.getChildAt(i).findViewById(R.id.imgView);
				// The pager also keeps neighbouring pages; only the child whose left edge equals
				// the pager's scroll offset is the page in view, and it counts only once its
				// picture is set.
				if (v.getDrawable() != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					shown[0] = v;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	@Test
	public void slideItemOfANewsListOpensItsAlbumAndPages() throws Exception {
		Intent team = SportsUtil.getSecondActivityIntent(RuntimeEnvironment.getApplication(), 19);
		team.putExtras(SportsUtil.getTeamArgs("12", "红队", "1", "", "1", 1));
		Activity page = Robolectric.buildActivity(SecondActivity.class, team).setup().get();
		ListView list = (ListView) page.findViewById(R.id.pull_list);
		// More than three rows are needed before the click at position 2 below can reach a loaded
		// item.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// The row at position 2 opens the album; the started intent is taken from the list's
		// activity and passed to open.
		list.performItemClick(list.getChildAt(2), 2, 0);
		AlbumImage2Activity album = open(shadowOf(page).getNextStartedActivity());

		assertEquals("1/3", text(album, R.id.album_text_page));
		assertEquals("看台上的红色海洋", text(album, R.id.album_text_title));
		assertEquals("红队主场五连胜后，球迷在看台上庆祝。", text(album, R.id.album_text_intro));
		// The picture shown on the first page is 48 pixels wide.
		assertEquals(48, picture(album).getDrawable().getIntrinsicWidth());
		// the comment count of the album in the bar
		until(() -> text(album, R.id.tv_view_comment).equals("3"));
		assertEquals("3", text(album, R.id.tv_view_comment));

		((ViewPager) album.findViewById(R.id.album_viewPager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", text(album, R.id.album_text_page));
		assertEquals("球员绕场致谢", text(album, R.id.album_text_title));

		// the count opens the album's comments
		album.findViewById(R.id.tv_view_comment).performClick();
		// The intent from the count button carries isFromAlbum = true.
		Intent comments = shadowOf(album).getNextStartedActivity();
		assertTrue(comments.getBooleanExtra("isFromAlbum", false));
		Activity thread = Robolectric.buildActivity(CommentListActivity.class, comments).setup().get();
		// Waits for the comment screen to fill its count title from the server.
		until(() -> text(thread, R.id.tv_comment_num).length() > 0);
		assertEquals("已有3条评论", text(thread, R.id.tv_comment_num));
	}

	@Test
	public void albumLinkOfASubjectPageOpensThatAlbum() throws Exception {
		Intent intent = SportsUtil.getSubjectIntent(RuntimeEnvironment.getApplication(), "专题",
				"http://sports.galvevio.com.cn/zt/winter/");
		Activity subject = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		// Found by walking the view tree, because the WebView is looked up by type and not by id.
		WebView web = findWebView(subject.getWindow().getDecorView());
		// Calls the page's WebViewClient directly with an album address, as if the page had
		// navigated there; the screen starts the album instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://slide.sports.galvevio.com.cn/?sid=730&aid=90013");
		AlbumImage2Activity album = open(shadowOf(subject).getNextStartedActivity());
		assertEquals("1/3", text(album, R.id.album_text_page));
		assertEquals("新援抵达", text(album, R.id.album_text_title));
	}

	@Test
	public void shortLinkIsExpandedAndAnUnknownAlbumShowsTheNoDataView() throws Exception {
		// The short link must resolve to the same album the subject test opens, shown by the same
		// title.
		Intent shortLink = SportsUtil.getAblumActivityIntent(RuntimeEnvironment.getApplication(),
				"http://t.cn/Rs1dA03", "");
		assertEquals("新援抵达", text(open(shortLink), R.id.album_text_title));

		Intent unknown = SportsUtil.getAblumActivityIntent(RuntimeEnvironment.getApplication(),
				"http://slide.sports.galvevio.com.cn/slide_2_730_99999.html", "");
		// An address whose album the server does not have: the message view shows and the page
		// counter stays empty.
		AlbumImage2Activity album = open(unknown);
		assertEquals(View.VISIBLE, album.findViewById(R.id.message).getVisibility());
		assertEquals("没有这个图集", text(album, R.id.message));
		assertEquals("", text(album, R.id.album_text_page));
	}

	/**
	 * Depth-first search that returns the first WebView found, or null when the tree holds none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
