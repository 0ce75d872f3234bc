/*
 * Contract for building an object from a JSONObject or JSON text.
 */
package com.obvevex.busylife.net.pscontrol;

import org.json.JSONObject;

public interface Parser {
	 public Object fromJson(JSONObject object);

	 public Object fromJson(String json);

}
