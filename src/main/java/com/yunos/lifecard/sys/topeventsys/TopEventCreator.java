/*
 * Shows one top-event card at a time inside a container view. createNowCard reads the first model
 * of an incoming list and routes it by card type to a hint creator or a system-card creator, both
 * built with this instance as their owner. addIntoNow places a finished ListViewCard, swapping it
 * for the cached one. Progress goes out over EventDispatcher: TOP_EVENT_SYS_COMPLETED after a card
 * is placed, and TOP_EVENT_SYS_REMOVE on failure, on deletion or for a hidden reminder.
 */
package com.yunos.lifecard.sys.topeventsys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.lifecard.now.BaseCreator;
import com.yunos.lifecard.objects.CardActionListner;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.setting.HintCardSettingController;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public class TopEventCreator extends BaseCreator implements CardActionListner {
	private static final String TAG = TopEventCreator.class.getSimpleName();
	private ViewGroup mContainer;
	private ListViewCard mCardCache;
	private BaseCreator mHintCardCreator;
	private BaseCreator mSystemCardCreator;

	public TopEventCreator(Context context, ViewGroup container){
		super(context, null, null);
		mContainer = container;
		mHintCardCreator = new TopEventHintCreator(mContext, this);
		mSystemCardCreator = new TopEventSystemCardCreator(mContext, this);
	}

	@Override
	public void createNowCard(Object data) {
		List<LifeMsgModel> msgList = null;
		if(data instanceof List){
			msgList = (List<LifeMsgModel>) data;
		}
		Log.d(TAG, "createCard msgList: " + msgList);
		if(msgList == null || msgList.size() < 1) return;
		LifeMsgModel model =  msgList.get(0);
		Log.d(TAG, "createCard model: " + model);
		if(model == null) return;
		String type = model.getCardtype();
		Log.d(TAG, "createCard type: " + type);
		// Reminders obey the hint-card visibility setting; when hidden, the entry is withdrawn
		// through deleteNowData instead of drawn, while TipsCard items skip that check.
		if ("remind".equals(type)) {
			if(!HintCardSettingController.isVisible(mContext)){
				Log.e(TAG, "!!!! doProcess: Filtered by HintCardSettingController.INVISIBLE !!!");
				deleteNowData(model.getDataId(), model);
			}else{
				mHintCardCreator.createNowCard(msgList);
			}
		}else if("system_card".equals(type)){
			// The system-card creator receives only the first model, not the whole list.
			mSystemCardCreator.createNowCard(msgList.get(0));
		}else if("TipsCard".equals(type)){
			mHintCardCreator.createNowCard(msgList);
		}else{
			Log.e(TAG, "createCard.type: " + type + " is not supported! ");
		}
	}

	@Override
	public void addIntoNow(ListViewCard card, TimeLineCardStack.TimeLineCardStackType type){
		Log.d(TAG, "addIntoNow");
		if(mContainer != null && card != null){
			View convertView = card.getView(mContext);
			if(convertView != null){
				// The card shown before gets onResume(null) and release before it is replaced, so
				// only one card is held at a time.
				if(mCardCache != null){
					mCardCache.onResume(null);
					mCardCache.release();
				}
				mCardCache = card;
				try{
					mCardCache.setCardActionListner(this);
					mCardCache.applyTo(convertView);
					mContainer.removeAllViews();
					// The card fills the container's width and is 160 dp tall after conversion by
					// Utils.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							Utils.convertDpToPixelInt(mContext,160)
					);
					convertView.setTag(mCardCache);
					mContainer.addView(convertView, lp);
					convertView.bringToFront();
					EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_COMPLETED", null);
					Log.d(TAG, "addIntoNow mContainer:" + mContainer);
				}catch(Exception e){
					Log.e(TAG, "addIntoNow", e);
					EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_REMOVE", null);
				}
			}
		}else{
			// With no container or card, completion is still reported, so the data handler's
			// first-completion state advances.
			EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_COMPLETED", null);
		}

	}

	@Override
	public void deleteNowData(String dataId, Object object) {
		// Both arguments are ignored; a TOP_EVENT_SYS_REMOVE with null payload makes
		// TopEventDataHandler drop its head entry, then show the next one or clear.
		EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_REMOVE", null);
	}

	@Override
	public void release(){
		super.release();
		if(mCardCache != null){
			mCardCache.release();
		}
		mCardCache = null;
	}

	@Override
	public void onDelete(ListViewCard card) {
		Log.d(TAG, "onDelete card:" + card);
		deleteNowData(null, null);
	}

	@Override
	public int onGetPos(ListViewCard card) {
		// Always -1, since this card has no position in a list.
		return -1;
	}

	public ListViewCard getCacheCard() {
		return mCardCache;
	}
}
