/*
 * Base for creators that build cards for the home list: a subclass gets its data source through
 * createNowCard, which keeps it in mData, and places a finished card through addIntoNow. The
 * lifecycle, refresh, delete and reuse hooks do nothing here; by default checkReuse answers false
 * and getDeleteString null.
 */
package com.yunos.lifecard.now;

import android.content.Context;

import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.SysMgr;

public abstract class BaseCreator {
	public Context mContext = null;
	NowCreator.NowContanerListener mNowContainerListener = null;
	NowCreator mNowCreator = null;
	Object mData = null;

	public BaseCreator(Context context, NowCreator.NowContanerListener listener, NowCreator creator) {
		mNowContainerListener = listener;
		mContext = context;
		mNowCreator = creator;
	}
	
	public void onDestroy() {}
	
	public void onEnterApp() {}
	
	public void onExistApp() {}

	public void onResume(){}

	public void onPause(){}

	/**
	 * 记录需要创建的nowcard的数据源
	 * @param data  nowcard的数据源
	 */
	public void createNowCard(Object data){
		mData = data;
	}

	/**
	 * 添加到nowcard到首页类
     */
	public void addIntoNow(ListViewCard listViewCard, TimeLineCardStack.TimeLineCardStackType type) {
		// A card is added only when the home system exists; if getHomeSys returns null or the card
		// is null, nothing happens. The type argument does not affect where it goes.
		BaseSys sys = SysMgr.getInstance().getHomeSys();
		if (sys != null && listViewCard != null) {
			sys.addCard(listViewCard);
		}
	}

	/**
	 * 刷新nowcard已有的数据
     */
	public void refreshNowData(String pkgName, Object data) {
		
	}

	public void deleteNowData(String pkg, Object data) {

	}

	public String getDeleteString(Object data, Card listViewCard) {

		return null;
	}
	public boolean checkReuse(Object data, Card card) {
		return false;
	}

	public void reuseObject(Object data, Card card){}

	public void release() {}
}
