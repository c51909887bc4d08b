/*
 * Wraps a TipsMsg whose content is a JSON object string and exposes parts of it to the caller. The
 * content is parsed once and cached in contentOb. The itemList array is parsed from that object's
 * "itemList" member and cached the same way. The getters read background image, logo, logo text
 * and deeplink from the object, and primary and secondary text from the first and second item
 * names. Any parse failure is logged and the getter returns null.
 */
package com.yunos.lifecard.model.bean;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.sys.appSys.TipMsgHandler;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.TipsMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeTipsMsg extends TipsMsg {

	private static final long serialVersionUID = 1L;
	private static final String TAG = LifeTipsMsg.class.getSimpleName();
	
	private JSONObject contentOb;
	JSONArray itemList;
	
	private String relId;

	public String getRelId() {
		return relId;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}
	
	/**
	 * Parses getContent() on first use; if parsing fails the field stays null, so the next call
	 * tries again.
	 */
	private JSONObject getContentOb(){
		if(contentOb == null){
			
			try {
				contentOb = new JSONObject(getContent());
			} catch (JSONException e) {
				Log.e(TAG, "JSONException", e);
			}
			
		}
		return contentOb;
	}
	/**
	 * Reads "itemList" as a string and parses it as an array; a missing member gives "" from
	 * optString, which fails to parse and leaves itemList null.
	 */
	private JSONArray getItemList(){
		if(itemList == null){
			JSONObject ob = getContentOb();
			if (ob != null) {
				String itemListStr = contentOb.optString("itemList");
				try {
					itemList = new JSONArray(itemListStr);
				} catch (JSONException e) {
					Log.e(TAG, "JSONException", e);
				}
				
			}
		}
		
		return itemList;
	}
	public String getbgImg(){
		JSONObject ob = getContentOb();
		if(ob != null){
			return ob.optString("bgImg");
		}
		return null;
	}
	public String getLogo(){
		JSONObject ob = getContentOb();
		if(ob != null){
			return ob.optString("logo");
		}
		return null;
	}
	public String getLogoText(){
		JSONObject ob = getContentOb();
		if(ob != null){
			return ob.optString("logoText");
		}
		return null;
	}
	/**
	 * Returns the "name" of item 0, or null when the array is absent or empty; a non-object item
	 * throws ClassCastException, which is not caught here.
	 */
	public String getPrimaryText(){
		JSONArray array = getItemList();
		if (array != null && array.length() > 0) {
			try {
				return ((JSONObject) array.get(0)).optString("name");
			} catch (JSONException e) {
				Log.e(TAG, "JSONException", e);
			} 
		}
		return null;
	}
	public String getSecondaryText(){
		JSONArray array = getItemList(); 
		if (array != null && array.length() > 1) {
			try {
				return ((JSONObject) array.get(1)).optString("name");
			} catch (JSONException e) {
				Log.e(TAG, "JSONException", e);
			}
		}
		return null;
	}
	/**
	 * A non-empty deeplink is wrapped by TipMsgHandler.buildBridgeUri together with this message's
	 * data id and the source tag "widget"; an empty or missing one gives null.
	 */
	public String getDeeplink(){
		JSONObject ob = getContentOb();
		if(ob != null){
			String deeplink = ob.optString("deeplink");
			if(!StringUtil.isEmpty(deeplink)){
			 return	TipMsgHandler.buildBridgeUri(deeplink, getDataId(), "widget");
			}
		}
		return null;
	}
}
