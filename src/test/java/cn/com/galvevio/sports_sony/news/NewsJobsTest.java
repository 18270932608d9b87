/*
 * Exercises the news features under Robolectric against servers started once for the class: the
 * headlines tab of MainActivity, team news lists in SecondActivity, the article screen, subject
 * pages and a deep link through JumpActivity. Each test builds a screen, polls with Jobs.until
 * until background loading fills it, then reads adapters, the intents the screen started, or the
 * WebView's last loaded URL. No JavaScript runs in Robolectric, so article() takes the page's
 * side: it calls the bridge registered as "sendApp" with the ready message and returns the
 * javascript:load(...) URL the app loads in answer. The helpers headlines, pager, rows and count
 * return null or 0 until their views exist, so they can serve as polling conditions.
 */
package cn.com.galvevio.sports_sony.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.until;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.JumpActivity;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.fragment.NewsContentFragment;
import cn.com.galvevio.sports_sony.model.JumpModel;
import cn.com.galvevio.sports_sony.parser.NewsItem;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;
import cn.com.galvevio.sports_sony.parser.NewsHotItem;
import stubs.server.StubServer;
import testutil.Jobs;

/**
 * The news jobs from where a user starts them, against the stand-in news and ad servers
 * (stubs.server.NewsModule, stubs/data/news).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void installed() throws Exception {
		// This runs before every test, unlike the server start, which runs once per class.
		Jobs.withPermissions();
	}

	@Test
	public void headlinesTabListsPagesAndOpensByContentType() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs);
		// Child 1 of the tab group opens the headlines fragment, and its list, focus pager and
		// pager adapter fill in asynchronously, hence the combined wait.
		tabs.getChildAt(1).performClick();
		until(() -> rows(main) > 0 && pager(main) != null && pager(main).getAdapter() != null);
		ListView list = headlines(main);
		// 20 items of page 1 and the list ad at index 2
		assertEquals(21, rows(main));
		// getItem positions include the list's header views, so list row 2 sits at the header
		// count plus 2.
		NewsHotItem ad = (NewsHotItem) list.getAdapter().getItem(list.getHeaderViewsCount() + 2);
		assertEquals("ad_news", ad.getContent_type());
		// the focus pager: three focus items and the focus ad at index 1
		ViewPager pager = pager(main);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("广告：冬季装备节", pager.getAdapter().getPageTitle(1));
		assertEquals("焦点：联赛冬歇期前最后一轮",
				((TextView) list.findViewById(R.id.title)).getText().toString());

		// scrolling to the foot loads page 2 (4 more), after which paging ends
		java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		// The scroll listener is a private field of AbsListView, so reflection fetches the one the
		// fragment installed; calling it directly stands in for a user's scroll.
		f.setAccessible(true);
		android.widget.AbsListView.OnScrollListener scroll = (android.widget.AbsListView.OnScrollListener) f.get(list);
		// A first visible row of count-5 with 5 rows visible out of count makes the last row
		// visible, and the idle state that follows is what triggers the next page.
		scroll.onScroll(list, list.getCount() - 5, 5, list.getCount());
		scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> rows(main) > 21);
		// The expected 25 rows are the 21 of page 1 plus the 4 of page 2.
		assertEquals(25, rows(main));

		// a pull from the top reloads page 1
		View pull = (View) list.getParent();
		// The list's parent is taken to be the PullToRefreshView, whose private refresh listener
		// is called with the pull-down mode.
		java.lang.reflect.Field r = PullToRefreshView.class.getDeclaredField("onRefreshListener");
		r.setAccessible(true);
		((PullToRefreshView.OnRefreshListener) r.get(pull)).onRefresh(PullToRefreshView.MODE_PULL_DOWN_TO_REFRESH);
		// The reload replaces the two pages with page 1 only, so the row count drops back to 21.
		until(() -> rows(main) == 21);
		assertEquals(21, rows(main));

		// a tap on a text item opens the article screen with its url
		int text = list.getHeaderViewsCount();
		// The first item after the headers is a text item.
		list.performItemClick(list.getChildAt(text), text, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsTextActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://sports.galvevio.com.cn/n/n01.shtml", opened.getStringExtra("key_url"));
		assertEquals(1, opened.getIntExtra("key_type", 0));
		// the item read is greyed
		TextView title = (TextView) list.getAdapter().getView(text, null, list).findViewById(R.id.infor_item_title);
		// The row is rebuilt through getView so that the read state shows in the title colour.
		assertEquals(main.getResources().getColor(R.color.gray), title.getCurrentTextColor());
		// a tap on the loading row at the foot opens nothing
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void headlineTapsRouteByContentTypeAndTheSubjectListOpens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		until(() -> rows(main) > 0);
		ListView list = headlines(main);
		// content type -> screen (key_fragment_type of SecondActivity, or key_type of the article)
		java.util.Map<String, String> routes = new java.util.HashMap<>();
		Intent subjectList = null, live = null;
		// Every row is clicked in turn and its route is recorded by content type, so a later item
		// of the same type overwrites an earlier one.
		for (int i = 0; i < rows(main); i++) {
			int pos = list.getHeaderViewsCount() + i;
			String type = ((NewsHotItem) list.getAdapter().getItem(pos)).getContent_type();
			// A null view is passed, so the click handling has to work from the position alone.
			list.performItemClick(null, pos, 0);
			Intent opened = shadowOf(main).getNextStartedActivity();
			// The route reads "Class:fragmentType:keyType", with the package stripped and -1 for
			// an absent extra; a text item gives "NewsTextActivity:4:1".
			routes.put(type, opened.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":"
					+ opened.getIntExtra("key_fragment_type", -1) + ":" + opened.getIntExtra("key_type", -1));
			// The subject-list and live intents are kept for the checks after the loop.
			if ("108".equals(type)) {
				subjectList = opened;
			} else if ("102".equals(type)) {
				live = opened;
			}
		}
		assertEquals("NewsTextActivity:4:1", routes.get("text"));
		assertEquals("NewsTextActivity:4:2", routes.get("video"));
		assertEquals("AlbumImage2Activity:-1:-1", routes.get("slide"));
		assertEquals("SecondActivity:5:-1", routes.get("101"));
		assertEquals("NewsTextActivity:4:3", routes.get("102"));
		assertEquals("SecondActivity:24:-1", routes.get("106"));
		assertEquals("SecondActivity:28:-1", routes.get("108"));
		assertEquals("SecondActivity:5:-1", routes.get("ad_news"));

		// a live item opened from the list shows once the page is ready
		String page = article(live);
		assertTrue(page, page.contains("绿队vs白队") && page.contains("lv7.m3u8"));

		// The intent the type 108 item started builds the subject list screen, which then loads 3
		// entries.
		Activity subject = Robolectric.buildActivity(SecondActivity.class, subjectList).setup().get();
		until(() -> count(subject) > 0);
		assertEquals(3, count(subject));
	}

	@Test
	public void teamNewsTabShowsThatTeamsItemsOnly() throws Exception {
		// Builds a team page directly from the intent and arguments the app's helper makes for
		// team 12.
		Intent team = SportsUtil.getSecondActivityIntent(RuntimeEnvironment.getApplication(), 19);
		team.putExtras(SportsUtil.getTeamArgs("12", "红队", "1", "", "1", 1));
		Activity page = Robolectric.buildActivity(SecondActivity.class, team).setup().get();
		until(() -> count(page) > 0);
		ListView list = (ListView) page.findViewById(R.id.pull_list);
		// count excludes header and footer rows, so only news items are counted.
		assertEquals(4, count(page));
		for (int i = 0; i < 4; i++) {
			assertTrue(((NewsItem) list.getAdapter().getItem(i)).getTitle().contains("红队"));
		}
		// a blog item opens the blog article (type 4)
		list.performItemClick(list.getChildAt(3), 3, 0);
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(4, opened.getIntExtra("key_type", 0));
		assertEquals("http://blog.galvevio.com.cn/s/blog_4a1b2c.html", opened.getStringExtra("key_url"));
	}

	@Test
	public void teamWithoutNewsShowsTheNoDataMessage() throws Exception {
		Intent team = SportsUtil.getSecondActivityIntent(RuntimeEnvironment.getApplication(), 19);
		// The server has no news for team 99.
		team.putExtras(SportsUtil.getTeamArgs("99", "无名队", "1", "", "1", 1));
		Activity page = Robolectric.buildActivity(SecondActivity.class, team).setup().get();
		View list = page.findViewById(R.id.pull_to_refresh_View);
		// The message view is a sibling of the pull view, so it is found through their shared
		// parent.
		until(() -> ((View) list.getParent()).findViewById(R.id.message).getVisibility() == View.VISIBLE);
		TextView message = (TextView) ((View) list.getParent()).findViewById(R.id.message);
		assertEquals("暂时木有相关新闻啦！", message.getText().toString());
		assertEquals(0, count(page));
	}

	/**
	 * Returns 0 while the list or its adapter is missing, so Jobs.until can poll it before loading
	 * ends; otherwise it subtracts header and footer rows, so 4 items plus 1 footer give 5 - 0 - 1
	 * = 4.
	 */
	private static int count(Activity page) {
		ListView list = (ListView) page.findViewById(R.id.pull_list);
		return list == null || list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the article screen, plays the page's "ready" and returns the last url given to the page. */
	static String article(int type, String url, String id) throws Exception {
		return article(SportsUtil.getNewsTextIntent(RuntimeEnvironment.getApplication(), type, url, id));
	}

	/**
	 * The bridge receives "ready" before anything loads, and the wait ends either on a
	 * javascript:load( URL or on the no-data view; in the latter case the returned URL is whatever
	 * was loaded last, and String.valueOf turns a null URL into "null" so the check cannot throw.
	 */
	static String article(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(NewsTextActivity.class, intent).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.wv_news_text_content);
		NewsContentFragment bridge = (NewsContentFragment) shadowOf(page).getJavascriptInterface("sendApp");
		bridge.getAction("ready:##sendToApp##");
		until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:load(")
				|| screen.findViewById(R.id.Rel_no_data).getVisibility() == View.VISIBLE);
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void articleTitleAndBodyReachThePage() throws Exception {
		String text = article(1, "http://sports.galvevio.com.cn/n/n01.shtml", "");
		assertTrue(text, text.contains("红队主场三比一取胜") && text.contains("取得五连胜"));
		// the head image also in the body is dropped, the other kept
		assertTrue(text, text.contains("n01a.png") && !text.contains("\"images\":[{\"url\":\"http:\\/\\/sinaimg.cn\\/news\\/n01b"));

		String video = article(2, "http://video.galvevio.com.cn/p/sports/n02.html", "");
		assertTrue(video, video.contains("video_info") && video.contains("v_play_ipad.php?vid=900102"));

		String blog = article(4, "http://blog.galvevio.com.cn/s/blog_4a1b2c.html", "");
		assertTrue(blog, blog.contains("控球率提高了一成"));
	}

	@Test
	public void liveItemFromDeepLinkReachesThePage() throws Exception {
		String live = article(3, "lv7", "live");
		assertTrue(live, live.contains("绿队vs白队") && live.contains("lv7.m3u8"));
	}

	@Test
	public void unknownArticleShowsTheNoDataView() throws Exception {
		Intent intent = SportsUtil.getNewsTextIntent(RuntimeEnvironment.getApplication(), 1,
				"http://sports.galvevio.com.cn/n/none.shtml", "");
		// An article the server does not know shows the no-data view.
		Activity screen = Robolectric.buildActivity(NewsTextActivity.class, intent).setup().get();
		until(() -> screen.findViewById(R.id.Rel_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Rel_no_data).getVisibility());

		// a blog the server doesn't know: the page-loading view tells so
		intent = SportsUtil.getNewsTextIntent(RuntimeEnvironment.getApplication(), 4,
				"http://blog.galvevio.com.cn/s/blog_000000.html", "");
		Activity blog = Robolectric.buildActivity(NewsTextActivity.class, intent).setup().get();
		// For an unknown blog, the waited-for signal is the loading view's icon becoming visible.
		View icon = blog.findViewById(R.id.icon);
		until(() -> icon.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void subjectPageLoadsItsUrlAndRoutesItsLinks() throws Exception {
		Intent intent = SportsUtil.getSubjectIntent(RuntimeEnvironment.getApplication(), "专题",
				"http://sports.galvevio.com.cn/zt/winter/");
		Activity screen = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		// The WebView is searched for in the whole window, since the test does not rely on its id.
		WebView page = findWebView(screen.getWindow().getDecorView());
		assertEquals("http://sports.galvevio.com.cn/zt/winter/", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// an album link
		assertTrue(client.shouldOverrideUrlLoading(page, "http://slide.sports.galvevio.com.cn/?sid=730&aid=90001"));
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals("90001", album.getStringExtra("id"));
		// an article page link (t<n>, n ending in 4) is converted to the article
		assertTrue(client.shouldOverrideUrlLoading(page, "http://sports.galvevio.com.cn/zt/winter/t14.shtml"));
		// Converting the page link to the article happens in the background, so peek waits for the
		// start without consuming the intent.
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals("http://sports.galvevio.com.cn/n/n01.shtml", article.getStringExtra("key_url"));

		// a web page (type 106) shows its url
		Intent web = JumpModel.getIntent(RuntimeEnvironment.getApplication(), 106, "w1");
		Activity webScreen = Robolectric.buildActivity(SecondActivity.class, web).setup().get();
		assertEquals("http://t.cn/w1", shadowOf(findWebView(webScreen.getWindow().getDecorView())).getLastLoadedUrl());
	}

	/**
	 * Searches depth first in child order and returns the first WebView found, or null when there
	 * is none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void deepLinkOpensTheArticleOfItsShortLink() throws Exception {
		// setPackage confines resolution to the app, so the check proves the app's manifest routes
		// this scheme to JumpActivity.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sinasports://type=2&hash=aA1"));
		link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(JumpActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);
		Activity jump = Robolectric.buildActivity(JumpActivity.class, link).setup().get();
		// JumpActivity finishes once it has started the article screen.
		until(jump::isFinishing);
		Intent opened = shadowOf(jump).getNextStartedActivity();
		assertEquals(NewsTextActivity.class.getName(), opened.getComponent().getClassName());
		// The extras of the started intent are fed back through article() to check the content the
		// page receives.
		String text = article(opened.getIntExtra("key_type", 0), opened.getStringExtra("key_url"), opened.getStringExtra("key_id"));
		assertTrue(text, text.contains("红队主场三比一取胜"));
	}

	private static ListView headlines(MainActivity main) {
		// Returns null until the fragment tagged "news" exists and has a view, so the polling
		// conditions that use it do not throw.
		android.support.v4.app.Fragment news = main.getSupportFragmentManager().findFragmentByTag("news");
		return news == null || news.getView() == null ? null : (ListView) news.getView().findViewById(R.id.pull_list);
	}

	private static ViewPager pager(MainActivity main) {
		ListView list = headlines(main);
		// The focus pager lives inside the list, in one of its header views, so it is looked up
		// from the list.
		return list == null ? null : (ViewPager) list.findViewById(R.id.viewpager);
	}

	private static int rows(MainActivity main) {
		ListView list = headlines(main);
		// Uses the same arithmetic as count, applied to the headlines list.
		return list == null || list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
