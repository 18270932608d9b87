package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the lottery server that the embedded lottery module (com.cysabex.sdk, com.velteren)
 * calls at http://lottery.sportsapp.example (paths of com.cysabex.sdk.tool.Config). Answers are
 * the module's rss XML: respCode 0 ok, 1 refused, 2 not logged in, 3 Weibo uid not bound. Data come
 * from stubs/data/lottery; the server keeps devices, registrations, sessions, info changes, bets and
 * follows. Accounts hold no balance (the paid service answers unpaid), so a bet or follow is
 * refused for the balance; {@link #setBalance} lets a test give an account money. URL signatures
 * are not checked. The recharge, withdraw, records, gifts and results pages (m.lottery / /wap/) are
 * short pages naming what they are.
 */
public class LotteryModule implements StubServer.Module {

	static final String HOST = "lottery.sportsapp.example";

	/** One lottery account. Money in cents. */
	static final class Account {
		String weiboId, account, vipLevel = "0", realName = "", certNo = "", mobile = "";
		long balance, freeze, spent;
		final List<String> plans = new ArrayList<>();
	}

	/** One group-buy plan; soldPart and joined grow with follows. */
	static final class Plan {
		Map<String, String> attributes = new LinkedHashMap<>();
		int soldPart, joined;

		int total() {
			return Integer.parseInt(attributes.get("totalPart"));
		}

		int per() {
			return Integer.parseInt(attributes.get("perAmount"));
		}

		int surplus() {
			return total() - soldPart;
		}

		int percent() {
			return soldPart * 100 / total();
		}
	}

	private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private static final Map<String, Account> sessions = new ConcurrentHashMap<>();
	private static final List<Map<String, String>> devices = new ArrayList<>();
	private static final List<Plan> plans = new ArrayList<>();
	/** Every bet accepted: its parameters, with the account and plan number. */
	private static final List<Map<String, String>> bets = new ArrayList<>();
	private static final AtomicInteger planSeq = new AtomicInteger(1);
	private static String promo = "", promoGame = "";

	@Override
	public void register() {
		load();
		StubServer.route(HOST, "/support/serviceDemand.do", r -> rss("<info>" + escapeXml(promo) + "</info><gameId>" + promoGame + "</gameId>"));
		StubServer.route(HOST, "/support/clientinfo.do", this::clientInfo);
		StubServer.route(HOST, "/support/thirdlogin.do", this::login);
		StubServer.route(HOST, "/support/thirdregister.do", this::register);
		StubServer.route(HOST, "/support/userdetail.do", this::detail);
		StubServer.route(HOST, "/support/modifyinfo.do", this::modifyInfo);
		StubServer.route(HOST, "/support/zcmatchlist.do", r -> matches(r, "jczq.xml"));
		StubServer.route(HOST, "/support/lcmatchlist.do", r -> matches(r, "jclq.xml"));
		StubServer.route(HOST, "/support/dcmatchlist.do", r -> matches(r, "bjdc.xml"));
		StubServer.route(HOST, "/support/gameissue.do", this::issues);
		StubServer.route(HOST, "/support/sfcmatchlist.do", this::sfcMatches);
		StubServer.route(HOST, "/support/jcbet.do", r -> bet(r, r.param("passType", "")));
		StubServer.route(HOST, "/support/bet.do", r -> bet(r, null));
		StubServer.route(HOST, "/support/hmlist.do", this::planList);
		StubServer.route(HOST, "/support/hmdetail.do", this::planDetail);
		StubServer.route(HOST, "/support/hmfollow.do", this::follow);
		StubServer.route(HOST, "/wap/", LotteryModule::page);
		StubServer.route("m." + HOST, "/wap/", LotteryModule::page);
	}

	/** For tests alone: gives the account bound to weiboId a balance in yuan. */
	public static void setBalance(String weiboId, int yuan) {
		accounts.get(weiboId).balance = yuan * 100L;
	}

	/** For tests: what the server holds of an account (balance in yuan, plans, real-name data). */
	public static Map<String, String> account(String weiboId) {
		Account a = accounts.get(weiboId);
		Map<String, String> m = new LinkedHashMap<>();
		if (a != null) {
			m.put("account", a.account);
			m.put("balance", money(a.balance));
			m.put("plans", String.join(",", a.plans));
			m.put("realName", a.realName);
			m.put("certNo", a.certNo);
			m.put("mobile", a.mobile);
		}
		return m;
	}

	/** For tests: the device posts received and the bets accepted. */
	public static List<Map<String, String>> devices() {
		return devices;
	}

	public static List<Map<String, String>> bets() {
		return bets;
	}

	private static synchronized void load() {
		if (!plans.isEmpty()) {
			return;
		}
		Element root = read("accounts.xml");
		Element service = (Element) root.getElementsByTagName("service").item(0);
		promo = service.getAttribute("info");
		promoGame = service.getAttribute("gameId");
		for (Element e : children(root, "account")) {
			Account a = new Account();
			a.weiboId = e.getAttribute("weiboId");
			a.account = e.getAttribute("account");
			a.vipLevel = e.getAttribute("vipLevel");
			a.realName = e.getAttribute("realName");
			a.certNo = e.getAttribute("certNo");
			a.mobile = e.getAttribute("mobile");
			accounts.put(a.weiboId, a);
		}
		for (Element e : children(read("hm.xml"), "plan")) {
			Plan p = new Plan();
			for (int i = 0; i < e.getAttributes().getLength(); i++) {
				p.attributes.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
			}
			p.soldPart = Integer.parseInt(p.attributes.get("soldPart"));
			p.joined = Integer.parseInt(p.attributes.get("joined"));
			plans.add(p);
		}
	}

	// ---------------- user ----------------

	private Reply clientInfo(Request r) {
		synchronized (devices) {
			devices.add(new LinkedHashMap<>(r.params()));
		}
		return rss("");
	}

	private Reply login(Request r) {
		Account a = accounts.get(r.param("weiboId", ""));
		if (a == null) {
			return rss("3", "该微博账号尚未绑定彩票账号", "");
		}
		String sid = newSession(a);
		return rss("<token>" + sid + "</token><userId>" + escapeXml(a.account) + "</userId>" + user(a, null));
	}

	private Reply register(Request r) {
		String weiboId = r.param("weiboId", "");
		String name = r.param("account", "").trim();
		if (weiboId.isEmpty() || !name.matches("[\\w\\u4e00-\\u9fa5]{2,16}")) {
			return rss("1", "用户名须为 2 到 16 位汉字, 字母或数字", "");
		}
		synchronized (accounts) {
			if (accounts.containsKey(weiboId)) {
				return rss("1", "该微博账号已绑定彩票账号", "");
			}
			for (Account other : accounts.values()) {
				if (other.account.equals(name)) {
					return rss("1", "用户名已被使用", "");
				}
			}
			Account a = new Account();
			a.weiboId = weiboId;
			a.account = name;
			accounts.put(weiboId, a);
			return rss(user(a, newSession(a)));
		}
	}

	private Reply detail(Request r) {
		Account a = sessions.get(r.param("sessionId", ""));
		return a == null ? rss("2", "请重新登录", "") : rss(user(a, r.param("sessionId")));
	}

	private Reply modifyInfo(Request r) {
		Account a = sessions.get(r.param("sessionId", ""));
		if (a == null) {
			return rss("2", "请重新登录", "");
		}
		String name = r.param("name", ""), certNo = r.param("certNo", ""), mobile = r.param("mobile", "");
		if (name.isEmpty() || !certNo.matches("\\d{17}[\\dXx]|\\d{15}") || !mobile.matches("1\\d{10}")) {
			return rss("1", "资料不完整", "");
		}
		a.realName = name;
		a.certNo = certNo;
		a.mobile = mobile;
		return rss("");
	}

	private static String newSession(Account a) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, a);
		return sid;
	}

	private static String user(Account a, String sessionId) {
		return (sessionId == null ? "" : "<sessionId>" + sessionId + "</sessionId>") + "<account>" + escapeXml(a.account)
				+ "</account><vipLevel>" + a.vipLevel + "</vipLevel><balance>" + money(a.balance)
				+ "</balance><freezeBalance>" + money(a.freeze) + "</freezeBalance><realName>" + escapeXml(a.realName)
				+ "</realName><certNo>" + escapeXml(a.certNo) + "</certNo><mobile>" + escapeXml(a.mobile) + "</mobile>";
	}

	// ---------------- matches ----------------

	/** Odds keys per play: attribute of the data file, then the sp values sent. */
	private static final Map<String, String[]> PLAYS = new LinkedHashMap<>();
	static {
		PLAYS.put("4071", new String[] {"rqspf", "3", "1", "0"});
		PLAYS.put("4076", new String[] {"spf", "3", "1", "0"});
		PLAYS.put("4072", new String[] {"zjq", "0", "1", "2", "3", "4", "5", "6", "7"});
		PLAYS.put("4073", new String[] {"bf"});
		PLAYS.put("4061", new String[] {"sf", "1", "2"});
		PLAYS.put("4062", new String[] {"rfsf", "1", "2"});
		PLAYS.put("4064", new String[] {"dxf", "1", "2"});
		PLAYS.put("4051", new String[] {"spf", "3", "1", "0"});
		PLAYS.put("4053", new String[] {"zjq", "1", "2", "3", "4", "5", "6", "7", "8"});
		PLAYS.put("4052", new String[] {"sxds", "1", "2", "3", "4"});
		PLAYS.put("4054", new String[] {"bf"});
	}
	/** The mixed play's options, in the client's order, and the plays they come from. */
	private static final String[][] MIXED = {{"spf", "spf_3,spf_1,spf_0"}, {"rqspf", "rqspf_3,rqspf_1,rqspf_0"},
			{"bf", "dcbf_10,dcbf_20,dcbf_21,dcbf_30,dcbf_31,dcbf_32,dcbf_40,dcbf_41,dcbf_42,dcbf_50,dcbf_51,dcbf_52,dcbf_90,"
					+ "dcbf_00,dcbf_11,dcbf_22,dcbf_33,dcbf_99,dcbf_01,dcbf_02,dcbf_12,dcbf_03,dcbf_13,dcbf_23,dcbf_04,dcbf_14,"
					+ "dcbf_24,dcbf_05,dcbf_15,dcbf_25,dcbf_09"},
			{"zjq", "zjq_0,zjq_1,zjq_2,zjq_3,zjq_4,zjq_5,zjq_6,zjq_7"},
			{"bqc", "bqc_33,bqc_31,bqc_30,bqc_13,bqc_11,bqc_10,bqc_03,bqc_01,bqc_00"}};

	/** The matches of a play (gameId), filtered by league (filters, "L1|L2") and paged (pn from 0 or 1, ps). */
	private Reply matches(Request r, String file) {
		String play = r.param("gameId", "");
		if (!PLAYS.containsKey(play) && !"4075".equals(play)) {
			return rss("1", "玩法不存在", "");
		}
		Element root = read(file);
		List<String> leagues = r.param("filters") == null ? null : Arrays.asList(r.param("filters").split("\\|"));
		List<Element> found = new ArrayList<>();
		for (Element m : children(root, "match")) {
			if (leagues == null || leagues.contains(m.getAttribute("league"))) {
				found.add(m);
			}
		}
		int ps = Math.max(1, r.intParam("ps", 10));
		int page = Math.max(1, r.intParam("pn", 1));
		StringBuilder sb = new StringBuilder("<total>" + found.size() + "</total>");
		if (root.hasAttribute("issueNo")) {
			sb.append("<issueNo>").append(root.getAttribute("issueNo")).append("</issueNo>");
		}
		String league = null;
		for (Element m : Request.page(found, page, ps)) {
			if (!m.getAttribute("league").equals(league)) {
				league = m.getAttribute("league");
				sb.append("<leagueName>").append(escapeXml(league)).append("</leagueName>");
			}
			sb.append("<item>");
			for (String k : new String[] {"matchNo", "betId", "homeTeam", "guestTeam", "concede", "matchTime", "endTime", "publishTime"}) {
				String v = m.getAttribute(k.equals("homeTeam") ? "home" : k.equals("guestTeam") ? "guest" : k);
				if (play.equals("4064") && k.equals("concede")) {
					v = m.getAttribute("total");
				} else if (play.equals("4061") && k.equals("concede")) {
					v = "";
				}
				if (!v.isEmpty()) {
					sb.append('<').append(k).append('>').append(escapeXml(v)).append("</").append(k).append('>');
				}
			}
			sb.append("<matchName>").append(escapeXml(m.getAttribute("home") + "VS" + m.getAttribute("guest"))).append("</matchName>");
			sb.append("<endTimeVo>").append(m.getAttribute("endTime")).append("</endTimeVo>");
			if (m.hasAttribute("sf")) {
				String[] sf = m.getAttribute("sf").split(",");
				sb.append("<win>").append(sf[0]).append("</win><loss>").append(sf[1]).append("</loss>");
			}
			if ("4075".equals(play)) {
				for (String[] part : MIXED) {
					String[] keys = part[1].split(",");
					String[] odds = m.getAttribute(part[0]).split(",");
					for (int i = 0; i < keys.length; i++) {
						sp(sb, keys[i], odds[i]);
					}
				}
			} else {
				String[] def = PLAYS.get(play);
				String[] odds = m.getAttribute(def[0]).split(",");
				for (int i = 0; i < odds.length; i++) {
					sp(sb, def.length > 1 ? def[i + 1] : String.valueOf(i + 1), odds[i]);
				}
			}
			sb.append("</item>");
		}
		return rss(sb.toString());
	}

	private static void sp(StringBuilder sb, String value, String odds) {
		sb.append("<sp><value>").append(value).append("</value><spValue>").append(odds).append("</spValue></sp>");
	}

	/** SFC/R9 issues, the current one first ("1"), as many as size asks. */
	private Reply issues(Request r) {
		String game = r.param("gameId", "");
		if (!"401".equals(game) && !"402".equals(game)) {
			return rss("1", "彩种不存在", "");
		}
		StringBuilder sb = new StringBuilder();
		List<Element> list = children(read("sfc.xml"), "issue");
		for (Element e : list.subList(0, Math.min(list.size(), Math.max(1, r.intParam("size", 1))))) {
			sb.append("<isCur>").append(e.getAttribute("cur")).append("</isCur><issueNo>").append(e.getAttribute("no"))
					.append("</issueNo><endTime>").append(e.getAttribute("endTime")).append("</endTime>");
		}
		return rss(sb.toString());
	}

	/** The 14 matches of one SFC issue (term); id and matchNo are the match's place, 1-14. */
	private Reply sfcMatches(Request r) {
		for (Element e : children(read("sfc.xml"), "issue")) {
			if (e.getAttribute("no").equals(r.param("term"))) {
				StringBuilder sb = new StringBuilder("<issueNo>" + e.getAttribute("no") + "</issueNo>");
				String[] lines = e.getTextContent().trim().split("\\s*\\n\\s*");
				sb.append("<total>").append(lines.length).append("</total>");
				for (int i = 0; i < lines.length; i++) {
					String[] f = lines[i].split("\\|");
					String[] odds = f[4].split(",");
					sb.append("<leagueName>").append(escapeXml(f[0])).append("</leagueName><item><id>").append(i + 1)
							.append("</id><matchNo>").append(i + 1).append("</matchNo><homeTeam>").append(escapeXml(f[1]))
							.append("</homeTeam><guestTeam>").append(escapeXml(f[2])).append("</guestTeam><matchTime>").append(f[3])
							.append("</matchTime><endTime>").append(e.getAttribute("endTime")).append("</endTime><win>")
							.append(odds[0]).append("</win><draw>").append(odds[1]).append("</draw><loss>").append(odds[2])
							.append("</loss></item>");
				}
				return rss(sb.toString());
			}
		}
		return rss("1", "奖期不存在", "");
	}

	// ---------------- bets and group buys ----------------

	/**
	 * A JC/BJDC bet (passType given: N*M joined by '-') or an SFC/R9 bet (multiples = term-bei). The
	 * amount is taken from the balance; a balance that doesn't cover it refuses the bet.
	 */
	private Reply bet(Request r, String passType) {
		Account a = sessions.get(r.param("sessionId", ""));
		if (a == null) {
			return rss("2", "请重新登录", "");
		}
		int amount = r.intParam("amount", 0);
		String content = decode(r.param("content", ""));
		String issueNo = r.param("issueNo", "");
		if (passType == null) {
			String[] m = r.param("multiples", "").split("-");
			issueNo = m[0];
			if (m.length != 2 || !m[1].matches("\\d+")) {
				return rss("1", "倍数有误", "");
			}
		} else if (!passType.matches("\\d+\\*\\d+(-\\d+\\*\\d+)*")) {
			return rss("1", "过关方式有误", "");
		}
		if (amount <= 0 || amount % 2 != 0 || content == null || content.isEmpty()) {
			return rss("1", "投注内容有误", "");
		}
		synchronized (accounts) {
			if (a.balance < amount * 100L) {
				return rss("1", "您的账户余额不足, 请先充值", "");
			}
			a.balance -= amount * 100L;
			a.spent += amount * 100L;
			String planNo = "P" + issueNo + String.format("%05d", planSeq.getAndIncrement());
			a.plans.add(planNo);
			Map<String, String> bet = new LinkedHashMap<>(r.params());
			bet.put("content", content);
			bet.put("account", a.account);
			bet.put("planNo", planNo);
			synchronized (bets) {
				bets.add(bet);
			}
			return rss("<planNo>" + planNo + "</planNo><issueNo>" + escapeXml(issueNo) + "</issueNo><balance>" + money(a.balance)
					+ "</balance><historyConsumption>" + money(a.spent) + "</historyConsumption><betToken>"
					+ UUID.randomUUID() + "</betToken>");
		}
	}

	/** Base64 content as sent: '-' and '*' stand for '+' and '/', and a '+' may arrive as a space. */
	private static String decode(String content) {
		try {
			return new String(Base64.getDecoder().decode(content.replace('-', '+').replace('*', '/').replace(' ', '+')),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Plans of a lottery (and initiator), sorted by progress (8), followers (9) or amount (2), paged. */
	private Reply planList(Request r) {
		String game = r.param("gameId", ""), who = r.param("hmAccount");
		List<Plan> found = new ArrayList<>();
		synchronized (plans) {
			for (Plan p : plans) {
				if (p.attributes.get("gameId").equals(game) && (who == null || who.isEmpty() || p.attributes.get("account").contains(who))) {
					found.add(p);
				}
			}
		}
		Comparator<Plan> order = "8".equals(r.param("sortType")) ? Comparator.comparingInt(Plan::percent)
				: "2".equals(r.param("sortType")) ? Comparator.comparingInt(p -> p.total() * p.per())
						: Comparator.comparingInt(p -> p.joined);
		found.sort(Comparator.comparing((Plan p) -> !"1".equals(p.attributes.get("top"))).thenComparing(order.reversed()));
		int ps = Math.max(1, r.intParam("ps", 10));
		int page = Math.max(1, r.intParam("pn", 1));
		StringBuilder sb = new StringBuilder();
		for (Plan p : Request.page(found, page, ps)) {
			sb.append("<item><account>").append(escapeXml(p.attributes.get("account"))).append("</account><time>").append(p.attributes.get("time"))
					.append("</time><game>").append(escapeXml(p.attributes.get("game"))).append("</game><playType>").append(escapeXml(p.attributes.get("playType")))
					.append("</playType><issueNo>").append(p.attributes.get("issueNo")).append("</issueNo><process>").append(p.percent())
					.append("</process><amount>").append(p.total() * p.per()).append("</amount><planNo>").append(p.attributes.get("planNo"))
					.append("</planNo><orderNo>").append(plans.indexOf(p) + 1).append("</orderNo><surplusPart>").append(p.surplus())
					.append("</surplusPart><reserverScore>").append(p.attributes.get("reserverScore")).append("</reserverScore><top>")
					.append(p.attributes.get("top")).append("</top></item>");
		}
		return rss(sb.toString());
	}

	private static Plan plan(String planNo) {
		synchronized (plans) {
			for (Plan p : plans) {
				if (p.attributes.get("planNo").equals(planNo)) {
					return p;
				}
			}
		}
		return null;
	}

	private Reply planDetail(Request r) {
		Plan p = plan(r.param("planNo", ""));
		if (p == null) {
			return rss("1", "方案不存在", "");
		}
		StringBuilder sb = new StringBuilder();
		for (String k : new String[] {"game", "issueNo", "account", "reserverScore", "playType", "content", "publicType", "title",
				"totalPart", "perAmount", "buyPart", "reservePart", "time", "multiple", "prizeDeduct"}) {
			sb.append('<').append(k).append('>').append(escapeXml(p.attributes.get(k))).append("</").append(k).append('>');
		}
		sb.append("<surplusPart>").append(p.surplus()).append("</surplusPart><process>").append(p.percent())
				.append("%</process><soldPart>").append(p.soldPart).append("</soldPart><amount>").append(p.total() * p.per())
				.append("</amount><joinedPerson>").append(p.joined).append("</joinedPerson><planStatus>")
				.append(p.surplus() > 0 ? "认购中" : "满员").append("</planStatus>");
		return rss(sb.toString());
	}

	/** Buys part parts of a plan for the session's account, if the parts are left and the balance covers them. */
	private Reply follow(Request r) {
		Account a = sessions.get(r.param("sessionId", ""));
		if (a == null) {
			return rss("2", "请重新登录", "");
		}
		Plan p = plan(r.param("planNo", ""));
		int part = r.intParam("part", 0);
		if (p == null) {
			return rss("1", "方案不存在", "");
		}
		synchronized (accounts) {
			if (part <= 0 || part > p.surplus()) {
				return rss("1", "认购份数有误, 剩余 " + p.surplus() + " 份", "");
			}
			long cost = part * (long) p.per() * 100;
			if (a.balance < cost) {
				return rss("1", "您的账户余额不足, 请先充值", "");
			}
			a.balance -= cost;
			a.spent += cost;
			p.soldPart += part;
			p.joined++;
			a.plans.add(p.attributes.get("planNo"));
			return rss("<balance>" + money(a.balance) + "</balance><drawBalance>" + money(a.balance) + "</drawBalance><freezeBalance>"
					+ money(a.freeze) + "</freezeBalance><planNo>" + p.attributes.get("planNo") + "</planNo>");
		}
	}

	/** The web pages outside the module (recharge, withdraw, records, gifts, results). */
	private static Reply page(Request r) {
		String name = r.path().replaceFirst(".*/", "").replace(".do", "");
		Account a = sessions.get(r.param("sessionId", ""));
		String body = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1>"
				+ (a == null ? "" : "<p>" + escapeXml(a.account) + " " + money(a.balance) + "</p>")
				+ (r.param("gameId") == null ? "" : "<p>gameId " + escapeXml(r.param("gameId")) + "</p>") + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------- XML ----------------

	private static Reply rss(String body) {
		return rss("0", "成功", body);
	}

	private static Reply rss(String code, String msg, String body) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><respCode>" + code
				+ "</respCode><respMesg>" + escapeXml(msg) + "</respMesg>" + body + "</channel></rss>";
		return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8)).plain();
	}

	private static String escapeXml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String money(long cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	private static Element read(String file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(StubServer.data("lottery/" + file).toFile()).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("stubs/data/lottery/" + file, e);
		}
	}

	private static List<Element> children(Element root, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}
}
