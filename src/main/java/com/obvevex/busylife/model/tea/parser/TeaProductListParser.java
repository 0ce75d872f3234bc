/*
 * Builds a RequestProduct holding a list of Products from a product list response. The string
 * overload parses the text and passes the object on. The object overload reads the data array only
 * when code is 0 and makes one Product per object entry.
 */
package com.obvevex.busylife.model.tea.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.net.ParserJsonKey;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeaProductListParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		RequestProduct rp=new RequestProduct();
		ArrayList<Product> mArrayList=new ArrayList<Product>();
		Product mProduct=null;
		JSONArray mJsonArray=null;
		JSONObject mJsonObject=null;
		int resultCode=-1;
		try {
			// If code is absent or not numeric, the catch leaves -1 and the list stays empty, but
			// rp is still returned, never null.
			resultCode=object.getInt(ParserJsonKey.CODE);
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException"+e.getMessage());
		}
		if(resultCode==0){
			mJsonArray=object.optJSONArray(ParserJsonKey.DATA);
			if(mJsonArray!=null){
				for(int i=0;i<mJsonArray.length();i++){
					// Non-object entries are skipped, so the list can be shorter than the array:
					// three entries with one number give two products.
					mJsonObject=mJsonArray.optJSONObject(i);
					if(mJsonObject!=null){
						mProduct=new Product();
						mProduct.setmId(String.valueOf(mJsonObject.optInt(ParserJsonKey.TeaProductListKey.ID)));
						mProduct.setmName(mJsonObject.optString(ParserJsonKey.TeaProductListKey.NAME));
						// optDouble returns NaN when price is absent, so such a product carries
						// NaN rather than 0.
						mProduct.setmPrice(mJsonObject.optDouble(ParserJsonKey.TeaProductListKey.PRICE));
						mProduct.setmSold(mJsonObject.optInt(ParserJsonKey.TeaProductListKey.SOLD));
						mProduct.setmStock(mJsonObject.optInt(ParserJsonKey.TeaProductListKey.STOCK));
						mProduct.setmUnit(mJsonObject.optString(ParserJsonKey.TeaProductListKey.UNIT));
						mProduct.setmImg(mJsonObject.optString(ParserJsonKey.TeaProductListKey.ICON));
						mArrayList.add(mProduct);
					}
				}
			}
		}
		rp.setmArrayList(mArrayList);
		return rp;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException"+e.getMessage());
		}
		// Only text that is not valid JSON reaches here, so null tells a parse failure apart from
		// an empty result.
		return null;
	}

}
