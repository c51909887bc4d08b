/*
 * Builds a concrete Card for a service id and feeds it its data. Known service ids map by exact
 * string match to fixed card classes, some choosing a creation variant when creationmode is set.
 * Any other id is treated as cloud-delivered CardData and becomes a GenericCard only if it carries
 * a template the client version supports. The stack overload builds the card the same way, adds it
 * to the given stack and marks it as history when asked.
 */
package com.yunos.lifecard.objects;

import android.content.Context;

import com.yunos.lifecard.AlipayCard;
import com.yunos.lifecard.CreditCard;
import com.yunos.lifecard.FlowCard;
import com.yunos.lifecard.JiaZhengCard;
import com.yunos.lifecard.LotteryCard;
import com.yunos.lifecard.MovieCard;
import com.yunos.lifecard.PromotionCard;
import com.yunos.lifecard.SmsCard;
import com.yunos.lifecard.SmsCreationCard;
import com.yunos.lifecard.TaoDianDianCard;
import com.yunos.lifecard.TaxiCard;
import com.yunos.lifecard.TicketCard;
import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.WuliuCard;
import com.yunos.lifecard.WuliuCreationCard;
import com.yunos.lifecard.XiaoHaoCard;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.pass.GenericCard;
import com.yunos.lifecard.pass.util.Constant;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.watch.WatchCard;

public class CardCreator {

	private static final String TAG = CardCreator.class.getSimpleName();

	/**
	 * Returns false and leaves the stack untouched when no card could be built; setHistory runs
	 * after addChildCard, so the stack sees the card before it is flagged.
	 */
	public static boolean createCard(BaseCardStack cardstack,
			String serviceid, String cardid, Object objCardInfo,
			boolean history, boolean creationmode, Context context) {
		boolean ret = true;
		Card card = CardCreator.createCard(serviceid, cardid, objCardInfo,
				history, creationmode, context);
		if (card == null) {
			Log.e(TAG, "createCard fail!!!!");
			ret = false;
		} else {
			cardstack.addChildCard(context, card);
			if (history) {
				card.setHistory(true);
			}
		}
		return ret;
	}

	/**
	 * serviceid must be non-null, since each branch calls equals on it; the result is null only
	 * from the fallback branch, when the data is not usable.
	 */
	public static Card createCard(String serviceid, String cardid,
			Object objCardInfo, boolean history, boolean creationmode,
			Context context) {
		Card card = null;
		if (serviceid.equals("CWQB09GSPPMF4PC0QR94")) {
			card = new TicketCard(context, cardid, serviceid);
			// In the named branches the value returned by setData is ignored, so a card is
			// returned even if its data was rejected.
			card.setData(objCardInfo);
		} else if (serviceid.equals("CZFCZT834XMYQPSSSBG8")) {
			card = new CreditCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("CXA8B16D6GRJFQ3H2IEK")
				|| serviceid.equals("gewala_s_00001")) {
			card = new MovieCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("CWQB09HSM260NMO1LKXV")) {
			// creationmode picks the creation variant of the card for this service id; otherwise
			// the ordinary card is built.
			if (creationmode) {
				card = new WuliuCreationCard(context, cardid, serviceid);
			} else {
				card = new WuliuCard(context, cardid, serviceid);
			}
			card.setData(objCardInfo);
		} else if (serviceid.equals("CXREX7COWQ9P5BX3FNE1")) {
			card = new PromotionCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("taobao_dache_s_00001")) {
			card = new TaxiCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("CWQB09HSVMDLHIRCUMNX")) {
			card = new LotteryCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("CZB719HY8ASF6JO8CAMQ")) {
			card = new TrainCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("taodiandian_s_00001")) {
			card = new TaoDianDianCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("CZZED84DDKJMETQIOCHR")) {
			// A second service id also maps to TicketCard.
			card = new TicketCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		} else if (serviceid.equals("jiazheng_s_00001")) {
			card = new JiaZhengCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		}
		else if (serviceid.equals("smscard_s_0000")) {
			if (creationmode) {
				card = new SmsCreationCard(context, cardid, serviceid);
			} else {
				card = new SmsCard(context, cardid, serviceid);
			}
			card.setData(objCardInfo);
		} else if (serviceid.equals("alipay_code")) {
			card = new AlipayCard(context, cardid, serviceid);
			card.setData(objCardInfo);
			// Besides being returned, this card is also handed to the CardManager singleton.
			CardManager.getInstance().setAliPayCard(card);
		}else if (serviceid.equals("aliqin_s_0000")) {
			card = new XiaoHaoCard(context, cardid, serviceid);
			card.setData(objCardInfo);
		}else if (serviceid.equals("alicom_flow_s_000")) {
			card = new FlowCard(context, cardid, serviceid);
			// Here objCardInfo must be a CardData, or the cast throws ClassCastException.
			CardData carddata = (CardData) objCardInfo;
			card.setData(carddata);
		}
		else if (serviceid.equals("heka_s_0001")) {
			card = new GenericCard(context, cardid, serviceid);
			card.setData(objCardInfo);

		}else if (serviceid.equals(CardManager.Ser_WATCH)) {
			card = new WatchCard(context, cardid, serviceid);
			card.setData(objCardInfo);

		} else {
			// 这里做兜底策略,所有的云端发过来的卡片都按generic卡片处理
			CardData carddata = (CardData) objCardInfo;
			// Non-cloud data is only logged and null is returned; cloud data also needs tplData
			// and its content to be present.
			if (carddata.isCloudCard()) {
				if ((carddata.tplData != null)
						&& (carddata.tplData.content != null)) {
					// If this constant were 3, a template with client_version 3 would be shown and
					// one with 4 skipped with a log and a null result.
					int versioncode = Constant.GENERIC_CARD_VERSION;
					// android client version must >= template client_version
					if (versioncode >= (carddata.tplData.client_version)) {
						card = new GenericCard(context, cardid, serviceid);
						// Only here is setData's result checked; false discards the card so null
						// is returned.
						if (card.setData(carddata) == false) {
							Log.e(TAG, "generic card parse data fail");
							card = null;
						}
					} else {
						Log.i(TAG,
								" current client verion < tpl client_version, this card no show, service_id:"
										+ carddata.service_id + ",card_id:"
										+ carddata.card_id);
					}
				} else {
					Log.e(TAG, "card no template,cardid:" + carddata.card_id
							+ ",serviceid:" + carddata.service_id
							+ ",tplid:" + carddata.tpl_id);
				}
			} else {
				Log.i(TAG,
						"current client no support this card, ignore this, service_id:"
								+ carddata.service_id + ",card_id:" + carddata.card_id);
			}
		}

		return card;
	}
}
