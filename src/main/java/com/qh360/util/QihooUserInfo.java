package com.qh360.util;

import org.json.JSONObject;

import android.text.TextUtils;

/**
 * The 360 user as the game's app server reports it:
 * {"status":"ok","data":{"id":"...","name":"..."}}.
 */
public class QihooUserInfo {
	private String id;
	private String name;

	/**
	 * Null unless the reply is JSON with status "ok".
	 */
	public static QihooUserInfo parseJson(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			if (!"ok".equals(json.optString("status"))) {
				return null;
			}
			JSONObject data = json.getJSONObject("data");
			QihooUserInfo userInfo = new QihooUserInfo();
			userInfo.id = data.optString("id");
			userInfo.name = data.optString("name");
			return userInfo;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
