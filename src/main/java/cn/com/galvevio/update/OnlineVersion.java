/*
 * Holds the update record parsed from the version endpoint's JSON: version name, download URL,
 * client and a force flag. It is Serializable, so UpdateAsyncTask can pass it to UpdateService as
 * an Intent extra.
 */
package cn.com.galvevio.update;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVersion implements Serializable {
	private String name = null;
	private String url = null;
	private String client = null;
	private boolean isForce = false;

	public OnlineVersion(String json) {

		if (json != null) {
			try {
				// Null or malformed JSON leaves every field at its default, so getUrl returns null
				// and CheckVersion rejects the record.
				JSONObject jsonObj = new JSONObject(json);
				name = jsonObj.optString("version");
				url = jsonObj.optString("url");
				client = jsonObj.optString("client");
				this.setIsForce(jsonObj.optInt("isForce"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setIsForce(int flag) {
		// Only the value 1 sets the flag; a missing key reads as 0 through optInt.
		if (flag == 1) {
			isForce = true;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}

}
