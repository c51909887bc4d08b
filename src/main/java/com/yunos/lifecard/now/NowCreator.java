/*
 * Routes card JSON to per-type creators, mainly by "card_type", and tracks the resulting card
 * stacks on a timeline container through a TreeMap from data-array index to NowInfo. Incoming data
 * becomes a handler message, and the handler hands it to the matching creator; both steps check
 * CardManager idle and drop the data when it is busy. removeNoUseNowData rebuilds the map so that
 * only entries whose data is unchanged or reusable keep their stacks. placeTop, findtargetposition
 * and the add/remove methods convert between child indexes and map entries. The dismiss path shows
 * an undo bar and deletes the data only after its timeout expires. Content observers registered in
 * the constructor stay active until releaseInstance unregisters them.
 */
package com.yunos.lifecard.now;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.PullCardContainer;
import com.yunos.lifecard.R;
import com.yunos.lifecard.SwipeDismissTouchListener;
import com.yunos.lifecard.TimeLineCardContainer;
import com.yunos.lifecard.TimeLineGroup;
import com.yunos.lifecard.TrackFunction;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.objects.TimeLineCardStack.TimeLineCardStackType;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.setting.ImageLoaderSettingController;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance is created by the two-argument getInstance and cleared by releaseInstance,
 * and the Handler and ContentObserver it owns are bound to the thread that built it.
 */
public class NowCreator {

	private static final String TAG = NowCreator.class.getSimpleName();

	/**
	 * handleMessage acts only on MSG_USER_CARD, MSG_LINK_SERVICE, MSG_TIPS, MSG_HINT and
	 * MSG_SYSTEM_CARD; MSG_SERVICE_INTERFACE, MSG_DESC and MSG_HOTWORD are sent by dispatchNowData
	 * but fall into its default branch and are dropped.
	 */
	public static final int MSG_USER_CARD = 1;// 我的卡片
	public static final int MSG_LINK_SERVICE = 2;// 关联服务
	public static final int MSG_SERVICE_INTERFACE = 3;// 服务图标
	public static final int MSG_TIPS = 4;// 时效
	public static final int MSG_DESC = 5;// 每日一句
	public static final int MSG_HOTWORD = 6;// 搜索词语
	public static final int MSG_HINT = 7;// 提醒

	public static final int MSG_SYSTEM_CARD = 8;// 系统卡片

	/**
	 * Minimum gap in milliseconds between two refreshAllNow runs; for example, a last refresh at
	 * 10000 and a call at 10600 differ by 600, so the call returns early.
	 */
	public static final Long REFLESHDURATION = 1000L;

	/**
	 * refreshAllNow sets this and onExistApp clears it; while it is true, removeNoUseNowData skips
	 * TrackUtil.setChanged(true).
	 */
	private boolean mClearAll;// set after refresh all
	/**
	 * Starting at 0 lets the first refreshAllNow pass the REFLESHDURATION check.
	 */
	private long mLastRefreshTime = 0;

	private TimeLineCardContainer mContainer;

	private BaseCreator mTipsCreator;
	private BaseCreator mSystemCardCreator;
	private BaseCreator mMyCardCreator;
	/**
	 * The constructor does not set this creator, so handleMessage checks it for null and
	 * getTargetCreator may return null for "RelCard".
	 */
	private BaseCreator mLinkServiceCreator;// 服务或者播放卡片
	private BaseCreator mHintCardCreator;
	/**
	 * Built lazily by initSpecialCreator and destroyed in releaseInstance; the sub-entrance
	 * methods cast it to StatusCreator.
	 */
	private BaseCreator mStatusCreator;// 引导，异常，

	/**
	 * k,v 为当前page index info
	 */
	private TreeMap<Integer, NowInfo> mCardMap;
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built this instance.
	 */
	private Handler mHandler = null;// 用于消息分发

	private ArrayList<TimeLineCardStack> mWillReuseCard;

	private Context mContext;

	/**
	 * 提供全局调用
	 */
	private static NowCreator sInstance = null;

	/**
	 * Set when the reads URI changes and cleared again in onResume.
	 */
	private boolean mIdCatDataChange = false;

	/**
	 * Returns null before the two-argument overload has run and after releaseInstance.
	 */
	public static NowCreator getInstance() {
		return sInstance;
	}

	/**
	 * 单例,container为当前view
	 *
	 * @param container
	 *            当前container
	 * @return 单例
	 */
	public static NowCreator getInstance(Context context, TimeLineCardContainer container) {
		// A later call swaps only mContainer; the context and the creators built in the
		// constructor keep the container they were given first.
		if (sInstance == null) {
			sInstance = new NowCreator(context, container);
		} else {
			sInstance.resetTimeLineCardContainer(container);
		}
		return sInstance;
	}

	public void resetTimeLineCardContainer(TimeLineCardContainer container) {
		mContainer = container;
	}

	/**
	 * Destroys the status creator before unregistering the observer, then drops the instance so
	 * that the next getInstance builds a fresh one.
	 */
	public static void releaseInstance() {
		if (sInstance != null) {
			if (sInstance.mStatusCreator != null) {
				sInstance.mStatusCreator.onDestroy();
			}
			// Failures here are logged so that sInstance is still cleared.
			try {
				sInstance.unRegisterObserver();
			} catch (Exception e) {

				Log.e(TAG, "error", e);
			}
			sInstance = null;
		}
	}

	/**
	 * A queued message holds only a weak reference to the creator, so it does not keep the creator
	 * reachable; once the creator is collected, messages are ignored.
	 */
	private static class NowCreatorHandler extends Handler {
		WeakReference<NowCreator> mObject;

		NowCreatorHandler(NowCreator object) {
			mObject = new WeakReference<NowCreator>(object);
		}
		@Override
		public void handleMessage(Message msg) {
			if (mObject != null && mObject.get() != null) {
				mObject.get().handleMessage(msg);
			}
		}
	};

