/*
 * Fills a JSONObject through chained calls. Each put returns the builder itself and prints any
 * JSONException instead of throwing it.
 */
package cn.cc.base.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

	private JSONObject json = new JSONObject();

	public JsonBuilder() {

	}

	/**
	 * Copies the given object by re-parsing its text, so later puts don't change the caller's
	 * object. A parse failure starts from an empty object.
	 */
	public JsonBuilder(JSONObject json) {
		try {
			this.json = new JSONObject(json.toString());
		} catch (JSONException e) {
			this.json = new JSONObject();
			e.printStackTrace();
		}
	}

	public JsonBuilder put(String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public JsonBuilder putInt(String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public JsonBuilder putBoolean(String key, boolean value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Returns the builder's live object, so later puts still change it.
	 */
	public JSONObject getJson() {
		return json;
	}

}
