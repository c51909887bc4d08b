/*
 * Flattens an operator card's items object into numbered label_N and value_N fields on the content
 * JSON, and adds a backContent text naming the operator. Filtering never blocks these cards; it
 * only rewrites them.
 */
package com.yunos.lifecard.business;

import android.content.Context;
import android.content.res.Resources;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class Yunyingshang extends CardFilter {

	private static String TAG = Yunyingshang.class.getSimpleName();

	@Override
	public boolean block(CardData data, boolean isHistory) {
		transform(null, data);
		return false;
	}

	@Override
	public void transform(Context context, CardData data) {
		if(data != null && !StringUtils.isEmpty(data.content)){
			try {
				JSONObject content = new JSONObject(data.content);
				// Each entry of items holds disname, itemvalue and index. An item
				// {"disname":"Balance","itemvalue":"12","index":0} yields label_0 "Balance",
				// value_0 "12" and secondLogoText "12", and a missing index gives label_-1.
				JSONObject items = (JSONObject) content.opt("items");
				String key;
				JSONObject obj;
				for(Iterator<?> i = items.keys(); i.hasNext();){
					key = (String)i.next();
					obj = (JSONObject)items.get(key);
					String disName = obj.optString("disname");
					String itemValue = obj.optString("itemvalue");
					int index = obj.optInt("index", -1);

					if(index == 0){
						content.put("secondLogoText", itemValue);
					}

					String label = "label_" + String.valueOf(index);
					String value = "value_" + String.valueOf(index);
					content.put(label, disName);
					content.put(value, itemValue);
				}
				
				// Uses the context stored by init, not the context argument, which block passes as
				// null.
				Resources res = mContext.getResources();
				String backcontent = res.getString(R.string.yys_back_content);
				String pkgName = data.service_id;
				if(pkgName.equals(CardManager.YD)){
					backcontent = String.format(backcontent, res.getString(R.string.yys_yd));
				}else if(pkgName.equals(CardManager.LT)){
					backcontent = String.format(backcontent, res.getString(R.string.yys_lt));
				}else{
					backcontent = String.format(backcontent, res.getString(R.string.yys_dx));
				}
				content.put("backContent", backcontent);
				// Assigned only after every step succeeds, so on any exception the original
				// content is kept.
				data.content = content.toString();
			} catch (Exception e) {
				Log.e(TAG, "JSONException:", e);
			}
		}
	}
}
