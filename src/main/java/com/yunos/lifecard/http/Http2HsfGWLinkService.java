/*
 * Fetches the related service templates of one card from the login-only cloud card service and
 * returns them as a JSONArray. The single lazily created instance asks Http2HsfGW for the proxy
 * with both signing and byte-array parameters enabled.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.CloudCardByLoginService;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class Http2HsfGWLinkService {

	public static final String TAG = Http2HsfGWLinkService.class.getSimpleName();

	private static Http2HsfGWLinkService service = null;
	
	private Http2HsfGWLinkService() {}

	public static Http2HsfGWLinkService instance() {
		if (service == null) {
			service = new Http2HsfGWLinkService();
		}
		return service;
	}

	/**
	 * Returns null when no proxy is available, when the call throws or reports failure, or when
	 * the model lacks "TplList". The "TplList" value is a JSON array string parsed here, and parse
	 * errors are caught with the rest.
	 */
	public JSONArray getServiceList(Context context, Card mCard) {

		CloudCardByLoginService cardByLoginService = acquireService(context);
		if (null != cardByLoginService) {
			try {
				Log.d(TAG, "Http2HsfGWLinkService.getServiceList");
				SecurityContext securityContext = HsfBase
				.buildSecurityContext(context);
				Map<String, String> extraMap = new HashMap<String, String>();
				extraMap.put("flag", "cardRelInfo");
				// Only the card ID varies per call: an empty string, 0L, an empty list and the
				// "cardRelInfo" flag are fixed.
				ResponseResult<Map<String, String>> responseResult = 
					cardByLoginService.getServiceRelList(securityContext,"", 
					mCard.getCardID(), 0L, new ArrayList<String>(), extraMap);
				if (responseResult.isSuccess() && null != responseResult.getModel()&& null != responseResult.getModel().get("TplList")) {
					return new JSONArray(responseResult.getModel().get("TplList"));
				}
			} catch (Exception e) {
				Log.e(TAG, "getServiceList.exception: ",e);
				Http2HsfGW.recordLog(TAG, "getServiceList", e);
			}
		}	
		return null;
	}

	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.CloudCardByLoginService";

	private CloudCardByLoginService acquireService(Context context) {
		return (CloudCardByLoginService) Http2HsfGW.acquireService(context, true, true, API_NAME,
				CloudCardByLoginService.class);
	}

}
