package com.syverio.client.api.update;

import org.json.JSONObject;

/**
 * One module file the update server offers: its MD5, URL and build number (or version).
 */
public class UpdateFileObject {
	private String md5;
	private String url;
	private String number;

	/**
	 * Reads the fields of data's object objectKey; a missing object or field stays null.
	 */
	public UpdateFileObject parseJsonObject(JSONObject data, String objectKey, String md5Key, String urlKey, String numberKey) {
		// A missing or non-object entry leaves all three fields as they were.
		JSONObject object = data.optJSONObject(objectKey);
		if (object != null) {
			// The null fallback keeps an absent field null instead of turning it into text.
			md5 = object.optString(md5Key, null);
			url = object.optString(urlKey, null);
			number = object.optString(numberKey, null);
		}
		// Returns this so that a new object can be built and parsed in one expression.
		return this;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