	/**
	 * @param container
	 *            即时当前的container
	 */
	private NowCreator(Context context, TimeLineCardContainer container) {
		// The creators receive this instance and the same container; mSubDataObserver is already
		// set by its field initializer, which runs before this body.
		Log.d(TAG, "nowcreator is create");
		mContainer = container;
		mTipsCreator = new TipsCreator(context, container, this);
		mSystemCardCreator = new SystemCardCreator(context, container, this);
		mMyCardCreator = new MyCardCreator(context, container, this);
		mHintCardCreator = new HintCardCreator(context, container, this);
		mCardMap = new TreeMap<Integer, NowInfo>();
		mHandler = new NowCreatorHandler(this);
		mWillReuseCard = new ArrayList<TimeLineCardStack>();
		mContext = context;
		mClearAll = false;
		// One observer serves both URIs with descendants enabled; onChange compares the URI
		// exactly, so changes reported for child URIs are logged but trigger nothing.
		mContext.getContentResolver().registerContentObserver(LifeCardProvider.CONTENT_URI_SUBDATA, true,
				mSubDataObserver);
		mContext.getContentResolver().registerContentObserver(LifeCardProvider.CONTENT_URI_READS, true,
				mSubDataObserver);
	}

	/**
	 * 处理在各种线程的数据请求
	 *
	 * @param msg
	 *            数据
	 */
	public void handleMessage(Message msg) {
		// Idle is checked again on delivery, because state can change between dispatchNowData and
		// this call; a message that arrives while busy is dropped, not requeued.
		final boolean idle = CardManager.getInstance().idle();
		Log.d(TAG, "handleMessage msg : " + msg.what + " idle:" + idle);
		if (idle) {
			switch (msg.what) {
			case MSG_USER_CARD:// 用户卡片
				mMyCardCreator.createNowCard(msg.obj);
				break;
			case MSG_LINK_SERVICE:// 音乐或者服务
				if (mLinkServiceCreator != null) {
					mLinkServiceCreator.createNowCard(msg.obj);
				}
				break;
			case MSG_TIPS:// 时效
				mTipsCreator.createNowCard(msg.obj);
				break;
			case MSG_HINT:// 提醒
				mHintCardCreator.createNowCard(msg.obj);
				break;
			case MSG_SYSTEM_CARD:
				mSystemCardCreator.createNowCard(msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示引导页
	 */
	public void showGuide() {
		// The example card is requested right away, before the createNowCard(null) that
		// initSpecialCreator posts for 50 ms later.
		try {
			Log.d(TAG, "showGuide");
			initSpecialCreator();
			if (mStatusCreator != null) {
				Log.d(TAG, "show info");
				((StatusCreator) mStatusCreator).showDismissExampleCard();
			}
		} catch (Exception e) {
			Log.e(TAG, "showGuide", e);
		}
	}

	/**
	 * 分发当前查询到的各种卡片数据
	 *
	 * @param object
	 *            card 的object
	 * @param type
	 *            card的类型
	 */
	private void dispatchNowData(JSONObject object, String type) {
		// Maps the type string to a message code and sends it through mHandler, so the creator
		// runs later on the handler's thread; empty or unknown types, or a busy CardManager, send
		// nothing.
		final boolean idle = CardManager.getInstance().idle();
		Log.d(TAG, "dispatchNowData: type:" + type + ", idle:" + idle);
		if (StringUtils.isEmpty(type) || !idle) {
			return;
		}
		Message msg = null;
		if (type.equals("DailySentence")) {// 每日一句
			msg = mHandler.obtainMessage(MSG_DESC);
		} else if (type.equals("HotWord")) {// 搜索热词
			msg = mHandler.obtainMessage(MSG_HOTWORD);
		} else if (type.equals("MastCard")) {// 我的卡片
			msg = mHandler.obtainMessage(MSG_USER_CARD);
		} else if (type.equals("RelCard")) {// 关联服务
			msg = mHandler.obtainMessage(MSG_LINK_SERVICE);
		} else if (type.equals("ServiceEntrance")) {// 服务入口
			msg = mHandler.obtainMessage(MSG_SERVICE_INTERFACE);
		} else if (type.equals("TipsCard")) {// 时效
			msg = mHandler.obtainMessage(MSG_TIPS);
		} else if (type.equals("remind")) {// 提醒
			msg = mHandler.obtainMessage(MSG_HINT);
		} else if (type.equals("system_card")) {
			msg = mHandler.obtainMessage(MSG_SYSTEM_CARD);
		} else {
			Log.e(TAG, "error of type" + type);
			return;
		}
		// The creator receives the JSONObject itself as msg.obj.
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	/**
	 * 移除待复用列表中的卡片并清空该列表
	 */
	private void clearWillReuseCardStack() {
		// Each stack is taken off the container before the list is emptied, so none stays on
		// screen after it leaves the list.
		for (TimeLineCardStack stack : mWillReuseCard) {
			mContainer.removeCardStack(stack);
		}
		mWillReuseCard.clear();
	}

	/**
	 * 如果可以复用,则试图复用该卡片
	 *
	 * @param object
	 *            对应的object
	 * @param card
	 *            对应的card
	 * @return 是否复用了该卡片
	 */
	private boolean tryPutIntoReuseCardStack(JSONObject object, Card card) {
		// Returns true only when a creator exists for card_type and accepts the card; reuseObject
		// is then applied, and the false path never touches a null creator.
		boolean reuse = false;
		String type = object.optString("card_type", null);
		if (StringUtils.isEmpty(type) || card == null) {
			return reuse;
		}
		BaseCreator creator = getTargetCreator(type);
		if (creator != null) {
			reuse = creator.checkReuse(object, card);
		}
		if (reuse) {
			creator.reuseObject(object, card);
		}
		return reuse;
	}

	/**
	 * Treats the data as modified when either object is null or their gmt_modify values differ; a
	 * missing field reads as 0, so two objects that both lack it count as unchanged, and 1700
	 * against 1700 gives false.
	 */
	private boolean checkModifyTime(JSONObject now1, JSONObject now2) {
		if (now1 != null && now2 != null) {
			long gmtModify1 = now1.optLong("gmt_modify", 0l);
			long gmtModify2 = now2.optLong("gmt_modify", 0l);
			Log.d(TAG, "gmtModify1:" + gmtModify1 + " gmtModify2:" + gmtModify2);
			return !(gmtModify1 == gmtModify2);
		}
		return true;
	}

	private void clearAll() {
		Log.d(TAG, "clearAll");
		Iterator<NowInfo> iterator = mCardMap.values().iterator();
		while (iterator.hasNext()) {
			NowInfo info = iterator.next();
			mContainer.removeCardStack(info.mCardStack);
		}
		mCardMap.clear();
		((PullCardContainer) mContainer).clearCacheCards();
	}

	/**
	 * True means the card must be rebuilt: no previous info, no new object, a different
	 * gmt_modify, an empty data_id, or a data_id other than the stored one.
	 */
	private boolean checkModify(JSONObject newObject, NowInfo info) {
		if (info == null || newObject == null) {
			return true;
		}
		String dataId = newObject.optString("data_id", null);
		// fillNowInfo stores a JSONObject in mObject, which this cast relies on.
		boolean modify = checkModifyTime(newObject, (JSONObject) info.mObject);
		return modify || StringUtils.isEmpty(dataId) || !dataId.equals(info.mDataId);
	}

	/**
	 * Asks the creator for the new card_type whether the existing card can take the new data; it
	 * is false when the card, the object or the creator is missing.
	 */
	private boolean checkReuse(JSONObject newObject, Card card) {
		if (card == null) {
			return false;
		}
		if (null == newObject) {
			return false;
		}
		String type = newObject.optString("card_type", null);

		BaseCreator creator = getTargetCreator(type);
		boolean reuse = false;
		if (creator != null) {
			reuse = creator.checkReuse(newObject, card);
		}
		Log.d(TAG, "boolean reuse card" + card.getCardID() + ", reuse" + reuse);
		return reuse;
	}

	/**
	 * Only MastCard, RelCard, TipsCard, remind and system_card produce visible cards; other types,
	 * a missing type or a null object give false and are not counted toward the four-card limit.
	 */
	private boolean isShowCard(JSONObject objectJson) {
		if (objectJson == null) {
			return false;
		}
		String type = objectJson.optString("card_type", null);
		Log.d(TAG, "type" + type);
		if ("DailySentence".equals(type)) {
			return false;
		} else if ("HotWord".equals(type)) {
			return false;
		} else if ("MastCard".equals(type)) {
			return true;
		} else if ("RelCard".equals(type)) {
			return true;
		} else if ("ServiceEntrance".equals(type)) {
			return false;
		} else if ("TipsCard".equals(type)) {
			return true;
		} else if ("remind".equals(type)) {
			return true;
		} else if ("system_card".equals(type)) {
			return true;
		}
		return false;
	}

	private boolean haveChange(JSONArray array) {
		return false;
	}

	/**
	 * Returns true when there is no now group, when the group holds more stacks than the map has
	 * entries, or when a stacked entry under keys 0 to size-1 is absent from the group; for
	 * example, 2 stacks and keys {0,1,5} check only keys 0 and 1.
	 */
	private boolean isAddedCardChanged() {
		boolean changed = true;
		TimeLineGroup nowgroup = mContainer.findNowGroup();

		if (nowgroup != null) {
			ArrayList<TimeLineCardStack> list = nowgroup.getCardStackList();
			int cardsNum = list.size();
			if (cardsNum > mCardMap.size()) {
				return changed;
			}
			boolean find = false;
			for (int i = 0; i < cardsNum; i++) {
				find = false;
				NowInfo info = mCardMap.get(i);
				if (info == null || info.mCardStack == null) {
					continue;
				}
				// Compares by identity, because the map and the group must hold the very same
				// stack objects.
				for (int j = 0; j < cardsNum; j++) {
					final TimeLineCardStack cardStack = list.get(j);
					if (cardStack == info.mCardStack) {
						find = true;
						break;
					}
				}
				if (!find) {
					Log.d(TAG, "isAddedCardChanged true");
					return changed;
				}
			}
			changed = false;
			Log.d(TAG, "isAddedCardChanged false");
			return changed;
		}
		return changed;
	}

	/**
	 * 根据新的数据移除没有使用或已修改的卡片,最多统计4张可显示的卡片,并据此更新footerview
	 */
	private void removeNoUseNowData(JSONArray dataArray) {
		Log.d(TAG, "removeNoUseNowData begin");
		int listLen = dataArray.length();
		boolean changed = isAddedCardChanged();
		// If the displayed stacks still match the map, only the card pictures are refreshed and
		// the map is left as it is.
		if (!changed) {
			boolean haveChange = haveChange(dataArray);
			Log.d(TAG, "hava change" + haveChange);
			if (!haveChange) {
				if (mContainer != null) {
					((PullCardContainer) mContainer).updateCardPicDelay(300);
				}
				TrackUtil.setChanged(false);
				return;
			}
		}
		if (!mClearAll) {
			TrackUtil.setChanged(true);
		}
		LinkedHashMap<Integer, NowInfo> newMap = new LinkedHashMap<Integer, NowInfo>();
		JSONObject objectJson = null;
		int cachedMaxSize = 0;
		// For example, [DailySentence, MastCard, TipsCard, RelCard, remind, MastCard] counts
		// MastCard, TipsCard, RelCard and remind, stops at index 4 and leaves index 5 out of
		// newMap.
		for (int j = 0; j < listLen; j++) {
			try {
				objectJson = dataArray.getJSONObject(j);
				NowInfo info = mCardMap.get(j);
				if (isShowCard(objectJson)) {
					cachedMaxSize++;
					if (info != null && info.mCardStack != null) {
						if (!checkModify(objectJson, info) || checkReuse(objectJson, info.mCardStack.getChildCard())) {
							newMap.put(j, info);
						}
					}
					if (cachedMaxSize >= 4) {
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "error on removeNoUseNowData", e);
			}
		}
		// Four visible cards remove the order-more footer; fewer add it.
		if (cachedMaxSize >= 4) {
			if (mContainer != null) {
				((PullCardContainer) mContainer).removeFootOrderMoreView();
			}
		} else {
			if (mContainer != null) {
				((PullCardContainer) mContainer).addFootOrderMoreView();
			}
		}
		// Stacks of entries not kept are taken off the container, and mDelete is cleared so that a
		// pending undo in showDismissDialog does not re-add them.
		Iterator<Integer> iterator = mCardMap.keySet().iterator();
		while (iterator.hasNext()) {
			int index = iterator.next();
			NowInfo info = mCardMap.get(index);
			NowInfo newinfo = newMap.get(index);
			if (newinfo == null) {
				mContainer.removeCardStack(info.mCardStack);
				info.mCardStack = null;
				info.mDelete = false;// not open it
			}
		}
		if (mContainer != null) {
			((PullCardContainer) mContainer).removeFooterView();
			((PullCardContainer) mContainer).updateCardPicDelay(300);
		}
		Log.d(TAG, "mCardMap.size = " + mCardMap.size() + ", cachedMap.size = " + newMap.size());
		Log.d(TAG, "removeNoUseNowData end");
		// The kept entries replace the old map, which is cleared together with the container's
		// card cache and the image memory cache.
		mCardMap.clear();
		((PullCardContainer) mContainer).clearCacheCards();
		ImageLoader.getInstance().clearMemoryCache();
		mCardMap.putAll(newMap);
	}

	/**
	 *
	 * @param dataId
	 *            当前data_id
	 * @return cardid 相对应 的nowinfo ,没有为空
	 */
	private NowInfo findNowDataInfo(String dataId) {
		// Scans keys in ascending order and returns the first entry with this data id; an empty id
		// returns null.
		if (!StringUtils.isEmpty(dataId)) {
			Iterator<Integer> iterator = mCardMap.keySet().iterator();
			int index = 0;
			while (iterator.hasNext()) {
				index = iterator.next();
				if (mCardMap.get(index) != null) {
					NowInfo info = mCardMap.get(index);
					if (dataId.equals(info.mDataId)) {
						return info;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the entry with the lowest key that NowHelper counts as subscribe tips, or null.
	 */
	private NowInfo findFirstSubScribeInfo() {
		Iterator<Integer> iterator = mCardMap.keySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			index = iterator.next();
			if (mCardMap.get(index) == null) {
				continue;
			}
			NowInfo info = mCardMap.get(index);
			if (NowHelper.isSubScribeTips(info)) {
				return info;
			}
		}
		return null;
	}

	public void queryNextNowData(String cardID, String nextCardID, final String reportId) {
		queryNextNowData(cardID, nextCardID, false, null);
	}

	public void queryNextNowData(String cardID, String nextCardID, boolean autoload, View footView) {
	}

	/**
	 * Moves stack to the slot of the first subscribe-tips card. stack slides up by the gap in Y
	 * while the cards between slide down by its height; when the slide ends, the container moves
	 * it and the two NowInfo objects swap, so the map order follows the screen. For example, y 600
	 * against 200 gives -400, and a height of 180 shifts the others down 180.
	 */
	public void placeTop(final TimeLineCardStack stack, final String dataId) {
		Log.d(TAG, "placeTop stack" + stack + " ,dataID" + dataId);
		if (StringUtils.isEmpty(dataId) || stack == null || stack.getChildCard() == null) {
			Log.e(TAG, "error dataId" + dataId);
			return;
		}
		final NowInfo info = findNowDataInfo(dataId);
		// The stack has to be the one recorded for dataId; otherwise nothing moves.
		if (info == null || info.mCardStack != stack) {
			Log.e(TAG, "cardstack is not same" + dataId);
			return;
		}
		try {
			final NowInfo firstCardInfo = findFirstSubScribeInfo();
			if (firstCardInfo != null) {
				int position = Utils.findChildView(mContainer, firstCardInfo.mCardStack.getView(mContext));
				// Converts the child index into a card position by removing the special views, so
				// child index 5 with 2 special views gives 3.
				final int targetPosition = position - mContainer.getSpecialViewCount();
				Log.d(TAG, "targetPosition" + targetPosition);
				View view = info.mCardStack.getView(mContext);
				// Height is read before any translation starts and is used as the downward shift
				// for the cards being passed.
				final float translationOffset = stack.getView(mContext).getMeasuredHeight();
				view.animate().translationY(-stack.getView(mContext).getY() + firstCardInfo.mCardStack.getView(mContext).getY()).setDuration(300).setListener(new Animator.AnimatorListener() {
					// Guards against running the move and swap twice when cancel is followed by
					// end.
					private boolean mHandled = false;

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The end and cancel handlers do the same work, so the move and the info
						// swap happen once even if the animation is cancelled.
						if (mHandled) {
							return;
						}
						mHandled = true;
						stack.getView(mContext).setTranslationY(0);
						mContainer.moveStackToPosition(stack, targetPosition);
						NowInfo.swapInfo(info, firstCardInfo);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						if (mHandled) {
							return;
						}
						mHandled = true;
						stack.getView(mContext).setTranslationY(0);
						mContainer.moveStackToPosition(stack, targetPosition);
						NowInfo.swapInfo(info, firstCardInfo);
					}
				}).start();
				int count = mContainer.getChildCount();
				// Starts at the target card's child index and stops at the moving stack, so only
				// the cards it passes over shift down.
				for (int j = targetPosition + mContainer.getSpecialViewCount(); j < count; j++) {
					final View child = mContainer.getChildAt(j);
					if (child == stack.getView(mContext)) {
						break;
					}
					child.animate().translationY(translationOffset).setDuration(300).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							child.setTranslationY(0);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							child.setTranslationY(0);
						}
					}).start();
				}
				((PullCardContainer) mContainer).updateCardPicDelay(300);
			} else {
				Log.e(TAG, "firstCardInfo is empyt");
			}
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}

	}

	public void queryNowData(int configId, boolean refresh, CallbackListener callback) {
	}

	/**
	 * type must be non-null because equals is called on it; "RelCard" can yield null, and unknown
	 * types are logged and give null.
	 */
	public BaseCreator getTargetCreator(String type) {
		BaseCreator creator = null;
		if (type.equals("MastCard")) {
			creator = mMyCardCreator;
		} else if (type.equals("RelCard")) {
			creator = mLinkServiceCreator;
		} else if (type.equals("TipsCard")) {
			creator = mTipsCreator;
		} else if (type.equals("remind")) {
			creator = mHintCardCreator;
		} else if (type.equals("system_card")) {
			creator = mSystemCardCreator;
		} else {
			Log.e(TAG, "error of type" + type);
		}
		return creator;
	}

	/**
	 * Container operations for adding stacks to, finding and clearing the now page.
	 */
	public interface NowContanerListener {
		public TimeLineCardStack addIntoNowPage(Card card, int index, TimeLineCardStackType type, boolean animation);

		public TimeLineGroup findNowGroup();

		public void clearNowItem(Card card);

		public void clearNowItem(TimeLineCardStackType type);

		ArrayList<Card> getNowItemList(TimeLineCardStackType type);
	}

	/**
	 * refreshNowData answers through onCallback with a null argument.
	 */
	public interface RefreshCallbackListener {
		public void onCallback(Object obj);

		public void onError(String obj);
	}

	/**
	 * The StatusCreator and its sub-entrance view are built only once, but every call posts
	 * another createNowCard(null) 50 ms later on the calling thread's looper.
	 */
	private void initSpecialCreator() {
		if (mStatusCreator == null) {
			mStatusCreator = new StatusCreator(mContext, mContainer, this);
			createSubEntranceView();
		}
		if (mStatusCreator != null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mStatusCreator.createNowCard(null);
				}
			}, 50);
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshAllNow() {
		// Skipped while the container is refreshing or within REFLESHDURATION of the last run;
		// otherwise it records the time, sets mClearAll, shows the progress bar and resets the
		// image reload state.
		boolean refreshing = mContainer.refreshing();
		Log.d(TAG, "refreshAllNow" + refreshing);
		if (refreshing) {
			return;
		}
		if (Math.abs(mLastRefreshTime - System.currentTimeMillis()) < REFLESHDURATION) {
			Log.d(TAG, "refresh time:" + mLastRefreshTime);
			return;
		}
		mLastRefreshTime = System.currentTimeMillis();
		TrackFunction.trackClickReflesh();
		mClearAll = true;
		mContainer.showProgressBar();
		ImageLoaderSettingController.isNeed2ReloadImage();
		ImageLoaderSettingController.resetReloadImageState();
	}

	/**
	 * 显示loading,loadcompleted则隐藏loading
	 *
	 * @param show
	 */
	public void showNowProgressBar(boolean show) {
		// Does nothing while mContainer is null.
		Log.d(TAG, "showNowProgressBar" + show);
		if (mContainer != null) {
			if (show) {
				mContainer.showProgressBar();
			} else {
				mContainer.hideProgressBar();
			}

		}
	}

	/**
	 * Calls back at once with null, so callback must not be null.
	 */
	public void refreshNowData(Card topCard, RefreshCallbackListener callback) {
		callback.onCallback(null);
	}

	/**
	 * 移除一张卡片,如果当前的cardstack已经初始化,则需要进行移除,否则不进行移除
	 *
	 * @param cardid
	 */
	public void removeNowCardByCardID(String cardid) {
		// Removes the view of every entry with this data id but leaves the entries in mCardMap, so
		// a later addIntoNow with the same card id can still find them.
		Log.d(TAG, "removeView" + cardid);
		if (!StringUtils.isEmpty(cardid)) {
			Iterator<Integer> iterator = mCardMap.keySet().iterator();
			int index = 0;
			while (iterator.hasNext()) {
				index = iterator.next();
				final NowInfo info = mCardMap.get(index);
				if (cardid.equals(info.mDataId) && info.mCardStack != null && info.mCardStack.getChildCard() != null) {
					mContainer.removeCardStack(info.mCardStack);
					info.mCardStack = null;
				}
			}
		}

	}

	/**
	 * Removes only the map entry; the stack stays in the container. The break right after remove
	 * is required, because calling next again on the keySet iterator would throw
	 * ConcurrentModificationException.
	 */
	public void removeNowInfoOnly(TimeLineCardStack stack) {
		Iterator<Integer> iterator = mCardMap.keySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			index = iterator.next();
			final NowInfo info = mCardMap.get(index);
			if (info.mCardStack == stack) {
				mCardMap.remove(index);
				break;
			}
		}
	}

	/**
	 * 移除一个view,如果当前的cardstack已经初始化,则需要进行移除,否则不进行移除
	 *
	 * @param index
	 */
	public void removeNowCardViewByIndex(int index) {
		// Keeps the NowInfo under its index, unlike removeNowCardByIndex, so the slot can be
		// filled again later.
		Log.d(TAG, "removeView" + index);
		try {
			NowInfo info = mCardMap.get(index);
			if (info != null && info.mCardStack != null) {
				mContainer.removeCardStack(info.mCardStack);
				info.mCardStack = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "removeView" + index);
		}
	}

	/**
	 * 移除当前的view,同时从map 中删除当前的nowinfo
	 *
	 * @param index
	 */
	public void removeNowCardByIndex(int index) {
		// Removes the view and also drops the entry, so later lookups by this index return null.
		Log.d(TAG, "removeView" + index);
		try {
			NowInfo info = mCardMap.get(index);
			if (info != null && info.mCardStack != null) {
				mContainer.removeCardStack(info.mCardStack);
				info.mCardStack = null;
			}
			mCardMap.remove(index);
		} catch (Exception e) {
			Log.e(TAG, "removeView" + index);
		}
	}

	/**
	 * @param cardID
	 *            当前card 的data_id
	 * @return 根据data_id 获取已创建cardstack 中的card,没有则为空
	 */
	public Card findNowCardByID(String cardID) {
		// Returns the child card of the first entry with this data id that has a built stack, else
		// null.
		Log.d(TAG, "findNowCardByID" + cardID);
		if (!StringUtils.isEmpty(cardID)) {
			Iterator<Integer> iterator = mCardMap.keySet().iterator();
			int index = 0;
			while (iterator.hasNext()) {
				index = iterator.next();
				final NowInfo info = mCardMap.get(index);
				if (cardID.equals(info.mDataId) && info.mCardStack != null && info.mCardStack.getChildCard() != null) {
					return info.mCardStack.getChildCard();
				}
			}
		}
		return null;
	}

	/**
	 * Places the card at the given position with no idle check and no recalculation; the undo
	 * action in showDismissDialog uses it. Only the first entry with a matching id receives the
	 * new stack.
	 */
	public void addIntoNow(Card card, TimeLineCardStackType type, int position, boolean autoLoad) {
		Log.d(TAG, "addIntoNow" + card + " type" + type);
		if (card == null) {
			return;
		}
		Iterator<Integer> iterator = mCardMap.keySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			index = iterator.next();
			final NowInfo info = mCardMap.get(index);
			if (info.mDataId.equals(card.getCardID())) {
				Log.d(TAG, "addIntoNow index" + index + "info.mcardid" + info.mDataId + "info.m" + info.mCardStack + "card.getCardID()" + card.getCardID());
				info.mCardStack = mContainer.addIntoNowPage(card, position, type, autoLoad);
				return;
			}
		}
	}

	/**
	 * 添加入当前的now 范围内,需要确认当前卡片是否初始化过并插入到所对应的位置
	 *
	 * @param card
	 * 当前插入的卡片
	 */
	public void addIntoNow(Card card, TimeLineCardStackType type) {
		// The position is computed first because findtargetposition also removes any existing
		// stack for this id; the new stack is then stored on the first matching entry.
		final boolean idle = CardManager.getInstance().idle();
		Log.d(TAG, "zhangsan addIntoNow" + card + " type" + type + ",idle:" + idle);
		if (card == null || !idle) {
			return;
		}
		int position = findtargetposition(card.getCardID());
		boolean autoLoad = true;
		Iterator<Integer> iterator = mCardMap.keySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			index = iterator.next();
			final NowInfo info = mCardMap.get(index);
			if (info.mDataId.equals(card.getCardID())) {
				Log.d(TAG, "will addinto now subtype" + info.mSubID);
				info.mCardStack = mContainer.addIntoNowPage(card, position, type, autoLoad);
				Log.d(TAG, "addIntoNow finish");
				break;// just get one
			}
		}
	}

	/**
	 * Walks keys in ascending order and remembers the last earlier entry whose view is attached.
	 * The result is one past that stack, or the target's own current slot, whose stack is then
	 * removed; for example, child index 3 with 1 special view gives 3. The default is 0 when
	 * neither exists or no entry matches.
	 */
	public int findtargetposition(String cardID) {
		int position = 0;
		TimeLineCardStack lastValidCardStack = null;
		Iterator<Integer> iterator = mCardMap.keySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			index = iterator.next();
			final NowInfo info = mCardMap.get(index);
			Log.d(TAG, "addIntoNow index" + index + "info.mcardid" + info.mDataId + "info.m" + info.mCardStack + "card.getCardID()" + cardID);
			if (!info.mDataId.equals(cardID)) {
				if (info.mCardStack != null && info.mCardStack.getView(mContext).getParent() != null) {
					lastValidCardStack = info.mCardStack;// 置成最后一个有效的view
				}
				continue;
			}
			// 指定位置不正确,需要修正，for example ,当前有5张卡片,第一张卡片移除,第二张卡要添加进来,正确的位置在第一张卡片之前
			if (lastValidCardStack != null) {
				position = Utils.findChildView(mContainer, lastValidCardStack.getView(mContext));
				position = position - mContainer.getSpecialViewCount() + 1;
			}
			if (info.mCardStack != null) {// remove firstly
				position = Utils.findChildView(mContainer, info.mCardStack.getView(mContext));
				position = position - mContainer.getSpecialViewCount();
				mContainer.removeCardStack(info.mCardStack);
				info.mCardStack = null;
			}
			Log.d(TAG, "position" + position);
			break;
		}
		return position;
	}

	/**
	 * Detaches the view from its parent if it has one; a null view or an orphan is left as it is.
	 */
	public static void removeViewFromParent(View view) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
	}

