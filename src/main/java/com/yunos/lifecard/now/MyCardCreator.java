/*
 * Turns a JSON record for a user card into a concrete Card subclass, chosen by the service id in
 * its embedded card JSON, and reacts to create, refresh and delete events for such cards.
 * convert2Card does the parsing and class choice for both createNowCard and refreshNowData.
 * refreshNowData then looks up the live card by the parsed id through the shared NowCreator and
 * asks it to reload. deleteNowData hands removal to the CardManager singleton, and failures inside
 * these paths are caught and logged rather than thrown to the caller.
 */
package com.yunos.lifecard.now;

import android.content.Context;

import com.yunos.lifecard.utils.StringUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.AlipayCard;
import com.yunos.lifecard.CreditCard;
import com.yunos.lifecard.FlowCard;
import com.yunos.lifecard.JiaZhengCard;
import com.yunos.lifecard.LotteryCard;
import com.yunos.lifecard.MovieCard;
import com.yunos.lifecard.PromotionCard;
import com.yunos.lifecard.SmsCard;
import com.yunos.lifecard.TaoDianDianCard;
import com.yunos.lifecard.TaxiCard;
import com.yunos.lifecard.TicketCard;
import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.WuliuCard;
import com.yunos.lifecard.XiaoHaoCard;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.pass.GenericCard;
import com.yunos.lifecard.rule.DataType;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

public class MyCardCreator extends BaseCreator {

    private static final String TAG = MyCardCreator.class.getSimpleName();

    public MyCardCreator(Context context, NowCreator.NowContanerListener container, NowCreator creator) {
        super(context, container, creator);
    }

    @Override
    public void createNowCard(Object data) {
        super.createNowCard(data);

        try {
            // The converted card is only checked for null and logged here; errors during
            // conversion are already caught inside convert2Card, and this catch covers anything
            // else.
            Card card = convert2Card(mContext, data);
            if( card != null) {
                Log.d(TAG, "i am here");
            }
        } catch (Exception e) {
            Log.e(TAG, "createNowCard", e);
        }
    }

