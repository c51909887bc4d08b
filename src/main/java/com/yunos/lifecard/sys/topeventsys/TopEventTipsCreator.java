/*
 * Turns tip messages into list cards, hands them to a parent creator, and deletes tip
 * subscriptions. createNowCard calls createTipsCard, which picks a class name from the cardInfos
 * table by template type (or app id) and builds the card by reflection through createTipCard. The
 * new card is then added at once, added after an asynchronous parse, or parked in mTipsCard while
 * its plugin is not ready. addIntoNow forwards each addition to the parent creator given at
 * construction. deleteNowData copies selected fields from the card's JSON, removes the stored
 * sub-data, logs a tracking event and removes the matching plugin entry.
 */
package com.yunos.lifecard.sys.topeventsys;

import android.content.Context;

import com.yunos.cloudpass.sdk.enums.PassType;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.now.BaseCreator;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.plugin.PluginManager;
import com.yunos.lifecard.storage.SubDataField;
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

import org.json.JSONObject;

public class TopEventTipsCreator extends BaseCreator {

    private final static String TAG = TopEventTipsCreator.class.getSimpleName();

    /**
     * Service id constants for tip sources; the code of this class does not reference them itself.
     */
    public final static String TIP_SERVICE_ID_MARKET = "yunying_s_00001";// 云营销

    public final static String TIP_SERVICE_ID_NEWS = "CWQB09HS4QPTKVGBQBWI";// 新闻提醒

    public final static String TIP_SERVICE_ID_WEATHER = "CWQB09HS84NI29QI82AT";// 天气提醒

    public final static String TIP_SERVICE_ID_COUPON = "coupon_s_00001";// 优惠券

    public final static String TIP_SERVICE_ID_VIDEO = "video_s_00001";// 看电影

    public final static String TIP_SERVICE_ID_XIAMI = "xiamimusic_s_00001";// 听音乐

    public final static String TIP_SERVICE_ID_MOVIE = "CXA8B16D6GRJFQ3H2IEK";// 电影推荐

    public final static String TIP_SERVICE_ID_JUHUASUAN = "jhs_s_0000";// 聚划算

    public final static String TIP_SERVICE_ID_FOOD = "food_s_00001";// 美食

    public final static String TIP_SERVICE_ID_FLIPBOARD = "flipboard_s_00001";// flipboard

    public final static String TIP_SERVICE_ID_HUXIU = "huxiu_s_00001";// 虎秀

    /**
     * Receives every card this creator adds; when null, addIntoNow drops the cards.
     */
    private BaseCreator mParentCreator;

    /**
     * 插件未就绪的卡片
     */
    protected ArrayList<ListViewCard> mTipsCard;

    /**
     * Passes null for both further base-class arguments; if parentCreator is null, cards built
     * here are never shown.
     */
    public TopEventTipsCreator(Context ctx, BaseCreator parentCreator) {
        super(ctx, null, null);
        mParentCreator = parentCreator;
        mTipsCard = new ArrayList<ListViewCard>();
    }