	/**
	 * Every entry whose data id matches the stack's card is deleted through its creator and then
	 * loses its view; neither call removes map entries, so iterating over the keys stays valid.
	 */
	public void dismissNowCard(TimeLineCardStack stack) {
		if (stack == null || stack.getChildCard() == null) {
			return;
		}
		String cardid = stack.getChildCard().getCardID();
		Log.d(TAG, "dismissNowCard" + cardid);
		Iterator<Integer> iterator = mCardMap.keySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			index = iterator.next();
			final NowInfo info = mCardMap.get(index);
			Log.d(TAG, "dismissNowCardindex" + index + "info.mcardid" + info.mDataId + "info.m" + info.mCardStack);
			if (info.mDataId == null || !info.mDataId.equals(cardid)) {
				continue;
			}
			dismissNowCard(index);
			removeNowCardViewByIndex(index);
		}

	}

	/**
	 * 先删除
	 *
	 * @param index
	 */
	private void dismissNowCard(int index) {
		// Deletes the data through the creator for the entry's type; the caller removes the view.
		Log.d(TAG, "dismissNowCardindex" + index);
		NowInfo info = mCardMap.get(index);
		if (info != null) {
			// Cleared first so a pending undo in showDismissDialog no longer re-adds the card.
			info.mDelete = false;// not open it
			info.dumpInfo();
			BaseCreator creator = getTargetCreator(info.mType);

			if (creator != null) {
				creator.deleteNowData(info.mDataId, info.mObject);
			}
		}
	}

	/**
	 * The text comes from the creator for type, so the type must map to a creator; the bar is as
	 * wide as a card, 43 dp tall, with an 8 dp bottom margin.
	 */
	private View createDeleteDialog(String type, Object object, Card card) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.now_dimiss_dialog, null);
		TextView textview = (TextView) view.findViewById(R.id.delete_textView);
		BaseCreator creator = getTargetCreator(type);
		String string = creator.getDeleteString(object, card);
		textview.setText(string);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.now_mycard_width), Utils.convertDpToPixelInt(mContext, 43));
		params.bottomMargin = Utils.convertDpToPixelInt(mContext, 8);
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * Only "TipsCard" maps to TIPS; every other value, including null, gives NOW.
	 */
	public static TimeLineCardStackType changeType(String datatype) {
		TimeLineCardStackType stacktype = TimeLineCardStackType.NOW;
		if ("TipsCard".equals(datatype)) {
			stacktype = TimeLineCardStackType.TIPS;
		}
		return stacktype;
	}

	/**
	 * Inserts an undo bar at the stack's child index in the root container and sets mDelete. Undo
	 * hides the bar and re-adds the card 250 ms later, once the 250 ms collapse has finished.
	 * After 5000 ms a still-visible bar is hidden, and the data is deleted only if the entry no
	 * longer has a stack.
	 */
	private void showDismissDialog(final int index) {
		final ViewGroup rootView = (ViewGroup) CardManager.getInstance().getLifeCardRootView();
		if (rootView != null) {
			final NowInfo info = mCardMap.get(index);
			if (info == null || info.mCardStack == null) {
				return;
			}
			info.mDelete = true;
			final View dialog = createDeleteDialog(info.mType, info.mObject, info.mCardStack.getChildCard());
			final ViewGroup container = (ViewGroup) rootView.findViewById(R.id.container);
			final Card card = info.mCardStack.getChildCard();
			dialog.setVisibility(View.VISIBLE);
			final int position = Utils.findChildView(container, info.mCardStack.getView(mContext));
			container.addView(dialog, position);

			dialog.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "click undo button");
					hideDismissDialog(dialog);
					final NowInfo info = mCardMap.get(index);
					if (info == null || !info.mDelete) {
						return;
					}
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (info.mDelete) {
								info.mDelete = false;
								String type = info.mType;
								TimeLineCardStackType stacktype = changeType(type);
								card.setView(null);
								addIntoNow(card, stacktype, position - mContainer.getSpecialViewCount(), true);
							}
						}
					}, 250);
				}
			});

			PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
			ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(dialog, pvhAlpha);
			oa.setDuration(200);
			oa.start();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// A bar already hidden by undo is skipped here, so the data is not deleted.
					if (dialog.getVisibility() == View.VISIBLE) {
						NowInfo info = mCardMap.get(index);
						if (info != null) {
							TimeLineCardStack stack = info.mCardStack;
							if (stack == null) {
								dismissNowCard(index);
							}
							hideDismissDialog(dialog);
						}
					}
				}
			}, 5000);
		}
	}

	/**
	 * Collapses the bar's height to 0 over 250 ms and then detaches it; a 129 px bar is 64 px at
	 * the midpoint (64.5 truncated). A view without layout params is detached at once.
	 */
	private void hideDismissDialog(final View dialog) {
		ViewGroup.LayoutParams params = dialog.getLayoutParams();
		if (params != null) {
			final int fromHeight = dialog.getLayoutParams().height;
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
			valueAnimator.setDuration(250);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Float value = (Float) valueAnimator.getAnimatedValue();
					dialog.getLayoutParams().height = ((int) (fromHeight * (1 - value)));
					dialog.requestLayout();
				}
			});
			valueAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (dialog.getParent() != null) {
						((ViewGroup) dialog.getParent()).removeView(dialog);
					}
					dialog.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					if (dialog.getParent() != null) {
						((ViewGroup) dialog.getParent()).removeView(dialog);
					}
					dialog.setVisibility(View.GONE);
				}
			});
			valueAnimator.start();
		} else {
			if (dialog.getParent() != null) {
				((ViewGroup) dialog.getParent()).removeView(dialog);
			}
			dialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps the card in a new stack that is marked as a now-fragment card, gives it a swipe
	 * listener that calls dismissCallback, and adds it to the special group if a container is set.
	 */
	public void addSpecialCard(Card card, SwipeDismissTouchListener.OnDismissCallback dismissCallback, TimeLineCardStackType type) {
		TimeLineCardStack stack = new TimeLineCardStack(mContext, card.getServiceId());
		card.setNowFragmentCard(true);
		stack.setType(type);
		stack.addChildCard(mContext, card);
		stack.setNowFragmentCard(true);
		stack.setSwipeDismissTouchListener(new SwipeDismissTouchListener(stack.getView(mContext), stack, dismissCallback));
		card.setParent(stack);
		if (mContainer != null) {
			mContainer.addIntoSpecialGroup(stack);
		}
	}

	/**
	 * Requires mContainer to be set, since it is not null-checked here.
	 */
	public void addSpecialView(View view) {
		mContainer.addSpecialView(view);
	}

	/**
	 * Null views are ignored.
	 */
	public void addIntoNowViewAtLast(View view) {
		if (view != null) {
			mContainer.addSpecialViewAtLast(view);
		}
	}

	public void onEnterApp() {

	}

	/**
	 * Clearing this lets the next removeNoUseNowData report changes to TrackUtil again.
	 */
	public void onExistApp() {
		mClearAll = false;

	}

	/**
	 * Only resets the flag set by a reads-URI change.
	 */
	public void onResume() {

		Log.d(TAG, "onresume");

		if (mIdCatDataChange) {
			mIdCatDataChange = false;
		}
	}

	public void onPause() {
	}

	/**
	 * The single unregister covers both URIs, because the constructor registered the same observer
	 * for each.
	 */
	public void unRegisterObserver() {
		if (mContext != null) {
			mContext.getContentResolver().unregisterContentObserver(mSubDataObserver);
		}
		mSubDataObserver = null;

	}

	/**
	 * Links one element of the data array to its stack; mDataId is the key that the lookup, add
	 * and dismiss methods match on.
	 */
	public static class NowInfo {
		String mDataId;
		String mCardId;
		String mType;
		String mSubID;// cat_id/sub_id/service_id/yy_flag
		TimeLineCardStack mCardStack;
		Object mObject;
		boolean mDelete = false;// 是否处于待删除状态

		public void dumpInfo() {
			Log.d(TAG, ",dump info mDataId:" + mDataId + ",type:" + mType + ",mCardStack:" + mCardStack + ", mObject" + mObject);
		}

		/**
		 * Exchanges every field between the two infos except the delete flag: info1 always ends
		 * with mDelete false, while info2 takes info1's old flag.
		 */
		public static void swapInfo(NowInfo info1, NowInfo info2) {
			String tempdataID = info1.mDataId;
			String tempType = info1.mType;
			String tempCardId = info1.mCardId;
			String tempSubID = info1.mSubID;
			boolean tempDelete = info1.mDelete;
			TimeLineCardStack tempStack = info1.mCardStack;
			Object tempObject = info1.mObject;

			info1.mDataId = info2.mDataId;
			info1.mSubID = info2.mSubID;
			info1.mType = info2.mType;
			info1.mCardId = info2.mCardId;
			info1.mCardStack = info2.mCardStack;
			info1.mObject = info2.mObject;
			info1.mDelete = false;// not open dialog

			info2.mDataId = tempdataID;
			info2.mSubID = tempSubID;
			info2.mType = tempType;
			info2.mCardId = tempCardId;
			info2.mObject = tempObject;
			info2.mCardStack = tempStack;
			info2.mDelete = tempDelete;
		}
	}

	/**
	 * As a field initializer this runs before the constructor body registers it, and its Handler
	 * binds to the constructing thread.
	 */
	private SubDataObserver mSubDataObserver = new SubDataObserver(new Handler());

	private final class SubDataObserver extends ContentObserver {

		public SubDataObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			Log.d(TAG, "change:" + uri.toString());
			if (uri.equals(LifeCardProvider.CONTENT_URI_SUBDATA)) {
				queryNowData(3, false, null);
			} else if (uri.equals(LifeCardProvider.CONTENT_URI_READS)) {
				mIdCatDataChange = true;
			}

		}
	}

	/**
	 * Acts only after initSpecialCreator has built the status creator.
	 */
	public void removeSubEntranceView() {
		if (mStatusCreator != null) {
			((StatusCreator) mStatusCreator).removeSubEntranceView();
		}
	}

	/**
	 * initSpecialCreator calls this right after assigning mStatusCreator, so the first call there
	 * always reaches the StatusCreator.
	 */
	public void createSubEntranceView() {
		if (mStatusCreator != null) {
			((StatusCreator) mStatusCreator).createSubEntranceView();
		}
	}

	/**
	 * mContainer has to be a PullCardContainer for this cast.
	 */
	public void addIntoNowEx(Card card, TimeLineCardStackType type) {
		((PullCardContainer) mContainer).addIntoNowEx(card, type);
	}

	/**
	 * Asks the container to update its views after 300 ms.
	 */
	public void cardRemoved() {
		if (mContainer != null) {
			((PullCardContainer) mContainer).updateViewDelay(300);
		}
	}

	/**
	 * 用json 数据填充nowinfo
	 *
	 * @param object
	 * @param nowInfo
	 */
	private void fillNowInfo(JSONObject object, NowInfo nowInfo) {
		// optString with a null fallback yields null for missing keys; mSubID joins four fields
		// with "/", so cat 12, sub 3, service 45 and flag 1 give "12/3/45/1".
		nowInfo.mDataId = object.optString("data_id", null);
		nowInfo.mType = object.optString("card_type", null);
		nowInfo.mCardId = object.optString("id", null);
		String catid = JsonUtils.getString(object, "cat_id");
		String subid = JsonUtils.getString(object, "sub_id");
		String serviceid = JsonUtils.getString(object, "service_id");
		String yy = JsonUtils.getString(object, "yy_flag");
		nowInfo.mSubID = catid + "/" + subid + "/" + serviceid + "/" + yy;
		nowInfo.mObject = object;
	}

	/**
	 * 检查当前的缓存中是否已经有了当前的cardid对应的card
	 *
	 * @param cardId
	 * @return
	 */
	private boolean checkInCache(String cardId) {
		// return true means the card is in cache
		return ((PullCardContainer) mContainer).havaCardInCache(cardId);
	}

}
