/*
 * Robolectric tests that feed JSON built by envelope() to the news parsers and check the result
 * codes, the lists they fill and where ads are put into those lists. They also check how a live
 * item's type depends on ConstantData.CLIENT_ID and which screen and extras JumpModel.getIntent
 * gives each deep-link type. Each test builds its own parsers. Only CLIENT_ID is shared state, and
 * that test restores it.
 */
package cn.com.galvevio.sports_sony.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import cn.com.galvevio.sports_sony.app.AlbumImage2Activity;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.model.JumpModel;
import cn.com.galvevio.sports_sony.parser.NewsHotParser;
import cn.com.galvevio.sports_sony.parser.NewsParser;
import cn.com.galvevio.sports_sony.parser.NewsTextParser;
import cn.com.galvevio.utils.ConstantData;

import com.sydevo.sports.ad_sdk.util.FocusADParser;
import com.sydevo.sports.ad_sdk.util.NewsAdParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the news jobs rest on: the parsers' shapes and codes, where ads go in a list, the
 * deep-link routing.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

	/**
	 * Wraps data as result.data beside result.status.code, so envelope(0, "[]") gives
	 * {"result":{"status":{"code":0,"msg":""},"data":[]}}; data is pasted in raw and must already
	 * be valid JSON.
	 */
	private static String envelope(int code, String data) {
		return "{\"result\":{\"status\":{\"code\":" + code + ",\"msg\":\"\"},\"data\":" + data + "}}";
	}

	/**
	 * Unlike LIST_AD, this focus-ad body has no envelope. The first src entry is the text the
	 * focus item later shows as its title ("ad title").
	 */
	private static final String FOCUS_AD = "{\"ad\":[{\"id\":\"f\",\"content\":[{\"src\":[\"ad title\",\"http://img.example/a.png\"],"
			+ "\"link\":[\"http://ads.example/land\"],\"monitor\":[],\"pv\":[]}]}]}";
	private static final String LIST_AD = envelope(0, "{\"id\":\"a\",\"title\":\"list ad\",\"partner\":\"clear\",\"pos\":\"sports\","
			+ "\"ad\":[{\"id\":\"l\",\"content\":[{\"src\":[\"s0\",\"s1\"],\"link\":[\"http://ads.example/land\"],\"pv\":[]}]}]}");

	@Test
	public void headlineParserSplitsFocusAndPutsAdsAtTheirPlaceOrAtTheEndOfShortLists() {
		NewsHotParser parser = new NewsHotParser();
		// One focus model with one item and one news model with one item, so each list holds
		// exactly one entry and the first model name read is "focus".
		parser.parse(envelope(0, "[{\"model\":\"focus\",\"data\":[{\"id\":\"f1\",\"category\":\"1\",\"title\":\"F1\"}]},"
				+ "{\"model\":\"news\",\"data\":[{\"id\":\"n1\",\"category\":\"0\",\"content-type\":\"text\"}]}]"));
		assertEquals(1, parser.getFocusList().size());
		assertEquals(1, parser.getNewsList().size());
		assertEquals("focus", parser.getModel()[0]);

		// The instance initializer runs setCode(Sucess) before parse(), so the code parse leaves
		// is what the add calls later see.
		FocusADParser focusAd = new FocusADParser() {
			{
				setCode(Sucess);
				parse(FOCUS_AD);
			}
		};
		NewsAdParser listAd = new NewsAdParser() {
			{
				setCode(Sucess);
				parse(LIST_AD);
			}
		};
		// Both add methods return the parser, so they chain. With one item per list, each ad lands
		// at index 1, right after that item.
		parser.addFocusAD(focusAd).addListAd(listAd);
		assertEquals("ad_focus", parser.getFocusList().get(1).getContent_type());
		assertEquals("ad_news", parser.getNewsList().get(1).getContent_type());

		// a failed first page has no items at all: the ads still find a place
		NewsHotParser empty = new NewsHotParser();
		// parse(null) leaves both lists empty; the ads then go in at index 0, and the news list
		// holds only the ad.
		empty.parse(null);
		empty.addFocusAD(focusAd).addListAd(listAd);
		assertEquals("ad title", empty.getFocusList().get(0).getTitle());
		assertEquals(1, empty.getNewsList().size());

		NewsParser news = new NewsParser();
		news.parse(envelope(0, "[{\"id\":\"1\",\"news_type\":\"3\",\"pub_time\":\"t\"}]"));
		news.addListAd(listAd);
		// NewsParser places the list ad the same way, at index 1 after its single item, marked
		// through news_type instead of content-type.
		assertEquals("ad_news", news.getList().get(1).getNews_type());

		// an ad server that answers with an error status hands the parser no body
		FocusADParser noAd = new FocusADParser() {
			{
				setCode(Sucess);
				parse(null);
			}
		};
		// parse(null) overrides the Sucess code set just before it, so the code reads Error.
		assertEquals(FocusADParser.Error, noAd.getCode());
	}

	@Test
	public void newsParserReadsBothShapesAndRoutesTheSecondByUrlAndMediaType() {
		NewsParser parser = new NewsParser();
		// The first item has the shape with news_type and video_info. The other four only carry
		// url, createtime and sometimes media_type, and the parser must derive their type.
		parser.parse(envelope(0, "[{\"id\":\"1\",\"news_type\":\"1\",\"url\":\"u\",\"pub_time\":\"2026\","
				+ "\"video_info\":{\"ipad_vid\":\"77\"}},"
				+ "{\"url\":\"http://slide.x/1.html\",\"createtime\":\"c\",\"media_type\":\"\"},"
				+ "{\"url\":\"http://blog.x/blog_1.html\",\"createtime\":\"c\"},"
				+ "{\"url\":\"http://slide.x/2.html\",\"createtime\":\"c\",\"media_type\":\"sp\"},"
				+ "{\"url\":\"http://news.x/3.html\",\"createtime\":\"c\"}]"));
		assertEquals(0, parser.getCode());
		assertEquals("77", parser.getList().get(0).getIpad_vid());
		String types = "";
		for (int i = 0; i < 5; i++) {
			types += parser.getList().get(i).getNews_type();
		}
		// One digit per item: 1 is read directly; the rest are derived as 2 for the first slide
		// URL with empty media_type, 4 for the blog_ URL, 1 for the slide URL with media_type
		// "sp", and 3 for the plain news URL.
		assertEquals("12413", types);
		// In the second shape, createtime is what fills pub_time.
		assertEquals("c", parser.getList().get(1).getPub_time());

		NewsParser none = new NewsParser();
		none.parse(envelope(0, "[]"));
		// A successful status with an empty data array is reported as -3, not 0.
		assertEquals(-3, none.getCode());
		NewsParser broken = new NewsParser();
		broken.parse("<html>");
		// A body that is not JSON gives -1.
		assertEquals(-1, broken.getCode());
	}

	@Test
	public void articleParserCodes() {
		NewsTextParser ok = new NewsTextParser(envelope(0, "[{\"title\":\"T\",\"content\":\"C\",\"images\":[]}]"));
		assertEquals(0, ok.getCode());
		assertEquals("T", ok.getNewsText().getTitle());
		// no reservedtag: no HD slide, no error
		assertEquals(0, ok.getNewsText().getReservedtag().getHDSlide().size());

		// A non-zero status such as 12 comes through as the code, except that 3 below is reported
		// as -3, the same as empty data with status 0; a null body gives -1.
		assertEquals(12, new NewsTextParser(envelope(12, "[]")).getCode());
		assertEquals(-3, new NewsTextParser(envelope(0, "[]")).getCode());
		assertEquals(-3, new NewsTextParser(envelope(3, "[]")).getCode());
		assertEquals(-1, new NewsTextParser(null).getCode());
	}

	@Test
	public void liveItemTypesWithoutAPushIdAndWithOne() throws Exception {
		// CLIENT_ID is a static field other tests also read, so it is saved here and put back in
		// the finally block even if an assertion fails.
		String saved = ConstantData.CLIENT_ID;
		try {
			ConstantData.CLIENT_ID = null;
			// The same content-type "102" item has no type while there is no client id, and
			// becomes VideoLive once one is set.
			assertNull(new NewsItem(new JSONObject("{\"content-type\":\"102\",\"title\":\"L\"}")).getItemType());
			ConstantData.CLIENT_ID = "gdid";
			assertEquals(NewsItem.Type.VideoLive,
					new NewsItem(new JSONObject("{\"content-type\":\"102\",\"title\":\"L\"}")).getItemType());
		} finally {
			ConstantData.CLIENT_ID = saved;
		}
	}

	@Test
	public void deepLinkTypesRouteToTheirScreens() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Type 1 opens fragment 18 without an id and fragment 3 with one; fragment() reads -1 when
		// the intent has no fragment extra.
		assertEquals(18, fragment(JumpModel.getIntent(ctx, 1, null)));
		assertEquals(3, fragment(JumpModel.getIntent(ctx, 1, "501")));
		Intent text = JumpModel.getIntent(ctx, 2, "aA1");
		assertEquals(NewsTextActivity.class.getName(), text.getComponent().getClassName());
		// Type 2 appends the id to a fixed URL prefix, opens NewsTextActivity with key_type 1 and
		// sets FLAG_ACTIVITY_MULTIPLE_TASK.
		assertEquals("http://t.cn/aA1", text.getStringExtra("key_url"));
		assertEquals(1, text.getIntExtra("key_type", 0));
		assertTrue((text.getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) != 0);
		assertEquals(AlbumImage2Activity.class.getName(), JumpModel.getIntent(ctx, 4, "h").getComponent().getClassName());
		assertEquals(2, JumpModel.getIntent(ctx, 5, "h").getIntExtra("key_type", 0));
		assertEquals(5, fragment(JumpModel.getIntent(ctx, 101, "h")));
		// Type 102 passes the id through as key_url, with key_id fixed to "live" and key_type 3.
		Intent live = JumpModel.getIntent(ctx, 102, "lv7");
		assertEquals(3, live.getIntExtra("key_type", 0));
		assertEquals("live", live.getStringExtra("key_id"));
		assertEquals("lv7", live.getStringExtra("key_url"));
		assertEquals(26, fragment(JumpModel.getIntent(ctx, 103, "h")));
		assertEquals(24, fragment(JumpModel.getIntent(ctx, 106, "h")));
		// An empty id for type 2 and the unlisted type 7 both give no intent at all.
		assertNull(JumpModel.getIntent(ctx, 2, ""));
		assertNull(JumpModel.getIntent(ctx, 7, "h"));
	}

	private static int fragment(Intent intent) {
		return intent.getIntExtra("key_fragment_type", -1);
	}
}
