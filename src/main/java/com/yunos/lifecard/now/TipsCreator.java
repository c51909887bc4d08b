/*
 * Turns tip messages into list cards for the timeline's tips stack and removes them again on
 * delete. createTipsCard picks a card class name from the cardInfos table by template type, and
 * createTipCard builds it by reflection. createNowCard then adds the card at once, after an
 * asynchronous parse, or holds it in mTipsCard until the "refreshsubtip" callback drains that
 * list. The constructor registers that callback and onDestroy unregisters it with the same key.
 * deleteNowData deletes the subscription data, records a click event and removes the matching
 * plugin entry.
 */
package com.yunos.lifecard.now;

import android.content.Context;

import com.yunos.cloudpass.sdk.enums.PassType;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.plugin.PluginManager;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sys.homeSys.HomeDataHandler;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.tips.TipTPLPlugin;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TipsCreator extends BaseCreator{
	/**
	 * Public service id constants; the trailing comments give each one's label.
	 */
	public static final String TIP_SERVICE_ID_MOVIE = "CXA8B16D6GRJFQ3H2IEK"; // 电影
	public static final String TIP_SERVICE_ID_NEWS = "CWQB09HS4QPTKVGBQBWI"; // 新闻
	public static final String TIP_SERVICE_ID_FOOD = "food_s_00001"; // 美食推荐
	public static final String TIP_SERVICE_ID_COUPON = "coupon_s_00001"; // 饭票
	public static final String TIP_SERVICE_ID_JUHUASUAN = "jhs_s_0000"; // 聚划算
	public static final String TIP_SERVICE_ID_VIDEO = "video_s_00001"; // 视频
	public static final String TIP_SERVICE_ID_WEATHER = "CWQB09HS84NI29QI82AT";// 天气
	public static final String TIP_SERVICE_ID_XIAMI = "xiamimusic_s_00001";//虾米

	public static final String TIP_SERVICE_ID_HUXIU = "huxiu_s_00001";//虎嗅
	public static final String TIP_SERVICE_ID_FLIPBOARD = "flipboard_s_00001";//flipboard
	public static final String TIP_SERVICE_ID_MARKET = "yunying_s_00001";//市场运营



	
	private static final String TAG = TipsCreator.class.getSimpleName();
	/**
	 * Registers the plugin refresh listener right after base setup, so cards held back by
	 * createNowCard can be released later.
	 */
	public TipsCreator(Context context, NowCreator.NowContanerListener listener, NowCreator creator) {
		super(context, listener, creator);
		registerPluginRefreshListener();
	}

	/**
	 * Maps a template type, or an app id used as a fallback type, to the fully qualified card
	 * class. Each class must have a public constructor taking (Context, String, LifeMsgModel),
	 * because createTipsCard looks up exactly that signature.
	 */
	public static HashMap<String, String> cardInfos = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
        	put("webTip", "com.yunos.lifecard.tips.WebCard");
        	put(PassType.newsTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLDCard");
        	put(PassType.groupBuyTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLECard");
        	put(PassType.weatherTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLFCard");
            put(PassType.yunyingTip2.getTypeName(), "com.yunos.lifecard.tips.TipTPLGCard");
            put("yunyingTip3", "com.yunos.lifecard.tips.TipTPLHCard");
            put(PassType.promotionTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLICard");
            put(PassType.multiMsg.getTypeName(), "com.yunos.lifecard.tips.TipTPLJCard");
            put(PassType.yunyingTip1.getTypeName(), "com.yunos.lifecard.tips.TipTPLLCard");
            put(PassType.novelTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLMCard");
            put(PassType.navigationTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLNCard");
            put(PassType.movieTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLOCard");
            put(PassType.foodTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLPCard");
            put("singleMsgTip", "com.yunos.lifecard.tips.TipTPLQCard");
            put("pluginTip", "com.yunos.lifecard.tips.TipTPLPlugin");
            
            
            put("tripTip", "com.yunos.lifecard.tips.TipTripCard");
            put("rightsTip", "com.yunos.lifecard.tips.TipRightsCard");
            put("xzTip", "com.yunos.lifecard.tips.TipXZCard");
            
            
            put("news1Tip", "com.yunos.lifecard.tips.TipNewsCard");
            put("videoTip", "com.yunos.lifecard.tips.TipMovieCard");
            put("novelTip_1", "com.yunos.lifecard.tips.TipNovelCard");
            put("movieTip_2", "com.yunos.lifecard.tips.TipMovie2Card");
            put("xztjTip", "com.yunos.lifecard.tips.TipXZTJCard");
            put("stockTip", "com.yunos.lifecard.tips.TipStockCard");
            put("alipayitTip", "com.yunos.lifecard.tips.AlipayITCard");
            put("taobaoTopTip", "com.yunos.lifecard.tips.TipTaobaoTopCard");
            put("musicTip", "com.yunos.lifecard.tips.TipMusicOnlineCard");
            put("D8YMC0L3VJY53W16MFNA", "com.yunos.lifecard.tips.TipMusicLocalCard");
            
            put("appid_rec_service_app_000", "com.yunos.lifecard.tips.TipRASCard");
            put("headtip", "com.yunos.lifecard.tips.TipHeadCard");
            put("reading1Tip", "com.yunos.lifecard.tips.TipReading1Card");
            put("reading2Tip", "com.yunos.lifecard.tips.TipReading2Card");
            put("reading3Tip", "com.yunos.lifecard.tips.TipReading3Card");
            put("reading4Tip", "com.yunos.lifecard.tips.TipReading4Card");
            put("jokeTip", "com.yunos.lifecard.tips.TipJokeCard");
            put("movie3Tip", "com.yunos.lifecard.tips.TipMovie3Card");
            put("novelTip_2", "com.yunos.lifecard.tips.TipNovel2Card");
            
            put("promotionTip_2", "com.yunos.lifecard.tips.TipTPLI2Card");
            put("foodTip_2", "com.yunos.lifecard.tips.TipTPLP2Card");
            
            put("reading5Tip", "com.yunos.lifecard.tips.TipReading5Card");
            put("videoTip_2", "com.yunos.lifecard.tips.TipVideo2Card");
            
            //热点微资讯
            put("hotwordTip", "com.yunos.lifecard.tips.TipHotwordCard");
            
        }
	};
	
	// one view type index per registered tip type
	public static HashMap<String, Integer> viewTypeInfos = new HashMap<String, Integer>()  {
		private static final long serialVersionUID = 1L;
		{
			// Static initializers run in textual order, so cardInfos must stay declared above this
			// map. Indices run from 0 to size minus one and follow HashMap iteration order, not
			// the order of the put calls.
			int index = 0;
			for (Map.Entry<String, String> entry : cardInfos.entrySet()) {
				put(entry.getKey(), index);
				index += 1;
			} 
		}
	};
	
	/**
	 * Plugin cards whose plugin was not ready when they were created; the refresh callback adds
	 * them and then empties the list.
	 */
	protected ArrayList<ListViewCard> mTipsCard = new ArrayList<ListViewCard>();
	
	private void registerPluginRefreshListener() {
		// On each "refreshsubtip" callback, every held card is added to the tips stack and the
		// list is cleared, so no card is added twice.
		CardManager.getInstance().registerListener("refreshsubtip", null, new CallbackListener() {
        	@Override
        	public void onCallback(Object result) {
        		Log.d(TAG, "registerPluginRefreshListener onCallback result:" + result);
        		Log.d(TAG, "registerPluginRefreshListener onCallback mTipsCard:" + mTipsCard);
        		for (ListViewCard card : mTipsCard) {
        			addIntoNow(card, TimeLineCardStack.TimeLineCardStackType.TIPS);
            	}
        		mTipsCard.clear();
        	}

        	@Override
        	public void onError(String error) {
        		
        	}
        });
	}
	
	@Override
	public boolean checkReuse(Object data, Card card) {
		return false;
	}

	@Override
	public void reuseObject(Object data, Card card) {
	}

	@Override
	public String getDeleteString(Object data, Card card) {
		// Every tip shows the same delete label whatever its data.
		return mContext.getResources().getString(R.string.delete_textsetting);
	}

	@Override
	public void createNowCard(Object data) {
		super.createNowCard(data);
		Log.d(TAG, "createNowCard data:" + data);
		boolean addFlag = true;
		LifeMsgModel tip = (LifeMsgModel) data;
		// Three paths follow. A plugin card whose plugin is not ready is queued. A TipBase card is
		// added only from its parse callback. Any other card, including a plugin card whose plugin
		// is ready, is added immediately below.
		final ListViewCard card = createTipsCard(tip);
		if (card instanceof TipTPLPlugin) {
			// held back until the plugin refresh callback fires
			if (!PluginManager.getInstance().isReady(tip.getTpl_type())) {
				mTipsCard.add(card);
				addFlag = false;
			}
		} else {
			// Clearing addFlag here stops the synchronous add, so the card enters the stack once,
			// after parsing succeeds; if parsing fails, it is never added.
			if (card instanceof TipBase) {
				addFlag = false;
				((TipBase) card).asyncParseData(new CallbackListener() {
					@Override
					public void onCallback(Object obj) {
						addIntoNow(card, TimeLineCardStack.TimeLineCardStackType.TIPS);
					}
					@Override
					public void onError(String error) {
						
					}
				});
			}
		}
		if (addFlag) {
			addIntoNow(card, TimeLineCardStack.TimeLineCardStackType.TIPS);
		} 
		Log.d(TAG, "createNowCard addFlag:" + addFlag);
		Log.d(TAG, "createNowCard data-");
	}

	@Override
	public void deleteNowData(String dataId, Object data) {
		Log.d(TAG, "deleteNowData dataId:" + dataId + ", object:" + data);
		// Only JSONObject data is handled; anything else makes this method a no-op.
		if (data instanceof JSONObject) {
			JSONObject msg = assembleParams(data);
			//delete data
			Log.d(TAG, "deleteNowData.obj: " + msg);
			CardManager.getInstance().deleteSubData("TipsCard", dataId, msg, null);
			String categoryId = JsonUtils.getString(msg, SubDataField.cat_id.name(), "");
        	String subId = JsonUtils.getString(msg, SubDataField.sub_id.name(), "");
        	String serviceId = JsonUtils.getString(msg, SubDataField.service_id.name());
        	String yyFlag = JsonUtils.getString(msg, SubDataField.yy_flag.name());
        	// The plugin key joins service, category and sub id in that order, unlike subStyle
        	// below, and is then hashed with MD5.
        	String scsi = serviceId + categoryId + subId;
        	String keyStyle = "market";
        	// A non-empty yy_flag marks operator content. For example, cat_id "c2", sub_id "x3",
        	// service_id "s1" and yy_flag "1" give keystyle=market and substyle=c2/x3/s1/1.
        	if (StringUtils.isEmpty(yyFlag)) {
        		keyStyle = "subscribe";
        	} 
        	
        	String subStyle = categoryId + "/" + subId + "/" + serviceId + "/" +yyFlag;
			TrackUtil.ctrlClicked("delete", "keystyle=" + keyStyle, "substyle=" +  subStyle);
			scsi = Utils.getMD5(scsi);
			PluginManager.getInstance().remove(mContext, JsonUtils.getString((JSONObject) data, "type"), scsi);
		}
	}
	
	/**
	 * Copies six subscription fields from the raw message into a new object. The argument is cast
	 * to JSONObject, so callers must check its type first, as deleteNowData does.
	 */
	private JSONObject assembleParams(Object data) {
		JSONObject msg = new JSONObject();
		JsonUtils.put(msg, SubDataField.service_id.name(), JsonUtils.get((JSONObject)data, SubDataField.service_id.name()));
		JsonUtils.put(msg, SubDataField.sub_id.name(), JsonUtils.get((JSONObject)data, SubDataField.sub_id.name()));
		JsonUtils.put(msg, SubDataField.cat_id.name(), JsonUtils.get((JSONObject)data, SubDataField.cat_id.name()));
		JsonUtils.put(msg, SubDataField.data_id.name(), JsonUtils.get((JSONObject)data, SubDataField.data_id.name()));
		JsonUtils.put(msg, SubDataField.yy_flag.name(), JsonUtils.get((JSONObject)data, SubDataField.yy_flag.name()));
		JsonUtils.put(msg, SubDataField.slot_id.name(), JsonUtils.get((JSONObject)data, SubDataField.slot_id.name()));
		return msg;
	}
	
	/**
	 * Returns null for a null model, for a type that has no entry in cardInfos, or when reflection
	 * fails. The model is marked subscribed before any of these checks except the null one.
	 */
	public ListViewCard createTipsCard(LifeMsgModel nowData) {
		if (null == nowData) {
			return null;
		} 
		HomeDataHandler.setModelSubscibed(mContext, nowData);
		ListViewCard tipsCard = null;
		try {
			String type = nowData.getTpl_type();
			String dataId = nowData.getDataId();
			String appId = nowData.getAppId();
			String content = nowData.getContent();
			Log.d(TAG, "parseTPLCard type:" + type + ", dataid:" + dataId + ", appid:" + appId + ", clientVersion:" + nowData.getClientVersion());
			// newer client versions are rendered through the plugin card
			if (nowData.getClientVersion() > 26) {
				type = "pluginTip";
			}
			
			Log.d(TAG, "parseTPLCard content:" + content);
			// The fallback writes the app id back into the model as its template type. For
			// example, an empty type with app id "headtip" resolves to TipHeadCard.
			if (StringUtils.isEmpty(type)) {
				type = nowData.getAppId();
				nowData.setTpl_type(type);
			}
			String className = cardInfos.get(type);
			Log.d(TAG, "parseTPLCard className:" + className);
			if(null != className) {
				tipsCard = createTipCard(className, new Class<?>[]{Context.class, String.class, LifeMsgModel.class }, new Object[] { mContext, appId, nowData });
			}
			
		} catch (Exception e) {
			Log.d(TAG, "parseTPLCard Exception", e);
		}
		return tipsCard;
	}
	
	/**
	 * Loads the class by name and calls the public constructor that matches params exactly. It
	 * returns null if the class or constructor is missing, if the constructor throws, or if the
	 * object is not a ListViewCard.
	 */
	public ListViewCard createTipCard(String className, Class<?>[] params, Object[] obj) {
		try {
			Class<?> cls = Class.forName(className);
			Constructor<?> constructor = cls.getConstructor(params);
			Object object = constructor.newInstance(obj);
			if(object instanceof ListViewCard) {
				return (ListViewCard) object;
			} 
		} catch(Exception e) {
			Log.e(TAG, "createTipCard Exception", e);
		}
		
		return null;
	}

	
	
	@Override
	 public void onDestroy() {
		// Uses the same key as registerPluginRefreshListener, so the callback stops before base
		// teardown runs.
		CardManager.getInstance().unRegisterListener("refreshsubtip", null);
		super.onDestroy();
	}
}