    /**
     * Expects valCard to be an org.json JSONObject holding a "card" string of JSON, which Gson
     * parses into CardData, plus "card_id" and "rel_id" fields. Returns null when an id is empty,
     * when the service id is unknown and the card has no usable cloud template, or when any step
     * throws.
     */
    private Card convert2Card(Context context, Object valCard) {
        Log.d(TAG, "begin convert");

        Card card = null;

        try {
            // A non-JSONObject argument throws ClassCastException here, and a missing "card" key
            // throws from getString; both land in the catch at the end and give null.
            JSONObject data = (JSONObject) valCard;
            String cardJson = data.getString("card");
            CardData cardData = GsonUtil.fromJson(cardJson, CardData.class);

            String cardId = JsonUtils.getString(data, "card_id");
            String relId = JsonUtils.getString(data, "rel_id");

            String serviceId = cardData.service_id;

            // All three ids must be non-empty, otherwise the record is rejected with a log line
            // before any card object is built.
            if (StringUtils.isEmpty(serviceId) || StringUtils.isEmpty(cardId) || StringUtils.isEmpty(relId)
                    || valCard == null) {
                Log.d(TAG, "invaild data:serviceId=" + serviceId + ", cardId=" + cardId + ", resId=" + relId);
                return null;
            }
            Log.d(TAG, "valCard-" + valCard.toString());

            // Known service ids map to dedicated card classes; two different ids produce a
            // TicketCard and two produce a MovieCard. Each branch passes the same context, card id
            // and service id, then attaches the parsed CardData.
            if (serviceId.equals("CWQB09GSPPMF4PC0QR94")) {
                card = new TicketCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("CZFCZT834XMYQPSSSBG8")) {
                card = new CreditCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("CXA8B16D6GRJFQ3H2IEK") || serviceId.equals("gewala_s_00001")) {
                card = new MovieCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("CWQB09HSM260NMO1LKXV")) {
                card = new WuliuCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("CXREX7COWQ9P5BX3FNE1")) {
                card = new PromotionCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("taobao_dache_s_00001")) {
                card = new TaxiCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("CWQB09HSVMDLHIRCUMNX")) {
                card = new LotteryCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("CZB719HY8ASF6JO8CAMQ")) {
                card = new TrainCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("taodiandian_s_00001")) {
                card = new TaoDianDianCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("CZZED84DDKJMETQIOCHR")) {
                card = new TicketCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("jiazheng_s_00001")) {
                card = new JiaZhengCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("smscard_s_0000")) {
                card = new SmsCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("alipay_code")) {
                card = new AlipayCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("aliqin_s_0000")) {
                card = new XiaoHaoCard(context, cardId, serviceId);
                card.setData(cardData);
            } else if (serviceId.equals("alicom_flow_s_000")) {
                card = new FlowCard(context, cardId, serviceId);
                card.setData(cardData);
            } else {

                //通用卡
                //云端卡 &&  本地存在模板
                if (cardData.isCloudCard()) {

                    // A cloud card without template content cannot be rendered generically, so it
                    // is dropped.
                    if (cardData.tplData == null || cardData.tplData.content == null) {
                        Log.e(TAG, "card no template,cardid:" + cardData.card_id + ",serviceid:" + cardData.service_id
                                + ",tplid:" + cardData.tpl_id);
                        return null;
                    }

                    // The template declares the lowest client version it needs: a template with
                    // client_version 5 is shown on a client reporting 5 or higher and skipped on
                    // 4.
                    int versioncode = CardManager.getInstance().getVersionCode();
                    if (versioncode >= cardData.tplData.client_version) {
                        card = new GenericCard(context, cardId, serviceId);
                        card.setData(cardData);
                    } else {
                        Log.i(TAG, " current client verion < tpl client_version, this card no show, service_id:"
                                + cardData.service_id + ",card_id:" + cardData.card_id);
                        return null;
                    }
                } else {
                    //客户端不识别卡
                    Log.i(TAG, "current client no support this card, ignore this, service_id:" + cardData.service_id + ",card_id:" + cardData.card_id);
                    return null;
                }

            }

            // Only reached when a branch above assigned card, so card is non-null here; the card
            // id and rel id from the outer JSON are stored on each card built this way.
            card.setCardId(cardId);
            Log.d(TAG, "cardid:" + cardId);
            card.setRelId(relId);
            Log.d(TAG, "resId:" + relId);

        } catch (Exception e) {
            Log.e(TAG, "convert2Card", e);
        }

        return card;
    }

    @Override
    public void refreshNowData(String dataId, Object object) {
        try {
            // Rebuilds a Card from the incoming object only to learn its id, then updates the
            // instance NowCreator already holds. If conversion returns null, getCardID throws and
            // the catch logs it, so nothing is refreshed.
            String cardId = convert2Card(mContext, object).getCardID();
            Log.d(TAG, "cardid:" + cardId);
            Card myCard = mNowCreator.findNowCardByID(cardId);
            // Nothing is updated when NowCreator holds no card with that id.
            if( myCard != null) {
                myCard.onUpdateData();
                Log.d(TAG, "update my card");
            }
        } catch (Exception e) {
            Log.e(TAG, "refreshNowData:", e);
        }
    }

    @Override
    public void deleteNowData(String dataId, Object object) {
        Log.d(TAG, "deleteMyCard dataId:" + dataId + ", object:" + object);
        // Only JSONObject payloads trigger deletion, and the payload itself is not forwarded: an
        // empty JSONObject goes to CardManager together with dataId under the USER_CARD type.
        if( object instanceof JSONObject) {
            JSONObject jsonObj = new JSONObject();
            CardManager.getInstance().deleteNowData(DataType.USER_CARD, dataId, jsonObj, null);
        }
    }
}
