package stubs.server;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the operator's flow-pack service (model.UnicomFlowPack, fragment.UnicomWebFragment),
 * at api.sports.example/sports/, from stubs/data/unicom/plan.json (the paid plan, the operator's
 * callback address the app watches for, and the orders in force):
 * <ul>
 * <li>GET unicom_number.json: {"mob","flowwarn"}, the number of this line, known once the line has
 * signed in on the SMS page; "" before.</li>
 * <li>GET unicom_isorder.json?usermob: {"status":0|-1,"data":{usermob,cpid,spid,type,…}}; 0 only for a
 * number with an order in force. The plan is paid and this stand-in takes no payment, so no number
 * gets one here: the answer is "not ordered" (status -1).</li>
 * <li>unicom_sms.html: a form for the number; posting it signs the line in and redirects to the
 * callback address with mob and flowwarn (the app intercepts that address; nothing calls it).</li>
 * <li>unicom_order.html?usermob: the plan and its price; posting the form is refused (no payment).</li>
 * <li>unicom_cancelorder.html?usermob: the order in force, or that there is none.</li>
 * </ul>
 */
public class UnicomModule implements StubServer.Module {

	private static final String HOST = "api.sports.example";
	/** The number this line signed in with on the SMS page, "" before. */
	private static volatile String lineMob = "";
	private static JSONObject data;
	/** The orders in force, by number. */
	private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

	@Override
	public void register() {
		StubServer.route(HOST, "/sports/unicom_number.json", r -> Reply.json("{\"mob\":" + Reply.quote(lineMob)
				+ ",\"flowwarn\":1}"));
		StubServer.route(HOST, "/sports/unicom_isorder.json", this::isOrder);
		StubServer.route(HOST, "/sports/unicom_sms.html", this::sms);
		StubServer.route(HOST, "/sports/unicom_order.html", this::order);
		StubServer.route(HOST, "/sports/unicom_cancelorder.html", this::cancelOrder);
	}

	private static synchronized JSONObject data() throws JSONException {
		if (data == null) {
			data = new JSONObject(Reply.readData("unicom/plan.json"));
			JSONArray list = data.getJSONArray("orders");
			for (int i = 0; i < list.length(); i++) {
				orders.put(list.getJSONObject(i).getString("usermob"), list.getJSONObject(i));
			}
		}
		return data;
	}

	private Reply isOrder(Request r) throws JSONException {
		String mob = r.param("usermob", "");
		JSONObject plan = data().getJSONObject("plan");
		JSONObject order = orders.get(mob);
		JSONObject d = order != null ? new JSONObject(order.toString())
				: new JSONObject().put("usermob", mob).put("type", "");
		d.put("cpid", plan.getString("cpid")).put("spid", plan.getString("spid"));
		return Reply.json(new JSONObject().put("status", order != null ? 0 : -1).put("data", d).toString());
	}

	private Reply sms(Request r) throws IOException, JSONException {
		String mob = r.param("mob", "").trim();
		if (!"POST".equals(r.method()) || !mob.matches("1\\d{10}")) {
			return page("短信登录", (mob.isEmpty() ? "" : "<p>号码有误</p>")
					+ "<form method=\"post\">手机号<input name=\"mob\"><input type=\"submit\" value=\"登录\"></form>");
		}
		lineMob = mob;
		return new Reply(302, "text/plain; charset=utf-8", new byte[0]).header("Location",
				data().getString("callback") + "?mob=" + URLEncoder.encode(mob, "UTF-8") + "&flowwarn=1");
	}

	private Reply order(Request r) throws JSONException {
		JSONObject plan = data().getJSONObject("plan");
		String text = "<p>" + plan.getString("name") + "：" + plan.getString("traffic") + "，"
				+ plan.getString("price") + "</p>";
		if ("POST".equals(r.method())) {
			return page("订购", text + "<p>未能完成支付，未订购</p>");
		}
		return page("订购", text + "<p>" + r.param("usermob", "") + "</p>"
				+ "<form method=\"post\"><input type=\"submit\" value=\"订购\"></form>");
	}

	private Reply cancelOrder(Request r) throws JSONException {
		data();
		JSONObject order = orders.get(r.param("usermob", ""));
		return page("退订", order == null ? "<p>没有生效中的订购</p>"
				: "<p>订购于" + order.optString("ordertime") + "</p>");
	}

	private static Reply page(String title, String body) {
		return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
