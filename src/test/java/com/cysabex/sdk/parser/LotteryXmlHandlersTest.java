/*
 * Feeds hand-written lottery replies through RssParser with each response handler and checks the
 * objects the handlers build. parse() wraps each body in the same rss/channel envelope with a
 * success code, so the tests differ only in the elements inside the channel. The cases are: how
 * match lists inherit their league and date; how the current issue is chosen; how sign-in replies
 * fill the user and the static bet token; and how group-buy items are kept apart.
 */
package com.cysabex.sdk.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cysabex.sdk.data.account.LoginResponse;
import com.cysabex.sdk.data.account.UserInfo;
import com.cysabex.sdk.data.group.GroupList;
import com.cysabex.sdk.data.lottery.IssueBean;
import com.cysabex.sdk.parse.order.PayResponseHandler;
import com.cysabex.sdk.parse.user.UserDetailResponseHandler;
import com.cysabex.sdk.parse.user.UserFullResponseHandler;
import com.cysabex.sdk.tool.Config;
import com.velteren.betcalc.BetOddsData;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.loader.RssParser;
import com.velteren.response.Response;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The lottery replies as the handlers read them (rss envelope, namespace-aware SAX). */
public class LotteryXmlHandlersTest {

	private static Response parse(ResponseXmlHandler handler, String body) throws Exception {
		// The respCode 0 in the envelope is what the sign-in test later reads back through
		// getRespCode().
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><respCode>0</respCode>"
				+ "<respMesg>ok</respMesg>" + body + "</channel></rss>";
		return RssParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
	}

	@Test
	public void matchesTakeTheLeagueBeforeThemAndAreDatedBySaleDayOrEndTime() throws Exception {
		// Handler "407" reads a leagueName into each item that follows it, until the next
		// leagueName. So matches 002 and 003 both get 西甲.
		BetOddsData jc = (BetOddsData) parse(new MatchXmlHandler("407"), "<leagueName>英超</leagueName>"
				+ "<item><matchNo>001</matchNo><betId>261217</betId><sp><value>3</value><spValue>1.85</spValue></sp></item>"
				+ "<leagueName>西甲</leagueName><item><matchNo>002</matchNo><betId>261218</betId></item>"
				+ "<item><matchNo>003</matchNo><betId>261218</betId></item>");
		assertEquals("英超", jc.getMatchList().get(0).getLeagueName());
		assertEquals("西甲", jc.getMatchList().get(2).getLeagueName());
		assertEquals("1.85", jc.getMatchList().get(0).getOdds("3"));
		// The second item has no sp block, so it has no odds for option 3.
		assertNull(jc.getMatchList().get(1).getOdds("3"));
		// Three items share two betIds, and the date list keeps each betId once, in order.
		assertEquals("[261217, 261218]", jc.getEndDateList().toString());

		// With "405" the issueNo becomes the list's term, and each match's date is the day part of
		// its endTime.
		BetOddsData bd = (BetOddsData) parse(new MatchXmlHandler("405"), "<issueNo>61205</issueNo><leagueName>德甲</leagueName>"
				+ "<item><matchNo>1</matchNo><endTime>2026-12-17 22:00:00</endTime></item>");
		assertEquals("61205", bd.getTerm());
		assertEquals("2026-12-17", bd.getMatchList().get(0).getDateStr());
	}

	@Test
	public void theCurrentIssueIsTheOneMarkedWhereverItComes() throws Exception {
		// The marked issue (isCur 1) comes second here, so the handler cannot simply take the
		// first issue it sees.
		IssueBean issue = (IssueBean) parse(new IssueXmlHandler(), "<isCur>0</isCur><issueNo>26151</issueNo><endTime>B</endTime>"
				+ "<isCur>1</isCur><issueNo>26150</issueNo><endTime>A</endTime>");
		assertEquals("26150", issue.getIssueNo());
		assertEquals("A", issue.getEndTime());
		// The other issue's number and end time end up in getIsCur and getRemark, as these
		// assertions expect.
		assertEquals("26151", issue.getIsCur());
		assertEquals("B", issue.getRemark());
	}

	@Test
	public void theSessionComesFromTheLoginTokenAndFromDetailReplies() throws Exception {
		LoginResponse login = (LoginResponse) parse(new UserFullResponseHandler(),
				"<token>s1</token><userId>u</userId><account>球迷</account><balance>0.00</balance><betToken> b1 </betToken>");
		UserInfo user = login.getUserInfo();
		assertEquals("s1", user.getSessionId());
		assertEquals("球迷", user.getAccountName());
		assertEquals("0", user.getRespCode());
		// The bet token goes into the static Config.bettoken rather than the response, so it
		// outlives this parse.
		assertEquals("b1", Config.bettoken);

		// The detail handler reads sessionId, and it maps freezeBalance to the frozen balance.
		UserInfo detail = (UserInfo) parse(new UserDetailResponseHandler(), "<sessionId>s2</sessionId><freezeBalance>1.50</freezeBalance>");
		assertEquals("s2", detail.getSessionId());
		assertEquals("1.50", detail.getFrozenBalance());
	}

	@Test
	public void eachGroupBuyItemKeepsItsOwnValues() throws Exception {
		// Two items whose values must not leak into each other: the second item's account stays B,
		// and the first keeps P1.
		GroupList list = (GroupList) parse(new PayResponseHandler(), "<item><account>A</account><planNo>P1</planNo></item>"
				+ "<item><account>B</account><planNo>P2</planNo></item>");
		assertEquals(2, list.getItems().size());
		assertEquals("P1", list.getItems().get(0).getPlanNo());
		assertEquals("B", list.getItems().get(1).getAccount());
	}
}
