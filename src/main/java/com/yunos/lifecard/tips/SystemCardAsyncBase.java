/*
 * Base for system cards whose content is produced asynchronously. Subclasses implement prepareData
 * and, when done, report through notifyCreateSuccess or notifyCreateFailed to the listener given
 * by setCallbackListener. Without a listener, either result is only logged. A failure arrives as a
 * map holding an error_info JSON object (code, msg, card id, data id, card type) and the card
 * instance. isContainedInNow lets a card check whether the home data handler already shows a card
 * with its business id.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;

import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.homeSys.HomeDataHandler;
import com.yunos.lifecard.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SystemCardAsyncBase extends SystemCardBase {

	private static final String TAG = SystemCardAsyncBase.class.getSimpleName(); 
	protected ISystemCardCallbackListener m_cbCreationListener = null;
	private boolean m_bIsDefaultGuideLine = false;

	public SystemCardAsyncBase(Context context, String cardId, String serviceId, LifeMsgModel data) {
		super(context, cardId, serviceId, data);
	}
	
	/**
	 * Listener notified when card creation succeeds or fails
	 * @param l
	 */
	public void setCallbackListener(ISystemCardCallbackListener l) {
		m_cbCreationListener = l;
	}
	public abstract void prepareData();
	
	@Override
	public void resetData(LifeMsgModel object) {
	}
	
	/**
	 * Re-runs applyTo on a view, logging instead of throwing on failure.
	 */
	public void resetApplyto(View v) {
		try {
			applyTo(v);
		} catch (Exception e) {
			Log.e(TAG, "resetApplyto.exception: ", e);
		}
	}
	
	protected void notifyCreateSuccess(){
		if (m_cbCreationListener == null) {
			Log.e(TAG, "notifyCreateSuccess.m_cbCreationListener is null!");
			return;
		}
		m_cbCreationListener.onSuccess(this);
	}
	
	protected void notifyCreateFailed(int iErrCode, Object oErrContent) {
		if (m_cbCreationListener == null) {
			Log.e(TAG, "notifyCreateFailed.m_cbCreationListener is null!");
			return;
		}
		Map<String, Object> errMap = null;
		// If building the error info throws, the exception is logged and the listener still
		// receives the map, which may then lack error_info and instance.
		try {
			errMap = new HashMap<String, Object>();
			JSONObject errInfo = new JSONObject();
			errInfo.put("code", iErrCode);
			errInfo.put("msg", oErrContent);
			errInfo.put("card_id", m_subData.getAppId());
			errInfo.put("data_id", m_subData.getDataId());
			errInfo.put("card_type", m_subData.getCardtype());
			
			errMap.put("error_info", errInfo);
			errMap.put("instance", this);
		} catch (Exception e) {
			Log.e(TAG, "notifyCreateFailed.exception: ", e);
		}
		
		m_cbCreationListener.onFail(errMap);
	}
	
	/**
	 * True only when the home system, its data handler and a current card with this message's biz
	 * id all exist; a missing step gives false.
	 */
	public boolean isContainedInNow() {
    	BaseSys sys_home = SysMgr.getInstance().getHomeSys();
    	if (sys_home != null) {
    		HomeDataHandler dHandler = (HomeDataHandler)sys_home.getDataHandler();
    		if (dHandler != null) {
    			ListViewCard oldRouteCard = dHandler.findNowCardByBiz(getMsgModel().getBizId());
    			if (oldRouteCard != null) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
	
	public void setDefaultGuideLine(boolean isDefault) {
		m_bIsDefaultGuideLine = isDefault;
	}
	
	public boolean isDefaultGuideLine() {
		return m_bIsDefaultGuideLine;
	}
	
	public static interface ISystemCardCallbackListener {
		void onSuccess(SystemCardAsyncBase target);
		// map{error_info{code,msg,card_id,data_id,card_type},instance}
		void onFail(Object errMap);
	}
}
