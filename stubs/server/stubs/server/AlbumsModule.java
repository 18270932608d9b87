package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sports API's photo albums (utils.SinaUrl.getSlideImages, read by
 * parser.AlbumParser) and for their pictures, from stubs/data/albums: albums.json holds each album
 * by "sid_id" (name, intro, pictures), img/ the pictures.
 * <ul>
 * <li>GET api.sportsapp.example/sports_client/slide?sid&amp;id: {"status":{code,msg},"code",
 * "msg","album":{name,url,intro,img_url,count},"data":{"item":[{title,intro,img_url,url}]}};
 * code and msg stand at the top level, where AlbumParser reads them; code -3 for an album that
 * is not there.</li>
 * <li>GET slide.sports.galvevio.com.cn/album_img/&lt;file&gt;: a picture.</li>
 * </ul>
 */
public class AlbumsModule implements StubServer.Module {

	static final String IMG_HOST = "slide.sports.galvevio.com.cn";

	@Override
	public void register() {
		StubServer.route("api.sportsapp.example", "/sports_client/slide", r -> slide(r.param("sid", ""), r.param("id", "")));
		StubServer.files(IMG_HOST, "/album_img/", "albums/img");
	}

	private static Reply slide(String sid, String id) throws JSONException {
		JSONObject data = new JSONObject(Reply.readData("albums/albums.json")).optJSONObject(sid + "_" + id);
		if (data == null) {
			return Reply.json(status(new JSONObject(), -3, "没有这个图集").toString());
		}
		String url = "http://" + IMG_HOST + "/slide_2_" + sid + "_" + id + ".html";
		JSONArray items = data.getJSONArray("items");
		JSONArray item = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			item.put(new JSONObject().put("title", o.getString("title")).put("intro", o.getString("intro"))
					.put("img_url", "http://" + IMG_HOST + "/album_img/" + o.getString("img"))
					.put("url", url + "#p=" + (i + 1)));
		}
		JSONObject album = new JSONObject().put("name", data.getString("name")).put("url", url)
				.put("intro", data.getString("intro"))
				.put("img_url", item.length() > 0 ? item.getJSONObject(0).getString("img_url") : "")
				.put("count", item.length());
		return Reply.json(status(new JSONObject(), 0, "").put("album", album)
				.put("data", new JSONObject().put("item", item)).toString());
	}

	private static JSONObject status(JSONObject o, int code, String msg) throws JSONException {
		return o.put("status", new JSONObject().put("code", code).put("msg", msg)).put("code", code).put("msg", msg);
	}
}
