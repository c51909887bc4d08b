/*
 * Builds system tip cards for top-event messages, choosing the card class from the message's app
 * id and passing finished cards to a parent creator. Route-guide, memory and watch cards are built
 * directly; other ids are looked up in cardInfos and built by reflection. Synchronous cards are
 * added at once, while asynchronous ones get this object as listener and load their data,
 * reporting back through onSuccess or onFail. When the parent is a TopEventCreator, its cached
 * card decides whether a new asynchronous card is dropped or a route guide is only redrawn.
 */
package com.yunos.lifecard.sys.topeventsys;

import android.content.Context;
import android.view.View;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.now.BaseCreator;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.tips.SystemCardAsyncBase;
import com.yunos.lifecard.tips.SystemCardSyncBase;
import com.yunos.lifecard.tips.SystemMemoryCard;
import com.yunos.lifecard.tips.SystemRouteGuide;
import com.yunos.lifecard.tips.SystemWatchCard;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopEventSystemCardCreator extends BaseCreator implements SystemCardAsyncBase.ISystemCardCallbackListener {
	private final static String TAG = TopEventSystemCardCreator.class.getSimpleName();
	public final static int HIDE_ROUTE_GUIDE = 1;
	public final static int DEFAULT_ERR_CODE = -1;
	/**
	 * Looked up with the exact app id; of these entries only system_plugin is reached by
	 * reflection, since the other ids are caught by explicit branches first.
	 */
	private HashMap<String, String> cardInfos = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("system_memory", "com.yunos.lifecard.tips.SystemMemoryCard");
			put("system_route_guide", "com.yunos.lifecard.tips.SystemRouteGuide");
			put("system_plugin", "com.yunos.lifecard.plugin.SystemCardPlugin");
			put("system_watch", "com.yunos.lifecard.tips.SystemWatchCard");
		};
	};

	private BaseCreator mParentCreator;

	public TopEventSystemCardCreator(Context context, BaseCreator parentCreator) {
		super(context, null, null);
		mParentCreator = parentCreator;
	}

	@Override
	public void createNowCard(Object data) {
		super.createNowCard(data);
		Log.d(TAG, "createNowCard SystemCard");
		try {
			// Data must be a LifeMsgModel; any other type, or null, throws and is only logged by
			// the catch below.
			Log.d(TAG, ((LifeMsgModel) data).toString());
			String data_id = ((LifeMsgModel) data).getDataId();
			String sid = ((LifeMsgModel) data).getAppId();
			String uniqueid = ((LifeMsgModel) data).getAppId();
			ListViewCard listViewCard = null;
			final String className = cardInfos.get(uniqueid);
			if ("system_route_guide".equalsIgnoreCase(uniqueid)) {

				GeoLocation.getInstance(CardManager.getInstance().getHomeContext())
						.getLastBestLocation(0, 0L);
				listViewCard = new SystemRouteGuide(mContext, data_id, sid, (LifeMsgModel) data);
			} else if ("system_memory".equalsIgnoreCase(uniqueid)) {
				// Memory and watch cards receive the app id where the route guide receives the
				// data id.
				listViewCard = new SystemMemoryCard(mContext, uniqueid, sid, (LifeMsgModel) data);
			} else if (uniqueid.equals("system_watch")) {
				listViewCard = new SystemWatchCard(mContext, uniqueid, sid, (LifeMsgModel) data);
			} else {
				Log.d(TAG, "classname:" + className);
				// An id without an entry gives a null class name; createCard then returns null and
				// the card is logged as not supported.
				listViewCard = createCard(className,
						new Class<?>[] { Context.class, String.class, String.class, LifeMsgModel.class },
						new Object[] { mContext, data_id, sid, (LifeMsgModel) data });

			}
			if (listViewCard instanceof SystemCardSyncBase) {
				addIntoNow(listViewCard, TimeLineCardStack.TimeLineCardStackType.TIPS);
			} else if (listViewCard instanceof SystemCardAsyncBase) {
				((SystemCardAsyncBase) listViewCard).setCallbackListener(this);
				// If the parent's cached card is already an async system card, the new one is
				// released and the parent gets null for TIPS instead of a second card; otherwise
				// prepareData starts loading.
				if (mParentCreator instanceof TopEventCreator) {
					ListViewCard cacheCard = ((TopEventCreator) mParentCreator).getCacheCard();
					if (cacheCard instanceof SystemCardAsyncBase) {
						Log.d(TAG, "Card is contained in now!");
						listViewCard.release();
						addIntoNow(null, TimeLineCardStack.TimeLineCardStackType.TIPS);
						return;
					}
				}
				((SystemCardAsyncBase) listViewCard).prepareData();
			} else {
				Log.d(TAG, "NOT Supported card instance : " + listViewCard);
			}
		} catch (Exception ex) {
			Log.e(TAG, "sss", ex);
		}
	}

	/**
	 * 通过反射根据类名创建卡片
	 *
	 * @param className
	 * @param objectType
	 * @param initParams
	 * @return
	 */
	private ListViewCard createCard(String className, Class<?>[] objectType, Object[] initParams) {
		try {
			// Needs a public constructor with exactly these parameter types; a missing class or
			// constructor, or a constructor that throws, gives null.
			Class<?> clz = Class.forName(className);
			Constructor<?> constructor = clz.getConstructor(objectType);

			Object obj = constructor.newInstance(initParams);
			if (obj instanceof ListViewCard) {
				return (ListViewCard) obj;
			}
		} catch (Exception ex) {
			Log.e(TAG, "createCard Exception:", ex);
		}
		return null;
	}

	@Override
	public void onSuccess(SystemCardAsyncBase systemCard) {
		// Async cards that finished loading go to the HINT stack, whereas sync cards went to TIPS.
		addIntoNow(systemCard, TimeLineCardStack.TimeLineCardStackType.HINT);
		Log.d(TAG, "onSuccess.systemcard: " + systemCard);
	}

	@Override
	public void onFail(Object obj) {
		Log.d(TAG, "onFail.obj: " + obj);
		// 只有routeGuide数据加载失败的时候，才会删除当前的card
		try {
			if (obj instanceof Map) {
				Map dataMap = (Map) obj;
				// Without an error_info JSONObject the cast or optInt throws and is only logged. A
				// missing code reads as 0, so only code 1 triggers deletion, using the data_id
				// carried inside error_info.
				JSONObject error_info = (JSONObject) dataMap.get("error_info");
				int code = error_info.optInt("code");
				if (code == HIDE_ROUTE_GUIDE) {
					deleteNowData(error_info.optString("data_id"), obj);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "onFail.exception: ", e);
		}
	}

	@Override
	public void addIntoNow(ListViewCard listViewCard, TimeLineCardStack.TimeLineCardStackType typeStack) {
		// 已缓存导航卡片时只刷新其视图，不再添加新卡片
		Log.d(TAG, "addIntoNow mParentCreator:" + mParentCreator);
		if (listViewCard != null && mParentCreator instanceof TopEventCreator) {
			ListViewCard cacheCard = ((TopEventCreator) mParentCreator).getCacheCard();
			Log.d(TAG, "cache=" + cacheCard + "  new=" + listViewCard);
			if (cacheCard instanceof SystemRouteGuide && listViewCard instanceof SystemRouteGuide) {
				View convertView = cacheCard.getView(mContext);
				// Without a view for the cached card, nothing is forwarded to the parent at all.
				if (convertView == null) {
					Log.e(TAG, "convert view is null");
					return;
				}
				try {
					cacheCard.applyTo(convertView);
				} catch (Exception ex) {
					Log.e(TAG, "addIntoNow applyto", ex);
				}
				// The parent then receives null in place of the duplicate route guide, whether or
				// not applyTo succeeded.
				listViewCard = null;
			}
		}
		mParentCreator.addIntoNow(listViewCard, typeStack);
	}

	@Override
	public void deleteNowData(final String data_id, Object obj) {
		// 交给父级创建器删除数据
		Log.d(TAG, "deleteNowData dataId:" + data_id + ", object:" + obj);
		if (null != mParentCreator) {
			mParentCreator.deleteNowData(data_id, obj);
		}
	}
}