    /**
     * Maps a template type, or an app id used in its place, to the fully qualified class name of
     * the card built for it. Each listed class needs a public constructor taking (Context, String,
     * LifeMsgModel) so that createTipCard can instantiate it. A key missing from the table
     * produces no card. The map is a public, non-final static, so all instances share it.
     */
    public static HashMap<String, String> cardInfos = new HashMap<String, String>() {

        // The anonymous HashMap subclass is Serializable, so it declares its own version id.
        private static final long serialVersionUID = 1L;

        {
            // JSONObject...
            put("webTip", "com.yunos.lifecard.tips.WebCard");

            // TPL StyleType...
            put(PassType.newsTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLDCard"); // D风格：新闻Tip阅读提醒
            put(PassType.groupBuyTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLECard"); // E风格：团购提醒
            put(PassType.weatherTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLFCard");// F风格：天气提醒
            put(PassType.yunyingTip2.getTypeName(), "com.yunos.lifecard.tips.TipTPLGCard");// G风格：云营销Tip-价格
            put("yunyingTip3", "com.yunos.lifecard.tips.TipTPLHCard");// H风格：云营销Tip-带按钮
            put(PassType.promotionTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLICard");// I风格：促销Tip提醒（加了小图标）
            put(PassType.multiMsg.getTypeName(), "com.yunos.lifecard.tips.TipTPLJCard");// J风格：总至多条提醒
            put(PassType.yunyingTip1.getTypeName(), "com.yunos.lifecard.tips.TipTPLLCard");// L风格：云营销Tip（带按钮）
            put(PassType.novelTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLMCard");// M风格：推荐小说免费看
            put(PassType.navigationTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLNCard");// N风格：智能导航
            put(PassType.movieTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLOCard");// O风格：电影
            put(PassType.foodTip.getTypeName(), "com.yunos.lifecard.tips.TipTPLPCard");// P风格：美食
            put("singleMsgTip", "com.yunos.lifecard.tips.TipTPLQCard");// Q风格：仅可展示一条

            // PLUGIN...
            put("pluginTip", "com.yunos.lifecard.tips.TipTPLPlugin");

            // 新接口的Tip卡片...
            put("tripTip", "com.yunos.lifecard.tips.TipTripCard");// 行程提醒
            put("rightsTip", "com.yunos.lifecard.tips.TipRightsCard");// 超级会员卡未开通提醒
            put("xzTip", "com.yunos.lifecard.tips.TipXZCard");
            put("news1Tip", "com.yunos.lifecard.tips.TipNewsCard");// 新闻
            put("videoTip", "com.yunos.lifecard.tips.TipMovieCard");// 视频
            put("novelTip_1", "com.yunos.lifecard.tips.TipNovelCard");// 小说
            put("movieTip_2", "com.yunos.lifecard.tips.TipMovie2Card");// 电影
            put("xztjTip", "com.yunos.lifecard.tips.TipXZTJCard");// 相者推荐tip
            put("stockTip", "com.yunos.lifecard.tips.TipStockCard");// 股票T
            put("alipayitTip", "com.yunos.lifecard.tips.AlipayITCard");// 支付宝在线阅读退费
            put("taobaoTopTip", "com.yunos.lifecard.tips.TipTaobaoTopCard");// 淘宝流量提醒
            put("musicTip", "com.yunos.lifecard.tips.TipMusicOnlineCard");// 音乐在线提醒，非本地音乐
            put("D8YMC0L3VJY53W16MFNA", "com.yunos.lifecard.tips.TipMusicLocalCard");// 本地音乐
            put("appid_rec_service_app_000", "com.yunos.lifecard.tips.TipRASCard");// RAS卡片
            put("headtip", "com.yunos.lifecard.tips.TipHeadCard");// 表头
            put("reading1Tip", "com.yunos.lifecard.tips.TipReading1Card");// 按摩猫阅读
            put("reading2Tip", "com.yunos.lifecard.tips.TipReading2Card");// 阅读--轻推
            put("reading3Tip", "com.yunos.lifecard.tips.TipReading3Card");// 阅读--大促
            put("reading4Tip", "com.yunos.lifecard.tips.TipReading4Card");// 阅读--小说
            put("jokeTip", "com.yunos.lifecard.tips.TipJokeCard");// 笑话
            put("movie3Tip", "com.yunos.lifecard.tips.TipMovie3Card");// 热度
        }
    };

    /**
     * Always false, so an existing card is never reused for new data; reuseObject is empty to
     * match.
     */
    @Override
    public boolean checkReuse(Object data, Card card) {
        return false;
    }

    @Override
    public String getDeleteString(Object data, Card card) {
        // Label for the delete action, read from the app resources.
        return mContext.getResources().getString(R.string.delete_textsetting);
    }

    /**
     * Resolves the card class for one message and instantiates it. Returns null for a null
     * message, for a type missing from cardInfos, or when construction fails.
     */
    public ListViewCard createTipsCard(LifeMsgModel msg) {
        ListViewCard tipsCard = null;
        if (msg == null) {
            return null;
        }

        try {
            String tplType = msg.getTpl_type();
            String dataId = msg.getDataId();
            String appid = msg.getAppId();
            String content = msg.getContent();
            Log.d(TAG, "parseTPLCard type:" + tplType + ", dataid:" + dataId + ", appid:" + appid + ", clientVersion:"
                    + msg.getClientVersion());

            // Messages whose client version exceeds 26 always go through the plugin card, whatever
            // their template type. Only the local variable changes, so msg keeps its own template
            // type. For example, version 27 with type "newsTip" maps to TipTPLPlugin.
            if (msg.getClientVersion() > 26) {
                tplType = "pluginTip";
            }
            Log.d(TAG, "parseTPLCard content:" + content);
            // When there is no template type, the app id becomes the key and is written back into
            // msg. Later getTpl_type calls, such as the plugin readiness check in createNowCard,
            // therefore see the app id.
            if (StringUtils.isEmpty(tplType)) {
                tplType = msg.getAppId();
                msg.setTpl_type(tplType);
            }
            String className = cardInfos.get(tplType);

            Log.d(TAG, "parseTPLCard className:" + className);
            if (className != null) {
                // The arguments must match the three parameter types in order: context, app id,
                // message.
                tipsCard = createTipCard(className, new Class[] {
                        Context.class, String.class, LifeMsgModel.class
                }, new Object[] {
                        mContext, appid, msg
                });
            }
        } catch (Exception e) {
            // Any exception before the assignment is logged at debug level, and null is returned.
            Log.d(TAG, "parseTPLCard Exception", e);
        }

        return tipsCard;
    }

    /**
     * Loads the class by name, looks up the public constructor with exactly these parameter types
     * and invokes it. Returns null if any step throws or if the object is not a ListViewCard.
     */
    public ListViewCard createTipCard(String className, Class<?>[] parameterTypes, Object[] initargs) {
        ListViewCard card = null;
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?> constructor = cls.getConstructor(parameterTypes);
            Object obj = constructor.newInstance(initargs);
            if (obj instanceof ListViewCard) {
                card = (ListViewCard) obj;
            }
        } catch (Exception e) {
            Log.e(TAG, "createTipCard Exception", e);
        }
        return card;
    }

    @Override
    public void createNowCard(Object data) {
        super.createNowCard(data);
        Log.d(TAG, "createNowCard data:" + data);
        boolean addFlag = true;
        LifeMsgModel tip = (LifeMsgModel) data;
        final ListViewCard card = createTipsCard(tip);
        // The plugin check comes first. A plugin card whose plugin is not ready for the message's
        // template type is kept in mTipsCard instead of being shown. A ready one falls through to
        // the immediate add below.
        if (card instanceof TipTPLPlugin) {
            if (!PluginManager.getInstance().isReady(tip.getTpl_type())) {
                addFlag = false;
                mTipsCard.add(card);
            }
        } else if (card instanceof TipBase) {
            addFlag = false;
            ((TipBase) card).asyncParseData(new CallbackListener() {

                @Override
                public void onCallback(Object object) {
                    addIntoNow(card, TimeLineCardStack.TimeLineCardStackType.TIPS);
                }

                @Override
                public void onError(String error) {

                }
            });
        }
        // Reached for ready plugin cards and for cards that are neither plugin nor TipBase cards.
        if (addFlag) {
            addIntoNow(card, TimeLineCardStack.TimeLineCardStackType.TIPS);
        }
        Log.d(TAG, "createNowCard addFlag:" + addFlag);
        Log.d(TAG, "createNowCard data-");
    }

    @Override
    public void addIntoNow(ListViewCard card, TimeLineCardStack.TimeLineCardStackType type) {
        Log.d(TAG, "addIntoNow mParentCreator:" + mParentCreator);
        if (mParentCreator != null) {
            mParentCreator.addIntoNow(card, type);
        }
    }

    @Override
    public void deleteNowData(String cardKey, Object data) {
        Log.d(TAG, "deleteNowData dataId:" + cardKey + ", object:" + data);
        if (data instanceof JSONObject) {
            // deleteSubData receives only the six fields copied by assembleParams, not the full
            // card JSON.
            JSONObject obj_data = this.assembleParams(data);
            Log.d(TAG, "deleteNowData.obj: " + obj_data);
            CardManager.getInstance().deleteSubData("TipsCard", cardKey, obj_data, null);
            String cat_id = JsonUtils.getString(obj_data, "cat_id", "");
            String sub_id = JsonUtils.getString(obj_data, "sub_id", "");
            String service_id = JsonUtils.getString(obj_data, "service_id");
            String yy_flag = JsonUtils.getString(obj_data, "yy_flag");
            // Tracking style is "market" when yy_flag is non-empty and "subscribe" otherwise.
            String keystyle = "market";
            if (StringUtils.isEmpty(yy_flag)) {
                keystyle = "subscribe";
            }
            // Example: cat_id "c1", sub_id "s2", service_id "svc" and yy_flag "1" give keystyle
            // "market" and substyle "c1/s2/svc/1".
            String substyle = cat_id + "/" + sub_id + "/" + service_id + "/" + yy_flag;
            TrackUtil.ctrlClicked("delete", "keystyle=" + keystyle, "substyle=" + substyle);
            // The plugin item id is the MD5 of service_id, cat_id and sub_id joined in that order
            // with no separator. With the values above, the input is "svcc1s2". The same three
            // values therefore always give the same id.
            String iid = Utils.getMD5(service_id + cat_id + sub_id);

            // The plugin type is read from the original data, because assembleParams does not copy
            // "type".
            String type = JsonUtils.getString((JSONObject) data, "type");
            PluginManager.getInstance().remove(mContext, type, iid);
        }
    }

    /**
     * Builds a new JSONObject with only service_id, sub_id, cat_id, data_id, yy_flag and slot_id,
     * read from data under their SubDataField names; data must be a JSONObject.
     */
    private JSONObject assembleParams(Object data) {
        JSONObject params = new JSONObject();
        JsonUtils.put(params, SubDataField.service_id.name(), JsonUtils.get((JSONObject) data,
                SubDataField.service_id.name()));

        JsonUtils.put(params, SubDataField.sub_id.name(), JsonUtils.get((JSONObject) data,
                SubDataField.sub_id.name()));

        JsonUtils.put(params, SubDataField.cat_id.name(), JsonUtils.get((JSONObject) data,
                SubDataField.cat_id.name()));

        JsonUtils.put(params, SubDataField.data_id.name(), JsonUtils.get((JSONObject) data,
                SubDataField.data_id.name()));

        JsonUtils.put(params, SubDataField.yy_flag.name(), JsonUtils.get((JSONObject) data,
                SubDataField.yy_flag.name()));

        JsonUtils.put(params, SubDataField.slot_id.name(), JsonUtils.get((JSONObject) data,
                SubDataField.slot_id.name()));
        return params;
    }

    @Override
    public void reuseObject(Object data, Card card) {
    }

    @Override
    public void onDestroy() {
        // Unregisters the "refreshsubtip" listener before the base-class teardown runs.
        CardManager.getInstance().unRegisterListener("refreshsubtip", null);
        super.onDestroy();
    }
}
