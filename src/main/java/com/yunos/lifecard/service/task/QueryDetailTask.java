/*
 * Gets a card's detail for the card_id in the incoming bundle. It uses the local copy when that
 * copy is at least as new as the bundle's gmt_modify; otherwise it queries the remote gateway and
 * inserts or updates the card table. When started by a push and the card is not marked deleted
 * locally, it raises a card notification with the new detail and any previous one. The card
 * service handler gets a message with arg1 9 once run reaches its end.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yunos.lifecard.http.Http2HsfGWCard;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.manager.MessageNotifier;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>查询卡详细信息</b><br>
 * 查询卡详细信息。<br>
 * 本地已经有卡详细信息，则查看卡信息是否最新；<br>
 * 若本地没有最新卡信息，则去远端查询。<br>
 * 得到卡详情后，再判断该消息是否是push触发的，若是则弹出卡通知<br>
 */
public class QueryDetailTask implements Runnable {
	private static final String TAG = QueryDetailTask.class.getSimpleName();
	private Context mContext = null;
	private Handler mCardServiceHandler = null;
	private Bundle mBundle = null;
	private boolean mIsPush = false;
	private CardDBAdapter mCardDBAdapter;

	public QueryDetailTask(Context context, Handler handler, Bundle bundle, boolean isPush,CardDBAdapter dbAdapter) {
		mContext = context;
		mCardServiceHandler = handler;
		mBundle = bundle;
		mIsPush = isPush;
		mCardDBAdapter=dbAdapter;
	}

	@Override
	public void run() {
		Log.d(TAG, "QueryDetailTask run");
		TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(mContext, ActionDefinition.getAppkey());
		if (mBundle != null && token != null) {
			String cardID = mBundle.getString("card_id");
			if (cardID == null || cardID.isEmpty()) {
				return;
			}
			// Index 0 of the lookup result decides insert versus update, with zero or less meaning
			// no local row. Index 2 equal to 1 marks the card as locally deleted.
			long[] cardInfo = CardServiceDAO.lookCard(mCardDBAdapter, cardID);
			boolean isLocalDel = (cardInfo[2] == 1);
			Bundle detailBundle = null;
			Bundle oldDetailBundle = getResultFromLocal(cardID, token);
			boolean isLocalExist = oldDetailBundle != null;
			boolean isNoNeed2Query = isLocalExist && isLocalNewest(oldDetailBundle, mBundle);
			// 判断是否需要远端查询
			if (!isNoNeed2Query) {
				detailBundle = queryCardRemote(cardID, token);
				if (detailBundle != null){
					String action = mBundle.getString("action");
					// A missing action returns before saving, notifying or sending the handler
					// message, even though the remote detail was already fetched.
					if(action==null)
						return;
					if (cardInfo[0] <= 0) {/*本地数据库中不存在*/
						CardServiceDAO.insertToDataBase(mCardDBAdapter, detailBundle);
						CardServiceDAO.broadcastCardNew(cardID,mContext);
					} else {/* 本地已经有，更新*/
						// A locally deleted card is not updated from remote, so it stays deleted;
						// the content change below is still notified.
						if(!isLocalDel){
							CardServiceDAO.updateToDataBase(mCardDBAdapter, detailBundle);
							CardServiceDAO.broadcastCardUpdate(cardID,mContext);
						}
					}
					mContext.getContentResolver().notifyChange(LifeCardProvider.CONTENT_URI, null);
				}
			} else {
				// 本地已是最新，直接使用本地卡详情
				detailBundle = oldDetailBundle;
				// Clearing the old bundle means the notification gets no previous detail when the
				// local copy is used. After a remote fetch, it gets the local detail as the prior
				// state.
				oldDetailBundle = null;
			}
			// 弹出push卡通知
			if (detailBundle != null && mIsPush && !isLocalDel)
				MessageNotifier.pushCardNotify(mContext, mBundle, detailBundle, oldDetailBundle);
		}
		// Reached also when the token or the bundle is missing, but not after the early returns
		// for an empty card_id or a null action.
		Message message = Message.obtain();
		message.arg1 = 9;
		mCardServiceHandler.sendMessage(message);
	}

	/** 判断本地卡信息是否最新的 */
	private boolean isLocalNewest(Bundle oldDetailBundle, Bundle newBundleInfo) {
		String gmtP = mBundle.getString("gmt_modify");
		String gmtM = oldDetailBundle.getString("gmt_modify");
		long gmtPush = TimeUtil.valueOfLong(gmtP);
		long gmtModify = TimeUtil.valueOfLong(gmtM);
		Log.d(TAG, "gmtP:" + gmtPush + ", gmtM:" + gmtModify);
		// Equal times count as newest. A push gmt_modify of 100 against a local 120 or 100 skips
		// the remote query, while 130 triggers it.
		return (gmtPush <= gmtModify);
	}

	/** 本地查询卡详情 */
	private Bundle getResultFromLocal(String cardID, TokenHelper.Token token) {
		Cursor c = LifeCardInfo.query(mCardDBAdapter, cardID);
		Bundle localBundle = null;
		if (c != null) {
			if (c.moveToFirst()) {
				try {
					JSONObject json = CardServiceTool.getResultJSONObject(c);
					localBundle = new Bundle();
					CardServiceDAO.buildBundleData(localBundle, json);
				} catch (JSONException e) {
				}
			}
			c.close();
		}
		return localBundle;
	}

	/** 远端查询卡详情 */
	private Bundle queryCardRemote(String cardID, TokenHelper.Token token) {
		String timestamp = String.valueOf(CardServiceTool.getLocalTime());
		Log.d(TAG, "queryCardRemote run " + "--cardid-->+CARDID"
				+ mBundle.getString("card_id") + "timestamp:" + timestamp);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appkey", ActionDefinition.getAppkey()));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("token", token.token));
		params.add(new BasicNameValuePair("card_id", cardID));
		JSONObject detailJson = Http2HsfGWCard.instance().queryDetailByIds(mContext, token.token, cardID);
		Log.d(TAG, "query card detail, detailJson:" + detailJson);
		Bundle bundle = null;
		// Only a result accepted by JsonUtils.isJsonResultValid becomes a bundle; anything else
		// yields null, which run treats as nothing to save or notify.
		if (JsonUtils.isJsonResultValid(detailJson)) {
			bundle = CardServiceDAO.getDetailJson(detailJson);
		}
		return bundle;
	}

}
