/*
 * Exercises the app's Weibo and WeChat flows under Robolectric: binding the account from the side
 * menu, sharing an article, the team page's Weibo feed with comment and repost, and the guessing
 * page's login hand-off. Every test starts signed out, because @Before and @After both call logout
 * on the single WeiboModel, and signIn() adds the account by running the WeiboLogin screen until
 * it finishes. until() pumps the main looper while the StubServer answers on worker threads.
 * Results are checked on screen, through toasts and dialogs, or by reading the account's timeline
 * and comments back from the server over SinaHttpUtils.
 */
package cn.com.galvevio.sports_sony.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.WeiboListAdapter;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.app.ZomImageActivity;
import cn.com.galvevio.sports_sony.fragment.NewsContentFragment;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.wechat.ShareDialog;
import com.cysabex.sdk.data.CPObject;
import com.tencent.mm.sdk.openapi.RecordingWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.sso.SsoHandler;
import stubs.server.Reply;
import stubs.server.StubServer;
import stubs.server.WeiboModule;

/**
 * The Weibo and WeChat jobs from where a user starts them, against the stand-in Weibo API.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboJobsTest {

	private Application app;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signedOut() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, read back through GET_PERMISSIONS.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Logging out here too means a test begins signed out whatever ran earlier in the process.
		WeiboModel.getInstance().logout(app);
	}

	/** The Weibo model is one per process: later tests start signed out. */
	@After
	public void signOut() {
		WeiboModel.getInstance().logout(app);
	}

	/** Runs the main looper until done holds (worker threads answer meanwhile), at most 5 s. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// This until does not fail on a timeout; callers assert afterwards. The final idle() runs
		// whatever was posted at the moment the condition became true.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuWeiboEntryBindsTheAccountAndShowsItsName() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ExpandableListView menu = (ExpandableListView) rightMenu(main.get()).findViewById(R.id.elv_menu);
		// The first menu entry starts the login by action, and the test then checks that the
		// package manager resolves that action to WeiboLogin.
		menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("COM.ACP.SDK.ACTION.LOGIN", login.getAction());
		ResolveInfo target = app.getPackageManager().resolveActivity(login, 0);
		assertEquals(WeiboLogin.class.getName(), target.activityInfo.name);

		// The resolved intent is built by hand; the screen signs in and finishes by itself.
		Activity screen = Robolectric.buildActivity(WeiboLogin.class, login).setup().get();
		until(screen::isFinishing);
		// The caller reads result code 1000 together with the account serialised under cPObject.
		assertEquals(1000, shadowOf(screen).getResultCode());
		CPObject account = (CPObject) shadowOf(screen).getResultIntent().getSerializableExtra("cPObject");
		assertEquals("1000000001", account.hz_userId);
		assertEquals("体育迷阿杰", account.hz_userName);

		// Pausing and resuming makes MainActivity read the account again, after which the menu
		// shows the name.
		main.pause().resume();
		until(() -> "体育迷阿杰".equals(userName(main.get())));
		assertEquals("体育迷阿杰", userName(main.get()));

		int last = menu.getCount() - 1;
		// The last menu entry signs out: the token is gone at once, and the name label returns to
		// the login text.
		menu.performItemClick(menu.getChildAt(last), last, menu.getItemIdAtPosition(last));
		assertNull(TokenKeeper.readToken(app));
		until(() -> app.getString(R.string.login).equals(userName(main.get())));
		assertEquals(app.getString(R.string.login), userName(main.get()));
	}

	@Test
	public void loginWhoseUserCannotBeFetchedEndsWithoutAResult() throws Exception {
		// A 503 for users/show makes the user lookup fail after sign-in, so the screen must finish
		// without a result.
		StubServer.route("api.weibo.com", "/2/users/show.json", r -> Reply.text(503, ""));
		try {
			Intent login = new Intent("COM.ACP.SDK.ACTION.LOGIN").setClass(app, WeiboLogin.class);
			Activity screen = Robolectric.buildActivity(WeiboLogin.class, login).setup().get();
			until(screen::isFinishing);
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		} finally {
			// Registering the module again restores the default routes even when an assertion
			// above fails.
			new WeiboModule().register();
		}
	}

	/** Signs in the stand-in account through the app's login screen. */
	static void signIn() throws InterruptedException {
		// Unlike the menu test, the intent targets WeiboLogin by class directly, and only the
		// finish is awaited.
		Intent login = new Intent("COM.ACP.SDK.ACTION.LOGIN").setClass(RuntimeEnvironment.getApplication(), WeiboLogin.class);
		Activity screen = Robolectric.buildActivity(WeiboLogin.class, login).setup().get();
		until(screen::isFinishing);
	}

	/** An account's statuses as the stand-in Weibo API lists them. */
	static String timeline(String uid) {
		// The timeline is fetched with a null first argument and its JSON body is compared as
		// plain text.
		return SinaHttpUtils.httpGetWithZip(null, "https://api.weibo.com/2/statuses/user_timeline.json?uid=" + uid).getJson();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens article n01, waits for its page, then picks the share dialog's button. */
	static Activity shareArticle(int button) throws InterruptedException {
		// Type 1 with the n01 URL opens a plain article.
		Intent article = SportsUtil.getNewsTextIntent(RuntimeEnvironment.getApplication(), 1, "http://sports.galvevio.com.cn/n/n01.shtml", "");
		Activity screen = Robolectric.buildActivity(NewsTextActivity.class, article).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.wv_news_text_content);
		NewsContentFragment bridge = (NewsContentFragment) shadowOf(page).getJavascriptInterface("sendApp");
		// The same bridge handshake as the video article: ready, then wait for javascript:load(
		// before the share button is used.
		bridge.getAction("ready:##sendToApp##");
		until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:load("));

		screen.findViewById(R.id.iv_weibo_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		// The share button opens a ShareDialog, and the caller's button id picks the target.
		dialog.findViewById(button).performClick();
		return screen;
	}

	@Test
	public void articleSharedToWeChatMomentsHandsTheSdkItsPage() throws Exception {
		RecordingWXAPI wechat = (RecordingWXAPI) SportsApp.getIwxapi();
		// The request list may already hold earlier requests, so the new one is taken at index
		// before.
		int before = wechat.getSentRequests().size();
		shareArticle(R.id.share_weichat_friend_view);
		until(() -> wechat.getSentRequests().size() > before);

		SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.getSentRequests().get(before);
		// Sharing to Moments uses WXSceneTimeline.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("《红队主场三比一取胜》", req.message.title);
		assertEquals("http://share.example/dpool/cms/jump.php?url=http://sports.galvevio.com.cn/n/n01.shtml",
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The thumbnail must be non-empty and at most 32 * 1024 = 32768 bytes.
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);

		// Type 24 with error code 0 replays WeChat's answer, and the screen reports it with the
		// success toast.
		Intent reply = SportsUtil.getSecondActivityIntent(app, 24).putExtra(RecordingWXAPI.EXTRA_ERR_CODE, 0);
		Robolectric.buildActivity(SecondActivity.class, reply).setup();
		assertEquals(app.getString(R.string.errcode_success), toast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void articleSharedToWeiboLandsOnceAndTooLongTextIsRefused() throws Exception {
		signIn();
		Activity screen = shareArticle(R.id.share_sina_view);
		// The share screen starts once the dialog's choice is handled; key_fragment_type 15 is the
		// send screen.
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(15, share.getIntExtra("key_fragment_type", -1));

		// The first send succeeds and closes the screen. The posted text is the intent's content
		// extra, which is then looked for in the account's timeline.
		Activity first = send(share, null);
		assertEquals(app.getString(R.string.publish_weibo_success), toast());
		assertTrue(first.isFinishing());
		String title = share.getStringExtra("content");
		assertTrue(timeline("1000000001"), timeline("1000000001").contains(title));

		// The same text sent again is rejected as a duplicate.
		send(share, null);
		assertEquals(app.getString(R.string.publish_weibo_error_duplicate), toast());

		// 150 characters leave the counter hint at -10, since 140 - 150 = -10.
		Activity tooLong = send(share, "长".repeat(150));
		assertEquals(app.getString(R.string.publish_weibo_error_texttoolong), toast());
		TextView counter = (TextView) tooLong.findViewById(R.id.TextView_PublishWeibo_TextNum);
		assertTrue(counter.getHint().toString(), counter.getHint().toString().contains("-10"));
	}

	/** Opens the share screen, optionally replaces its text, sends, waits for the answer. */
	private static Activity send(Intent share, String text) throws InterruptedException {
		// The reset ensures until waits for this send's toast and not an earlier one. It runs
		// again after setting the text so only the send's toast counts.
		ShadowToast.reset();
		Activity screen = Robolectric.buildActivity(SecondActivity.class, share).setup().get();
		if (text != null) {
			((EditText) screen.findViewById(R.id.EditText_PublisWeibo)).setText(text);
			ShadowToast.reset();
		}
		screen.findViewById(R.id.iv_title_right).performClick();
		until(() -> toast() != null);
		return screen;
	}

	/** Opens team 1's page (its Weibo account is 2000000001) and its Weibo tab. */
	private Activity teamFeed() throws InterruptedException {
		// Type 19 with team id 1 opens the team page. The wait needs more than one row because the
		// count includes the footer.
		Intent team = SportsUtil.getSecondActivityIntent(app, 19);
		team.putExtras(SportsUtil.getTeamArgs("1", "北城队", "1", "", "1", 0));
		Activity page = Robolectric.buildActivity(SecondActivity.class, team).setup().get();
		page.findViewById(R.id.rb_weibo).performClick();
		until(() -> feed(page) != null && feed(page).getAdapter().getCount() > 1);
		return page;
	}

	/** The list of the team page's Weibo tab; null until it shows. */
	private static ListView feed(Activity page) {
		return feed(page.getWindow().getDecorView());
	}

	private static ListView feed(View view) {
		// Matches a ListView whose adapter wraps a WeiboListAdapter in a HeaderViewListAdapter,
		// the wrapper ListView uses once headers or footers are added.
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof WeiboListAdapter) {
			return (ListView) view;
		}
		// Children are searched depth-first, and the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = feed(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void teamWeiboTabShowsTheTeamsFeedAndOpensItsPictures() throws Exception {
		Activity page = teamFeed();
		ListView list = feed(page);
		WeiboItem newest = (WeiboItem) list.getAdapter().getItem(0);
		assertEquals("98:95，主场拿下！", newest.getText());
		assertEquals("客场惜败，下场再战。", newest.getText_retweeted());
		// The wrapper counts the footers, so subtracting them leaves the two statuses.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北城队官方微博", ((TextView) row.findViewById(R.id.tx_weibo_name)).getText().toString());
		// The middle picture opens the zoom screen with the full image URL.
		row.findViewById(R.id.im_weibo_bmiddle_pic).performClick();
		Intent picture = shadowOf(page).getNextStartedActivity();
		assertEquals(ZomImageActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals("http://sinaimg.cn/u/3000000000003.png", picture.getStringExtra("key_url"));
		// a status whose author's account is gone still lists
		assertEquals(1, new WeiboParser("{\"statuses\":[{\"id\":1,\"text\":\"x\"}]}").getList().size());
	}

	@Test
	public void feedRowCommentAndRepostLandOnTheStatus() throws Exception {
		Activity page = teamFeed();
		ListView list = feed(page);
		View row = list.getAdapter().getView(1, null, list);
		// Row 1's status id is kept so its comments can be read back from the server.
		String id = ((WeiboItem) list.getAdapter().getItem(1)).getWeibo_id();

		// Signing in after the feed has loaded means the comment tap starts the comment screen as
		// a signed-in user.
		signIn();
		row.findViewById(R.id.layout_weibo_item_comment).performClick();
		post(shadowOf(page).getNextStartedActivity(), "主场见！");
		assertEquals(app.getString(R.string.publish_weibo_success), toast());
		String comments = SinaHttpUtils.httpGetWithZip(null, "https://api.weibo.com/2/comments/show.json?id=" + id).getJson();
		// The stored comment must carry both the text and the signed-in account's name.
		assertTrue(comments, comments.contains("主场见！") && comments.contains("体育迷阿杰"));

		row.findViewById(R.id.layout_weibo_item_share).performClick();
		Intent repost = shadowOf(page).getNextStartedActivity();
		// The repost opens the same type-23 screen with key_type weibo; posting with no text
		// reposts as is.
		assertEquals("weibo", repost.getStringExtra("key_type"));
		post(repost, null);
		assertEquals(app.getString(R.string.publish_weibo_success), toast());
		String mine = timeline("1000000001");
		// The repost appears in the account's timeline prefixed by the author, as @name:, and
		// carries retweeted_status with the original id.
		assertTrue(mine, mine.contains("@北城队官方微博:今晚主场迎战南港队") && mine.contains("\"retweeted_status\":{\"id\":" + id));
	}

	@Test
	public void sendScreenWithoutASessionOnlyAsksToLogIn() throws Exception {
		signIn();
		Activity page = teamFeed();
		ListView list = feed(page);
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout_weibo_item_comment).performClick();
		Intent comment = shadowOf(page).getNextStartedActivity();
		// A snapshot of the comments before the attempt, used at the end to show nothing was
		// posted.
		String comments = SinaHttpUtils.httpGetWithZip(null, "https://api.weibo.com/2/comments/show.json?id=" + comment.getStringExtra("key_id")).getJson();
		// Signing out after the screen's intent is captured but before it opens means the send
		// meets no session.
		WeiboModel.getInstance().logout(app);

		Activity screen = Robolectric.buildActivity(SecondActivity.class, comment).setup().get();
		((EditText) screen.findViewById(R.id.EditText_PublisWeibo)).setText("没登录");
		ShadowToast.reset();
		screen.findViewById(R.id.iv_title_right).performClick();
		// No toast comes, so this waits out the full 5 s. The WeiboDialog asking to log in shows
		// instead, and the comments stay unchanged.
		until(() -> toast() != null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WeiboDialog);
		assertNull(toast());
		assertEquals(comments, SinaHttpUtils.httpGetWithZip(null, "https://api.weibo.com/2/comments/show.json?id=" + comment.getStringExtra("key_id")).getJson());
	}

	/** A WebView that keeps the last POST (Robolectric's own keeps only loads). */
	@Implements(WebView.class)
	public static class PostKeepingWebView extends ShadowWebView {
		/**
		 * These are static so the test can read them after the activity's call, and they keep
		 * their values across tests.
		 */
		static String postedUrl;
		static String postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			// The body is decoded as UTF-8 so it can be matched against its URL-encoded fields.
			postedData = new String(data, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	@Config(shadows = PostKeepingWebView.class)
	public void guessingPageLoadsAsItIsOrThroughTheWeiboLoginWithTheToken() throws Exception {
		String quiz = "http://m.portal.example/quiz?id=501";
		Intent intent = SportsUtil.getGuessingWebIntent(app, "竞猜", quiz, 0, true);
		Activity guest = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		WebView page = (WebView) guest.findViewById(R.id.webView);
		// While signed out, the quiz page loads as it is.
		assertEquals(quiz, shadowOf(page).getLastLoadedUrl());
		// the page's own login link asks for the app's Weibo login instead
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.weibo.cn/login?backURL=" + quiz));
		assertTrue(ShadowDialog.getLatestDialog() instanceof WeiboDialog);

		signIn();
		// Once signed in, the same intent posts to the login page with the token and the quiz as
		// backURL.
		Robolectric.buildActivity(SecondActivity.class, intent).setup();
		assertEquals("https://m.weibo.cn/login", PostKeepingWebView.postedUrl);
		String token = TokenKeeper.readToken(app).getAccess_token();
		assertTrue(PostKeepingWebView.postedData, PostKeepingWebView.postedData.contains("access_token=" + token)
				&& PostKeepingWebView.postedData.contains("backURL=" + java.net.URLEncoder.encode(quiz, "UTF-8")));
	}

	@Test
	public void commentWithATokenWeiboRefusesAsksToLogInAgain() throws Exception {
		// SsoHandler reads this system property during signIn, and clearing it in finally keeps
		// later sign-ins on the default account.
		System.setProperty(SsoHandler.UID_PROPERTY, "1999999999");
		try {
			signIn();
		} finally {
			System.clearProperty(SsoHandler.UID_PROPERTY);
		}
		Activity page = teamFeed();
		ListView list = feed(page);
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout_weibo_item_comment).performClick();
		Activity screen = Robolectric.buildActivity(SecondActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		((EditText) screen.findViewById(R.id.EditText_PublisWeibo)).setText("过期了");
		screen.findViewById(R.id.iv_title_right).performClick();
		// The server refuses the token, and the screen asks to log in again with a WeiboDialog.
		until(() -> ShadowDialog.getLatestDialog() instanceof WeiboDialog);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WeiboDialog);
	}

	/** Opens the comment/repost screen, adds text, sends, waits for the answer. */
	private static void post(Intent screenIntent, String text) throws InterruptedException {
		// Type 23 is the comment and repost screen, which both flows open.
		assertEquals(23, screenIntent.getIntExtra("key_fragment_type", -1));
		Activity screen = Robolectric.buildActivity(SecondActivity.class, screenIntent).setup().get();
		if (text != null) {
			((EditText) screen.findViewById(R.id.EditText_PublisWeibo)).setText(text);
		}
		// Reset right before the click so until waits only for this post's toast.
		ShadowToast.reset();
		screen.findViewById(R.id.iv_title_right).performClick();
		until(() -> toast() != null);
	}

	static View rightMenu(MainActivity main) {
		// The right-hand menu is the view of the fragment held in menu_frame_two.
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView();
	}

	private static String userName(MainActivity main) {
		TextView name = (TextView) rightMenu(main).findViewById(R.id.tv_user_name);
		// null when the menu has no name label.
		return name == null ? null : name.getText().toString();
	}
}
