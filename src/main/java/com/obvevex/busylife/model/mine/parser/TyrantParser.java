/*
 * Turns a list response into an ArrayList of Tyrant entries from the "data" array. Each entry gets
 * a nested Product built from the commodity fields of the same JSON element. The string overload
 * parses the text and delegates to the object overload, logging and returning null on malformed
 * JSON. A missing array gives an empty list.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.mine.bean.Tyrant;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TyrantParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<Tyrant> list = new ArrayList<Tyrant>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (null != jsonArray) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				Tyrant mTyrant = new Tyrant();
				JSONObject postObj = jsonArray.optJSONObject(i);
				mTyrant.setmId(postObj.optString("id"));
				mTyrant.setmLink(postObj.optString("share"));
				mTyrant.setmPeople(postObj.optString("initiator"));
				// The Product takes commodityId, commodityName, price and count from the same flat
				// element, not from a nested object.
				Product product = new Product();
				product.setmId(postObj.optString("commodityId"));
				product.setmName(postObj.optString("commodityName"));
				product.setmPrice(postObj.optDouble("price"));
				product.setmAmount(postObj.optInt("count"));
				mTyrant.setmProduct(product);
				mTyrant.setmTotalPrice(postObj.optString("fee"));
				mTyrant.setmStoreName(postObj.optString("shopName"));
				mTyrant.setmTime(postObj.optString("createTime"));
				// The "used" key is read twice: as text for the state here, and as a boolean for
				// the used flag below. optBoolean also accepts the strings "true" and "false"
				// regardless of case, and gives false otherwise.
				mTyrant.setmState(postObj.optString("used"));
				mTyrant.setmReceived(postObj.optString("received"));
				mTyrant.setmUsed(postObj.optBoolean("used"));
				
				list.add(mTyrant);
			}
			return list;
		} else {
			return list;
		}
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
			return fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}

}
