/*
 * Builds system-generated cards from LifeMsgModel messages, choosing the class by the message's
 * app id, and inserts them into the home list. Synchronous cards are added as tips at once.
 * Asynchronous ones get this creator as their callback and load their data first; onSuccess then
 * adds them as hints or redraws a route guide that is already listed, and onFail may remove them.
 * The home system from SysMgr and its data handler are the shared state consulted on both callback
 * paths.
 */
package com.yunos.lifecard.now;

import android.content.Context;

import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.customUI.SceneSectionedAdapter;
import com.yunos.lifecard.sys.homeSys.HomeDataHandler;
import com.yunos.lifecard.tips.SystemCardAsyncBase;
import com.yunos.lifecard.tips.SystemCardSyncBase;
import com.yunos.lifecard.tips.SystemMemoryCard;
import com.yunos.lifecard.tips.SystemRouteGuide;
import com.yunos.lifecard.tips.SystemWatchCard;
import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SystemCardCreator extends BaseCreator implements SystemCardAsyncBase.ISystemCardCallbackListener{
    private static final String TAG = SystemCardCreator.class.getSimpleName();

    public static final int HIDE_ROUTE_GUIDE = 1;
    public static final int DEFAULT_ERR_CODE = -1;

    /**
     * Maps app ids to fully qualified class names for reflective construction; only the fallback
     * branch of createNowCard reads it, since three of these ids are constructed directly.
     */
    private HashMap<String, String> cardInfos = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("system_memory", "com.yunos.lifecard.tips.SystemMemoryCard");
            put("system_route_guide", "com.yunos.lifecard.tips.SystemRouteGuide");
            put("system_plugin", "com.yunos.lifecard.plugin.SystemCardPlugin");
            put("system_watch", "com.yunos.lifecard.tips.SystemWatchCard");
        }
    };

    public SystemCardCreator(Context context, NowCreator.NowContanerListener container, NowCreator creator) {
        super(context, container, creator);
    }

    @Override
    public void createNowCard(Object data) {
        super.createNowCard(data);
        Log.d(TAG, "createNowCard SystemCard");
        try {
            ListViewCard card = null;
            Log.d(TAG, ((LifeMsgModel)data).toString());
            String data_id = ((LifeMsgModel)data).getDataId();
            // Both sid and appId come from getAppId, so the service id passed to each card equals
            // its app id.
            String sid = ((LifeMsgModel)data).getAppId();
            String appId = ((LifeMsgModel)data).getAppId();
            ((LifeMsgModel)data).getCardtype();
            String className = cardInfos.get(appId);
            if( "system_route_guide".equalsIgnoreCase(appId)) {
                // The route guide receives the message's data id as its second argument, while the
                // memory and watch cards receive the app id there.
                card = new SystemRouteGuide(mContext, data_id, sid, (LifeMsgModel) data);
            } else if ("system_memory".equalsIgnoreCase(appId)) {
                card = new SystemMemoryCard(mContext, appId, sid, (LifeMsgModel)data);
            } else if (appId.equals("system_watch")) {
                // Unlike the two checks above, this comparison is case-sensitive.
                card = new SystemWatchCard(mContext, appId, sid, (LifeMsgModel)data);
            } else {
                Log.d(TAG, "classname:" + className);
                // Any other app id goes through reflection; an id missing from cardInfos gives a
                // null class name, createCard then fails and returns null, and a null card reaches
                // the unsupported branch below.
                card = createCard(className, new Class<?>[] { Context.class, String.class,
                        String.class, LifeMsgModel.class }, new Object[] { mContext, data_id, sid, (LifeMsgModel)data });
            }

            if (card instanceof SystemCardSyncBase) {
                addIntoNow(card, TimeLineCardStack.TimeLineCardStackType.TIPS);
                //如果是同步卡片，则直接添加显示
            } else if(card instanceof SystemCardAsyncBase) {
                //如果是异步卡片，则由创建者设置监听器，在卡片准备好数据之后进行添加显示
                ((SystemCardAsyncBase)card).setCallbackListener(this);

                //添加判断规则，如果默认是提示，或者没有添加提示地址，方可prepare data.
                if (((SystemCardAsyncBase)card).isContainedInNow()&&
                		!((SystemCardAsyncBase)card).isDefaultGuideLine()) {
                	// An async card already present in now that does not use the default guide
                	// line is released without loading data.
                	Log.d(TAG, "Card is contained in now!");
                	card.release();
                } else {
                	((SystemCardAsyncBase)card).prepareData();
                }
            } else {
                Log.d(TAG, "NOT Supported card instance : " + card);
            }
        } catch (Exception e) {
            Log.e(TAG, "sss", e);
        }
    }

    /**
     * Requires a public constructor with exactly the given parameter types; any lookup or
     * construction failure, or an object that is not a ListViewCard, yields null.
     */
    private ListViewCard createCard(String className, Class<?>[] paramTypes, Object[] args) {
        ListViewCard card = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(paramTypes);
            Object object = constructor.newInstance(args);
            if (object instanceof ListViewCard) {
                card = (ListViewCard) object;
            }
        } catch (Exception e) {
            Log.e(TAG, "createCard Exception:", e);
        }

        return card;
    }

	@Override
	public void onSuccess(SystemCardAsyncBase systemCard) {
		//首先判断是否已经存在
		BaseSys sys = SysMgr.getInstance().getHomeSys();
		if (null != sys) {
			HomeDataHandler homeHandler = (HomeDataHandler)sys.getDataHandler();
			// Only route guides are checked: a route guide the list already shows (its own Refresh)
			// is redrawn; other cards are always added.
			if (null != homeHandler && systemCard instanceof SystemRouteGuide) {
    			ListViewCard routeGuideCard = homeHandler.onGetPos(systemCard) >= 0 ? systemCard : null;
				if (null != routeGuideCard) {
					Log.d(TAG, "Already has a system route guide in now sys!");
					//需要更新数据
					SceneSectionedAdapter adapter = (SceneSectionedAdapter)(homeHandler.getAdapter());
					if (null != adapter) {
						// Refreshes are limited to one per 2000 ms: with the last refresh at 10000
						// and now at 11500, the gap of 1500 returns without redrawing, while at
						// 12500 the gap of 2500 calls dataChange.
						long lastRefresh = ((SystemRouteGuide)systemCard).getLastRefreshTime();
						long now = System.currentTimeMillis();
						//限制刷新间隔
						if (now - lastRefresh <= 2000) {
							Log.d(TAG, "onSuccess.refresh too frequent!!!!!!!!!!!!!!");
							return;
						}
						adapter.dataChange();
					}
					// A route guide that is already listed is never added a second time, whether
					// or not it was redrawn.
					return;
				}
	    	}
		}
		// Reached when the home system or its handler is missing, for cards other than route
		// guides, and for route guides not yet in the list.
		addIntoNow(systemCard, TimeLineCardStack.TimeLineCardStackType.HINT);
		Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!! onSuccess.systemcard: " + systemCard);
	}

	@Override
	public void onFail(Object obj) {
		Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!! onFail.obj: " + obj);
		//做完失败处理之后，移除这张卡片
		try {
			//hide
			if (obj instanceof Map) {
				// Expects a Map holding an "error_info" JSONObject and the failing card under
				// "instance"; other objects are ignored, and a missing or mistyped entry throws
				// into the catch below.
				JSONObject errorinf = (JSONObject)((Map)obj).get("error_info");
				// optInt yields 0 when "code" is absent, so only an explicit code equal to
				// HIDE_ROUTE_GUIDE (1) removes the card from the home system.
				int errCode = errorinf.optInt("code");
				if (errCode == HIDE_ROUTE_GUIDE && SysMgr.getInstance().getHomeSys() != null) {
					SysMgr.getInstance().getHomeSys().deleteCard((ListViewCard)((Map)obj).get("instance"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "onFail.exception: ", e);
		}

	}
}
